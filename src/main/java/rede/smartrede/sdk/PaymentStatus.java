/*
 * Outcome states a Payment can carry; five of them are marked deprecated.
 */
package rede.smartrede.sdk;

public enum PaymentStatus {
	AUTHORIZED,
	FAILED,
	DECLINED,
	@Deprecated COMPLETED,
	@Deprecated VOIDED,
	@Deprecated REFUNDED,
	@Deprecated CANCELED,
	@Deprecated HOLD
}
