/*
 * Collects the amount, type and optional installment count for a payment. build turns them into a
 * Payment, validates it and attaches it to a collect-payment intent that carries the caller's app
 * extras.
 */
package rede.smartrede.sdk;

import android.content.Intent;

public class PaymentIntentBuilder extends IntentBuilder {

    private final FlexTipoPagamento paymentType;
    private final long amount;
    /**
     * Left at 0 unless set; Payment.setInstallments turns that 0 into 1.
     */
    private int installments;

    PaymentIntentBuilder(String applicationId, String applicationVersion,
                         FlexTipoPagamento pagamento, long amount) {

        super(applicationId, applicationVersion);
        this.paymentType = pagamento;
        this.amount = amount;
    }

    public PaymentIntentBuilder setInstallments(int installments) {
        this.installments = installments;
        return this;
    }

    /**
     * Builds the intent.
     *
     * @throws RedePaymentValidationError if the payment data is invalid
     */
    public Intent build() throws RedePaymentValidationError {

        Payment payment = new Payment();
        payment.setAmount(amount);
        payment.setPaymentType(paymentType);
        payment.setInstallments(installments);
        // Runs before the intent is built, so an invalid payment throws and no intent is returned.
        PaymentValidator.validatePayment(payment);

        return getIntent(Intents.ACTION_COLLECT_PAYMENT).putExtra(Intents.INTENT_EXTRAS_PAYMENT, payment);
    }

}
