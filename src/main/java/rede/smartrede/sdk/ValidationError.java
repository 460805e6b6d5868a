package rede.smartrede.sdk;

public enum ValidationError {

	MISSING_PAYMENT_TYPE("tipo de pagamento não informado"),
	PAYMENT_AMOUNT_NOT_POSITIVE("valor do pagamento menor ou igual a zero"),
	PAYMENT_AMOUNT_TOO_BIG("valor do pagamento maior do que o permitido "),
	INSTALLMENTS_NUMBER_TOO_BIG("quantidade de parcelas maior do que o permitido"),
	/**
	 * The messages are user-facing Portuguese text, and PAYMENT_AMOUNT_TOO_BIG ends with a space
	 * that carries into the composed message.
	 */
	INSTALLMENTS_NUMBER_INVALID("número de parcelas inválido para o tipo de venda");;

	private final String message;

	ValidationError(String message) {

		this.message = message;
	}

	/**
	 * Gets meaningful message about the validation error.
	 *
	 * @return A message explaining the validation error.
	 */
	public String getMessage() {

		return message;
	}
}
