/*
 * Unchecked exception that carries the failed ValidationError; its message is either that error's
 * text or, from PaymentValidator, the text plus the offending value.
 */
package rede.smartrede.sdk;

public class RedePaymentValidationError extends RuntimeException {

    private final ValidationError validationError;

    RedePaymentValidationError( ValidationError error ) {
        super(error.getMessage());
        this.validationError = error;
    }

    RedePaymentValidationError( ValidationError error, String message ) {
        super(message);
        this.validationError = error;
    }

    public ValidationError getValidationError() {
        return validationError;
    }

}
