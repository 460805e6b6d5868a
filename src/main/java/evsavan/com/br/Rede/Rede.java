/*
 * Holds payment request settings as public static fields, so the whole process shares one mutable
 * copy. The transaction type starts as DEBIT, and installment type, installment count and order id
 * start as null.
 */
package evsavan.com.br.Rede;

public class Rede {
    public enum transaction_type{DEBIT, CREDIT, VOUCHER, INSTANT_POAYMENT, PIX}
    public static transaction_type transaction_type_ = transaction_type.DEBIT;
    public enum installment_type{MERCHANT, ISSUER, NONE}
    public static installment_type installment_type_ = null;
    public static String installment_count = null;
    public static String order_id = null;
    public static String editable_amount_ = "0";
    /**
     * The amount is a long here, while the Stone holder keeps it as the string "400".
     */
    public static long amount = 400;

    public static String return_scheme = "deeptest";
    public static String scheme = "payment-app";
    public static String authority = "pay";
    public static int PAYMENT_REQUEST_CODE = 7;
    public static int REVERSAL_REQUEST_CODE = 8;
    public static int REQ_CODE_REPRINT = 9;
}
