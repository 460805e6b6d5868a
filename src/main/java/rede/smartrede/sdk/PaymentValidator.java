/*
 * Checks a Payment before it is sent, in a fixed order: the type must be present, then the amount
 * must fall within 1 to MAX_TRANSACTION_VALUE, then the installment count must fit the type. Each
 * failure throws a RedePaymentValidationError; apart from the missing-type case, its message
 * appends the offending value.
 */
package rede.smartrede.sdk;

class PaymentValidator {

	static final int MAX_INSTALLMENTS_NUMBER = 99;
	static final int MAX_TRANSACTION_VALUE = 999999999;

	private static final int MIN_INSTALLMENTS_NUMBER = 1;
	private static final int ZEROED_AMOUNT = 0;

	/**
	 * Validates a Payment object
	 *
	 * @param payment, a Payment object to be validated
	 * @throws RedePaymentValidationError, if a Payment object does not
	 * meet requirements
	 */
	static void validatePayment(Payment payment) throws RedePaymentValidationError {

		FlexTipoPagamento paymentType = payment.getPaymentType();
		long amount = payment.getAmount();
		int installments = payment.getInstallments();

		if ( paymentType == null ) {
			throw new RedePaymentValidationError(ValidationError.MISSING_PAYMENT_TYPE);
		}

		if ( amount <= ZEROED_AMOUNT ) {
			throw getException(ValidationError.PAYMENT_AMOUNT_NOT_POSITIVE, amount);
		} else if ( amount > MAX_TRANSACTION_VALUE ) {
			throw getException(ValidationError.PAYMENT_AMOUNT_TOO_BIG, amount);
		}

		// The single-payment kinds allow only 1 installment, so PIX with 3 fails with "PIX - 3" in
		// the message. The two installment credit kinds need 2 to 99: CREDITO_PARCELADO with 1
		// fails INSTALLMENTS_NUMBER_INVALID, and with 100 it fails INSTALLMENTS_NUMBER_TOO_BIG.
		switch ( paymentType ) {
			case DEBITO:
			case VOUCHER:
            case CREDITO_A_VISTA:
            case PIX:
				if ( installments > MIN_INSTALLMENTS_NUMBER )
					throw getException(ValidationError.INSTALLMENTS_NUMBER_INVALID,
							paymentType + " - " + installments);

				break;
            case CREDITO_PARCELADO:
            case CREDITO_PARCELADO_EMISSOR:
				if ( installments <= MIN_INSTALLMENTS_NUMBER ) {
					throw getException(ValidationError.INSTALLMENTS_NUMBER_INVALID,
							paymentType + " - " + installments);
				} else if ( installments > MAX_INSTALLMENTS_NUMBER ) {
					throw getException(ValidationError.INSTALLMENTS_NUMBER_TOO_BIG, installments);
				}

				break;
		}
	}

	private static RedePaymentValidationError getException(ValidationError error, Object paymentValueToShow) {
		// For example, an amount of 0 gives the PAYMENT_AMOUNT_NOT_POSITIVE text followed by ":
		// 0".
		String message = error.getMessage() + ": " + paymentValueToShow;
		return new RedePaymentValidationError(error, message);
	}
}
