/*
 * Tests the Rede SDK's request and response intents without a payment app. A
 * credit-in-installments request is built, read back and answered through a Parcel round trip. The
 * builder is also checked against each validation error it raises for bad amounts, installment
 * counts and a missing type.
 */
package rede.smartrede.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RedePaymentsTest {

    private final RedePayments rede = RedePayments.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void buildsThePaymentRequestAndReadsTheResponse() {
        Intent request = rede.intentForPaymentBuilder(FlexTipoPagamento.CREDITO_PARCELADO, 1550).setInstallments(3).build();
        assertTrue(Intents.isIntentForPayment(request));
        assertEquals("3.0", IntentBuilder.getSdkVersion(request));
        assertFalse(IntentBuilder.getAppId(request).isEmpty());
        // The request intent itself carries the payment, so getPaymentFromIntent reads back the
        // 1550 amount and the 3 installments set on the builder.
        Payment asked = RedePayments.getPaymentFromIntent(request);
        assertEquals(1550, asked.getAmount());
        assertEquals(3, asked.getInstallments());

        // the payment app answers with the payment, its status and its receipt, across a parcel
        Receipt receipt = new Receipt();
        receipt.setNSU("000123");
        receipt.setValue(15.50);
        asked.setStatus(PaymentStatus.AUTHORIZED);
        asked.setReceipt(receipt);
        // Writing the response intent to a Parcel and rebuilding it through Intent.CREATOR
        // marshals it the way it would cross between apps; setDataPosition(0) rewinds the parcel
        // before the read.
        Parcel parcel = Parcel.obtain();
        Intents.intentForPaymentResponse(asked).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Payment paid = RedePayments.getPaymentFromIntent(Intent.CREATOR.createFromParcel(parcel));

        // assertEquals goes through Receipt.equals on the receipt rebuilt from the parcel.
        assertEquals(receipt, paid.getReceipt());
        assertEquals(PaymentStatus.AUTHORIZED, paid.getStatus());
        assertEquals(FlexTipoPagamento.CREDITO_PARCELADO, paid.getPaymentType());
    }

    @Test
    public void rejectsBadAmountsAndInstallmentCounts() {
        // PIX takes only one installment and CREDITO_PARCELADO_EMISSOR rejects one, while 100
        // installments is too many for CREDITO_PARCELADO.
        assertRejected(FlexTipoPagamento.DEBITO, 0, 1, ValidationError.PAYMENT_AMOUNT_NOT_POSITIVE);
        assertRejected(FlexTipoPagamento.DEBITO, 1_000_000_000L, 1, ValidationError.PAYMENT_AMOUNT_TOO_BIG);
        assertRejected(FlexTipoPagamento.PIX, 100, 2, ValidationError.INSTALLMENTS_NUMBER_INVALID);
        assertRejected(FlexTipoPagamento.CREDITO_PARCELADO_EMISSOR, 100, 1, ValidationError.INSTALLMENTS_NUMBER_INVALID);
        assertRejected(FlexTipoPagamento.CREDITO_PARCELADO, 100, 100, ValidationError.INSTALLMENTS_NUMBER_TOO_BIG);
        assertRejected(null, 100, 1, ValidationError.MISSING_PAYMENT_TYPE);
    }

    private void assertRejected(FlexTipoPagamento type, long amount, int installments, ValidationError expected) {
        try {
            // A build that succeeds reaches fail; any exception other than
            // RedePaymentValidationError escapes and fails the test too.
            rede.intentForPaymentBuilder(type, amount).setInstallments(installments).build();
            fail("accepted " + type + " " + amount + " x" + installments);
        } catch (RedePaymentValidationError e) {
            assertEquals(expected, e.getValidationError());
        }
    }
}
