/*
 * Describes one candidate payment application: its label, AID, transaction type and CVM-related
 * flags. Instances come from the primary constructor, the builder or an Android Parcel. They can
 * be sorted by label. Parcel writing and reading share one fixed positional field order.
 */
package br.com.calnolio.payment.domain.datamodel

import android.os.Parcel
import android.os.Parcelable
import br.com.calnolio.payment.domain.enums.TransTypeEnum
import br.com.calnolio.payment.domain.utils.Utils
import java.util.Comparator

data class CandidateAppInfo(
        var appLabel: String? = "",
        var aid: String? = null,
        var transTypeEnum: TransTypeEnum? = null,
        var isPromptCvv: Boolean = false,
        var isForceMagStripe: Boolean = false,
        var isPinRequired: Boolean = false,
        var transTypeId: String? = null,
        var appType: Int? = null
) : Parcelable {

    /**
     * Serves as the Parcelable creator; createFromParcel goes through the secondary constructor,
     * which fills a default instance from the parcel.
     */
    companion object CREATOR : Parcelable.Creator<CandidateAppInfo> {

        // Booleans are written to the parcel as bytes
        val BYTE_ONE = 1.toByte()
        val BYTE_ZERO = 0.toByte()
        /**
         * Written in place of the enum ordinal when transTypeEnum is null, and mapped back to null
         * on read.
         */
        private val INVALID_INDEX = -1
        private val FALSE_VALUE = 0.toByte()

        override fun createFromParcel(source: Parcel): CandidateAppInfo {
            return CandidateAppInfo(source)
        }

        override fun newArray(size: Int): Array<CandidateAppInfo?> {
            return arrayOfNulls(size)
        }

        /**
         * Uses the preferred name only when it is non-blank and the issuer code table index is 1;
         * otherwise it returns the label, or an empty string for a null label. For example, label
         * "CARD A" with preferred name "My Card" gives "My Card" at index 1 and "CARD A" at index
         * 2.
         */
        fun makeAppLabel(
                appLabel: String?,
                appPreferredName: String?,
                issuerCodeTableIndex: Int
        ): String {
            if (!appPreferredName.isNullOrBlank() && issuerCodeTableIndex == 0x01) {
                return appPreferredName
            }
            return appLabel ?: ""
        }

        /**
         * Decodes both arrays as ISO-8859-1, turning null arrays or null decode results into empty
         * strings, then applies the string rule; the byte index is widened with toInt, so 0x01
         * still selects the preferred name.
         */
        fun makeAppLabel(
                appLabel: ByteArray?,
                appPreferredName: ByteArray?,
                issuerCodeTableIndex: Byte
        ): String {
            val appLabelStr = appLabel?.let {
                Utils.bytesArrayToString(it, Charsets.ISO_8859_1) ?: ""
            } ?: ""
            val appPreferredNameStr =
                    appPreferredName?.let {
                        Utils.bytesArrayToString(it, Charsets.ISO_8859_1) ?: ""
                    }
                            ?: ""
            return makeAppLabel(appLabelStr, appPreferredNameStr, issuerCodeTableIndex.toInt())
        }

        fun builder() = CandidateAppInfoBuilder()

        /**
         * Compares labels ignoring case and requires both appLabel values to be non-null, since !!
         * throws otherwise.
         */
        fun alphaComparator(): Comparator<CandidateAppInfo> =
                Comparator<CandidateAppInfo> { candApp1, candApp2 ->
                    candApp1.appLabel!!.compareTo(candApp2.appLabel!!, true)
                }
    }

    constructor(input: Parcel) : this() {
        readFromParcel(input)
    }

    /**
     * The builder never sets appType, so built instances keep its default of null; an unset
     * appLabel here stays null, not the empty string the primary constructor defaults to.
     */
    class CandidateAppInfoBuilder {
        private var appLabel: String? = null
        private var aid: String? = null
        private var transTypeEnum: TransTypeEnum? = null
        private var promptCvv: Boolean = false
        private var forceMagStripe: Boolean = false
        private var pinRequired: Boolean = false
        private var transTypeId: String? = null

        fun appLabel(appLabel: String) = apply { this.appLabel = appLabel }
        fun aid(aid: String) = apply { this.aid = aid }
        fun transTypeEnum(transTypeEnum: TransTypeEnum) =
                apply { this.transTypeEnum = transTypeEnum }

        fun promptCvv(promptCvv: Boolean) = apply { this.promptCvv = promptCvv }
        fun forceMagStripe(isForceMagStripe: Boolean) = apply { this.forceMagStripe = isForceMagStripe }
        fun pinRequired(pinRequired: Boolean) = apply { this.pinRequired = pinRequired }
        fun transTypeId(transTypeId: String) = apply { this.transTypeId = transTypeId }

        fun build(): CandidateAppInfo = CandidateAppInfo(
                appLabel,
                aid,
                transTypeEnum,
                promptCvv,
                forceMagStripe,
                pinRequired,
                transTypeId

        )

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Keep this order identical to readFromParcel, because parcel reads are positional; each
     * boolean goes out as a single byte, 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.appLabel)
        dest.writeString(this.aid)
        dest.writeInt(this.transTypeEnum?.run { this.ordinal } ?: INVALID_INDEX)
        dest.writeByte(if (this.isPromptCvv) BYTE_ONE else BYTE_ZERO)
        dest.writeByte(if (this.isForceMagStripe) BYTE_ONE else BYTE_ZERO)
        dest.writeByte(if (this.isPinRequired) BYTE_ONE else BYTE_ZERO)
        dest.writeString(this.transTypeId)
    }

    fun readFromParcel(input: Parcel)  {
        this.appLabel = input.readString()
        this.aid = input.readString()
        val transPos = input.readInt()
        // The stored ordinal indexes TransTypeEnum.values(), so reordering the enum changes what
        // an existing parcel decodes to.
        this.transTypeEnum = if (transPos == INVALID_INDEX) null else TransTypeEnum.values()[transPos]
        // Any nonzero byte reads as true.
        this.isPromptCvv = (input.readByte() != FALSE_VALUE)
        this.isForceMagStripe = (input.readByte() != FALSE_VALUE)
        this.isPinRequired = (input.readByte() != FALSE_VALUE)
        this.transTypeId = input.readString()
    }
}
