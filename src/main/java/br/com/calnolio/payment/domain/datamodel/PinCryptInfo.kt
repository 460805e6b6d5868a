/*
 * Models encrypted PIN data, its key serial number, capture mode and authentication method.
 * Card-reader output in SmartCardTransactionOutput becomes a PinCryptInfo through the builder,
 * which picks the authentication method from the CVM flags and keeps PIN and KSN only for online
 * verification. pinData hands these values out as a two-element array.
 */
package br.com.calnolio.payment.domain.datamodel

import br.com.calnolio.payment.domain.datamodel.CardInfo.CaptureModeEnum
import br.com.calnolio.payment.domain.enums.AuthMethodEnum
import kotlin.jvm.JvmStatic

data class PinCryptInfo(
  val encryptedPin: String? = null,
  val ksn: String? = null,
  var captureMode: CaptureModeEnum? = null,
  val authMethodEnum: AuthMethodEnum? = null
) {

  data class SmartCardTransactionOutput(
    val encryptedPin: String,
    val ksn: String,
    val cvmIsSignature: Boolean,
    val cvmIsOffline: Boolean,
    val cvmIsOnline: Boolean
  ) {

    /**
     * Flags are checked in the order signature, offline, online; for example, signature and online
     * both true gives SIGNATURE, and all three false falls back to OFFLINE.
     */
    private val authMethodEnum: AuthMethodEnum
      get() =
        if (cvmIsSignature) AuthMethodEnum.SIGNATURE
        else if (cvmIsOffline) AuthMethodEnum.OFFLINE
        else if (cvmIsOnline) AuthMethodEnum.ONLINE
        else AuthMethodEnum.OFFLINE

    fun toPinCryptInfo(): PinCryptInfo {
      val builder = PinCryptInfo.builder()
        .authMethodEnum(authMethodEnum)
      // Other methods leave PIN and KSN null, so pinData on the result yields two empty strings.
      if (authMethodEnum == AuthMethodEnum.ONLINE) {
        builder.encryptedPin(encryptedPin.trim()).ksn(ksn.trim())
      }
      return builder.build()
    }

  }

  /**
   * KSN comes first, then PIN; a null value becomes an empty string.
   */
  fun pinData(): Array<String> {
    return arrayOf(ksn ?: "", encryptedPin ?: "")
  }

  companion object {

    @JvmStatic fun builder() = PinCryptInfoBuilder()
    const val KEY_INDEX = "16"
    const val KEY_INDEX_ALT = "08"
    const val KEY_LOCATION_INFO = "31600000000000000000000000000000000"
    const val KEY_LOCATION_INFO_ALT = "30800000000000000000000000000000000"
    const val KEY_TYPE_TDES = "3"
    const val KEY_QUESTION = "10412DIGITE SEU SENHA:               "

    /**
     * The result has OFFLINE authentication, with PIN, KSN and capture mode all null.
     */
    @JvmStatic fun ctlsMagstripe() = builder().authMethodEnum(AuthMethodEnum.OFFLINE).build()
  }

  class PinCryptInfoBuilder {
    private var captureMode: CaptureModeEnum? = null
    private var authMethodEnum: AuthMethodEnum? = null
    private var ksn: String? = null
    private var encryptedPin: String? = null

    fun captureMode(captureMode: CaptureModeEnum) = apply { this.captureMode = captureMode }

    fun authMethodEnum(authMethodEnum: AuthMethodEnum) =
      apply { this.authMethodEnum = authMethodEnum }

    fun ksn(ksn: String?) = apply { this.ksn = ksn }

    fun encryptedPin(encryptedPin: String?) = apply { this.encryptedPin = encryptedPin }

    /**
     * Copies the current setter values; fields never set stay null in the result.
     */
    fun build(): PinCryptInfo {
      return PinCryptInfo(
        encryptedPin = encryptedPin,
        ksn = ksn,
        captureMode = captureMode,
        authMethodEnum = authMethodEnum
      )
    }

    override fun toString(): String {
      return "PinCryptInfo.PinCryptInfoBuilder(captureMode=" + this.captureMode + ", authMethodEnum=" + this.authMethodEnum + ", ksn=" + this.ksn + ", encryptedPin=" + this.encryptedPin + ")"
    }
  }

}
