/*
 * A payment request and its result: amount, type and installments, and once filled in, status,
 * transaction number and receipt. It crosses process boundaries as a Parcelable. The parcel body
 * is the whole object serialized to JSON by the shared Gson instance, gzip-compressed, and written
 * as a length followed by the bytes; CREATOR reads the length and bytes, then decompresses and
 * parses in reverse. equals and hashCode cover every field, including the nested Receipt.
 */
package rede.smartrede.sdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.IOException;
import java.util.Objects;

public class Payment implements Parcelable {

	private long amount;
	private FlexTipoPagamento paymentType;
	/**
	 * Defaults to 1, so a payment whose installments were never set passes the single-installment
	 * rule in PaymentValidator.
	 */
	private int installments = 1;
	private String referenceId;
	private PaymentStatus status;
	private String transactionNumber;
	private boolean debit;
	private Receipt receipt;

	public static final Parcelable.Creator<Payment> CREATOR = new Parcelable.Creator<Payment>() {
		@Override
		public Payment createFromParcel(Parcel src) {
			// Stays null if any step fails; both catch blocks only log, so a reader of the parcel
			// can get null instead of an exception.
			Payment payment = null;

			try {
				System.currentTimeMillis();

				// The length comes first because writeToParcel wrote it before the array; the
				// array is allocated at that recorded size before readByteArray fills it.
				int dataSize = src.readInt();

				byte[] compressedJson = new byte[dataSize];

				src.readByteArray(compressedJson);


				try {
					String parceledJson = Utils.decompress(compressedJson);
					payment = Utils.getGsonObject().fromJson(parceledJson, Payment.class);
					System.currentTimeMillis();

				} catch (Exception e) {
					Log.e("Payment", "Exception occured while unparceling Payment object", e);
				}
			} catch (RuntimeException e) {
				Log.e("Payment", "Error while unparceling Payment object", e);
			}

			return payment;
		}

		@Override
		public Payment[] newArray(int size) {
			return new Payment[size];
		}
	};


	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public String getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	public PaymentStatus getStatus() {
		return status;
	}

	public void setStatus(PaymentStatus status) {
		this.status = status;
	}

	public String getTransactionNumber() {
		return transactionNumber;
	}

	public void setTransactionNumber(String transactionNumber) {
		this.transactionNumber = transactionNumber;
	}

	public boolean isDebit() {
		return debit;
	}

	public void setDebit(boolean debit) {
		this.debit = debit;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		try {
			System.currentTimeMillis();

			// Gson serializes every non-transient field, including the nested Receipt, and writes
			// paymentType by its SerializedName value.
			String jsonToParcel = Utils.getGsonObject().toJson(this);
			byte[] compressedJson = Utils.compress(jsonToParcel);

			// Length then bytes; CREATOR must read them back in this same order.
			dest.writeInt(compressedJson.length);
			dest.writeByteArray(compressedJson);

			System.currentTimeMillis();

		} catch (IOException e) {
			Log.e("Payment", "Error while parceling Payment object", e);
		}
	}

	public int getInstallments() {
		return installments;
	}

	/**
	 * A zero or negative count is stored as 1; for example, 0 or -3 both become 1.
	 * PaymentValidator therefore never sees a count below 1.
	 */
	public void setInstallments(int installments) {
		if (installments > 0)
			this.installments = installments;
		else
			this.installments = 1;
	}

	public FlexTipoPagamento getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(FlexTipoPagamento paymentType) {
		this.paymentType = paymentType;
	}

	public Receipt getReceipt() {
		return receipt;
	}

	public void setReceipt(Receipt receipt) {
		this.receipt = receipt;
	}

	@Override
	public String toString() {
		return "Payment{" +
				"amount=" + amount +
				", paymentType=" + paymentType +
				", installments=" + installments +
				", referenceId='" + referenceId + '\'' +
				", status=" + status +
				", transactionNumber='" + transactionNumber + '\'' +
				", debit=" + debit +
				", receipt=" + receipt +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Payment payment = (Payment) o;
		return getAmount() == payment.getAmount() &&
				getInstallments() == payment.getInstallments() &&
				isDebit() == payment.isDebit() &&
				getPaymentType() == payment.getPaymentType() &&
				Objects.equals(getReferenceId(), payment.getReferenceId()) &&
				getStatus() == payment.getStatus() &&
				Objects.equals(getTransactionNumber(), payment.getTransactionNumber()) &&
				Objects.equals(getReceipt(), payment.getReceipt());
	}

	@Override
	public int hashCode() {
		return Objects.hash(getAmount(), getPaymentType(), getInstallments(), getReferenceId(), getStatus(), getTransactionNumber(), isDebit(), getReceipt());
	}
}
