/*
 * Receipt details attached to a Payment result. Most setters store values as given, but three
 * parse display text: setDate reads a date and a time string into a Calendar,
 * setInstallments(String) takes the count before an "X", and setInstallmentValue(String) parses a
 * currency amount after "R$". Two pairs of accessors each share one field, with the deprecated and
 * current names writing the same storage. equals, hashCode and toString cover every field.
 */
package rede.smartrede.sdk;

import java.util.Calendar;
import java.util.Objects;

public class Receipt {

	private String storeName;
	private Calendar date;
	private double value;
	private String AUTO;
	private String NSU;
	private String issueName;
	private String flag;
	private String terminalNumber;
	private String CV;
	private String AID;
	private String ARQC;
	private int installments;
	private double installmentValue;
	private String CNPJ;
	private String operationType;

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public Calendar getDate() {
		return date;
	}

	public void setDate(String dateString, String timeString) {
		// Starts from the current time, so a null dateString keeps today's date and a null
		// timeString keeps the current hour and minute; seconds and milliseconds are never reset.
		Calendar cal = Calendar.getInstance();
		if ( dateString != null ) {
			// Expects day at positions 0-1, month at 3-4 and year at 6-9, as in "dd?mm?yyyy",
			// without checking the separators. The month is stored minus 1 because Calendar months
			// start at 0, so "12" becomes index 11.
			cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(dateString.substring(0, 2)));
			cal.set(Calendar.MONTH, Integer.valueOf(dateString.substring(3, 5)) - 1);
			cal.set(Calendar.YEAR, Integer.valueOf(dateString.substring(6, 10)));
		}

		if ( timeString != null ) {
			// Hour at positions 0-1 and minute at 3-4, read as 24-hour time; a string shorter than
			// five characters throws from substring.
			cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(timeString.substring(0, 2)));
			cal.set(Calendar.MINUTE, Integer.valueOf(timeString.substring(3, 5)));
		}

		this.date = cal;
	}

	public double getValue() {
		return value;
	}

	/**
	 * The boxed Double is unboxed, so passing null throws a NullPointerException.
	 */
	public void setValue(Double value) {
		this.value = value;
	}

	public String getAUTO() {
		return AUTO;
	}

	public void setAUTO(String AUTO) {
		this.AUTO = AUTO;
	}

	public String getNSU() {
		return NSU;
	}

	public void setNSU(String NSU) {
		this.NSU = NSU;
	}

	/**
	 * @return Issue Name
	 * @deprecated Replaced by getIssuerName
	 */
	@Deprecated
	public String getIssueName() {
		return issueName;
	}

	/**
	 * @deprecated Replaced by setIssuerName
	 */
	@Deprecated
	public void setIssueName(String issueName) {
		this.issueName = issueName;
	}

	/**
	 * Uses the same issueName field as the deprecated getIssueName and setIssueName, so either
	 * pair sees the other's writes.
	 */
	public String getIssuerName() {
		return issueName;
	}

	public void setIssuerName(String issuerName) {
		this.issueName = issuerName;
	}

	/**
	 * @return Flag
	 * @deprecated Replaced by getCardHolderName
	 */
	@Deprecated
	public String getFlag() {
		return flag;
	}

	/**
	 * @deprecated Replaced by setCardHolderName
	 */
	@Deprecated
	public void setFlag(String flag) {
		this.flag = flag;
	}

	/**
	 * Backed by the flag field, which the deprecated getFlag and setFlag share.
	 */
	public String getCardHolderName() {
		return flag;
	}

	public void setCardHolderName(String cardHolderName) {
		this.flag = cardHolderName;
	}

	public String getTerminalNumber() {
		return terminalNumber;
	}

	public void setTerminalNumber(String terminalNumber) {
		this.terminalNumber = terminalNumber;
	}

	public String getCV() {
		return CV;
	}

	public void setCV(String CV) {
		this.CV = CV;
	}

	public String getAID() {
		return AID;
	}

	public void setAID(String AID) {
		this.AID = AID;
	}

	public String getARQC() {
		return ARQC;
	}

	public void setARQC(String ARQC) {
		this.ARQC = ARQC;
	}

	public int getInstallments() {
		return installments;
	}

	public void setInstallments(int installments) {
		this.installments = installments;
	}

	/**
	 * Takes the text before the first uppercase "X" and trims it, so "3X" and " 3 X" both give 3.
	 * Null text, or text with no "X" such as "3x", stores 1. A non-integer before the "X" throws
	 * NumberFormatException.
	 */
	public void setInstallments(String installmentText) {
		int installments = 1;
		if (installmentText != null) {
			int indexX = installmentText.indexOf("X");
			if (indexX >= 0) {
				installments = Integer.valueOf(installmentText.substring(0, indexX).trim());
			}
		}
		this.installments = installments;
	}

	public double getInstallmentValue() {
		return installmentValue;
	}

	public void setInstallmentValue(Double installmentValue) {
		this.installmentValue = installmentValue;
	}

	public void setInstallmentValue(String installmentValueText) {
		// Starts from getValue(), so text without "R$" makes the installment value equal to the
		// full value; setValue must run first for this fallback to hold the right amount.
		double installmentValue = getValue();
		if (installmentValueText != null) {
			int indexR$ = installmentValueText.indexOf("R$");
			if (indexR$ >= 0) {
				// The text after "R$" is read with dots as thousands separators and a comma as the
				// decimal mark, so "R$ 1.234,56" becomes 1234.56.
				installmentValue = Double.valueOf(installmentValueText.substring(indexR$ + 2, installmentValueText.length()).trim().replace(".","").replace(",","."));
			}
		}

		this.installmentValue = installmentValue;
	}

	public String getCNPJ() {
		return CNPJ;
	}

	public void setCNPJ(String CNPJ) {
		this.CNPJ = CNPJ;
	}

	public String getOperationType() {
		return operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Receipt receipt = (Receipt) o;
		// Doubles are compared with Double.compare, so two NaN values count as equal while 0.0 and
		// -0.0 do not.
		return Double.compare(receipt.value, value) == 0 &&
				installments == receipt.installments &&
				Double.compare(receipt.installmentValue, installmentValue) == 0 &&
				Objects.equals(storeName, receipt.storeName) &&
				Objects.equals(date, receipt.date) &&
				Objects.equals(AUTO, receipt.AUTO) &&
				Objects.equals(NSU, receipt.NSU) &&
				Objects.equals(issueName, receipt.issueName) &&
				Objects.equals(flag, receipt.flag) &&
				Objects.equals(terminalNumber, receipt.terminalNumber) &&
				Objects.equals(CV, receipt.CV) &&
				Objects.equals(AID, receipt.AID) &&
				Objects.equals(ARQC, receipt.ARQC) &&
				Objects.equals(CNPJ, receipt.CNPJ) &&
				Objects.equals(operationType, receipt.operationType);
	}

	@Override
	public int hashCode() {
		return Objects.hash(storeName, date, value, AUTO, NSU, issueName, flag, terminalNumber, CV, AID, ARQC, installments, installmentValue, CNPJ, operationType);
	}

	@Override
	public String toString() {
		return "Receipt{" +
				"storeName='" + storeName + '\'' +
				", date=" + date +
				", value=" + value +
				", AUTO='" + AUTO + '\'' +
				", NSU='" + NSU + '\'' +
				", issuerName='" + issueName + '\'' +
				", cardHolderName='" + flag + '\'' +
				", terminalNumber='" + terminalNumber + '\'' +
				", CV='" + CV + '\'' +
				", AID='" + AID + '\'' +
				", ARQC='" + ARQC + '\'' +
				", installments=" + installments +
				", installmentValue=" + installmentValue +
				", CNPJ='" + CNPJ + '\'' +
				", operationType='" + operationType + '\'' +
				'}';
	}
}
