/*
 * Has the same shape as the Rede holder, with public static mutable fields shared across the
 * process. Here the amount is the string "400" rather than a long, and there are no request codes.
 */
package evsavan.com.br.Stone;

public class Stone {
    public enum transaction_type{DEBIT, CREDIT, VOUCHER, INSTANT_POAYMENT, PIX}
    public static transaction_type transaction_type_ = transaction_type.DEBIT;
    public enum installment_type{MERCHANT, ISSUER, NONE}
    public static installment_type installment_type_ = null;
    public static String installment_count = null;
    public static String order_id = null;
    public static String editable_amount_ = "0";
    public static String amount = "400";

    public static String return_scheme = "deeptest";
    public static String scheme = "payment-app";
    public static String authority = "pay";
}
