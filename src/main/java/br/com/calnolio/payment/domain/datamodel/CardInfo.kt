/*
 * Holds the card details of a payment and moves them between Android components as a Parcelable,
 * writing and reading the fields in one fixed order. The nested CardData type takes fixed-width
 * card buffers with their lengths and cuts them down to usable values. It then turns them into a
 * CardInfo through the builder, or into a CachedTransInfo. The companion exposes the parcel
 * creator and the builder entry point.
 */
package br.com.calnolio.payment.domain.datamodel

import android.os.Parcel
import android.os.Parcelable
import br.com.calnolio.payment.domain.exception.PalException
import java.util.NoSuchElementException

data class CardInfo(
    var cardholderName: String? = null,
    var panLast4Digits: String? = null,
    var pan: String? = null,
    var expiryDate: String? = null,
    var transactionType: String? = null,
    var brand: String? = null,
    var captureMode: CaptureModeEnum? = null
) : Parcelable {

    /**
     * Used only by CREATOR; starts from all-null defaults and fills them from the parcel.
     */
    private constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    /**
     * Field order here must match readFromParcel exactly, because parcels carry no field names.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cardholderName)
        dest.writeString(panLast4Digits)
        dest.writeString(pan)
        dest.writeString(expiryDate)
        dest.writeString(transactionType)
        dest.writeString(brand)
        // -1 marks a missing capture mode
        dest.writeInt(if (captureMode == null) -1 else captureMode!!.ordinal)
    }

    /**
     * Capture mode travels as the enum ordinal, which is declaration order and not the id. For
     * example, PICC_MAG has ordinal 3 but id 5, so both sides must use ordinals.
     */
    fun readFromParcel(parcel: Parcel) {
        cardholderName = parcel.readString()
        panLast4Digits = parcel.readString()
        pan = parcel.readString()
        expiryDate = parcel.readString()
        transactionType = parcel.readString()
        brand = parcel.readString()
        val captureModeOrdinal = parcel.readInt()
        captureMode =
            if (captureModeOrdinal == -1) null else CaptureModeEnum.values()[captureModeOrdinal]
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    enum class CaptureModeEnum(val id: Int) {
        MAG(0),
        ICC(3),
        PICC(6),
        PICC_MAG(5),
        QR_CODE(7),
        UNKNOWN(-1);

        companion object {
            /**
             * first throws when nothing matches. An id of 4 throws, while -1 yields UNKNOWN.
             */
            @Throws(NoSuchElementException::class)
            fun fromId(id: Int): CaptureModeEnum {
                return values().first { it.id == id }
            }
        }
    }

    data class CardData(
        var cardTypeId: Int,
        var track1Len: Int,
        var fullTrack1: String,
        var track2Len: Int,
        var fullTrack2: String,
        var track3Len: Int,
        var fullTrack3: String,
        var panLen: Int,
        var fullPan: String,
        var panSeqNumber: String,
        var fullLabel: String,
        var cardholderName: String,
        var expiryDate: String
    ) {

        /**
         * Computed once at construction, so a bad panLen makes building a CardData fail. If panLen
         * exceeds fullPan's length or is negative, the substring error is rethrown as PalException
         * with codes -99 and -98. For example, fullPan "12345678  " with panLen 8 gives
         * "12345678".
         */
        val pan = try {
            fullPan.substring(0, panLen)
        } catch (e: StringIndexOutOfBoundsException) {
            throw PalException(
                -99,
                -98,
                "Unable to get the pan value panLen[$panLen]"
            )
        }

        /**
         * Trailing padding of the fixed-width field is dropped on each access.
         */
        val label
            get() = fullLabel.trimEnd()

        val cardholder
            get() = cardholderName.trimEnd()

        /**
         * Unlike pan, take returns the whole string when the length exceeds it, so an oversized
         * length does not throw here.
         */
        val track1
            get() = fullTrack1.take(track1Len)

        val track2
            get() = fullTrack2.take(track2Len)

        val track3
            get() = fullTrack3.take(track3Len)

        /**
         * Sets only capture mode, pan and expiry date; the other fields stay null. fromId throws
         * if cardTypeId has no matching enum.
         */
        fun toCardInfo() = builder()
            .captureMode(CaptureModeEnum.fromId(cardTypeId))
            .pan(pan)
            .expiryDate(expiryDate)
            .build()

        /**
         * Takes the sequence number stored on the card itself.
         */
        fun toCachedTransInfo(aid: String) = CachedTransInfo(
            aid = aid,
            pan = pan,
            cardLabel = label,
            track2 = track2,
            expiryDate = expiryDate,
            cardholderName = cardholder,
            panSeqNumber = panSeqNumber
        )

        /**
         * Uses the caller's psn in place of the stored panSeqNumber, so the result may carry a
         * null sequence number. Because psn has no default, a call with only aid resolves to the
         * overload above.
         */
        fun toCachedTransInfo(
            aid: String,
            psn: String?,
            transCurrencyCode: String? = null,
            cvmResults: String? = null
        ) =
            CachedTransInfo(
                aid = aid,
                pan = pan,
                cardLabel = label,
                expiryDate = expiryDate,
                cardholderName = cardholder,
                panSeqNumber = psn,
                track2 = track2,
                transCurrencyCode = transCurrencyCode,
                cvmResults = cvmResults
            )
    }

    /**
     * Each setter returns the same builder so calls can be chained. build may be called at any
     * time, and unset fields come out null.
     */
    class CardInfoBuilder() {

        private var cardholderName: String? = null
        private var panLast4Digits: String? = null
        private var pan: String? = null
        private var expiryDate: String? = null
        private var transactionType: String? = null
        private var brand: String? = null
        private var captureMode: CaptureModeEnum? = null

        fun cardholderName(cardholderName: String): CardInfoBuilder {
            this.cardholderName = cardholderName
            return this
        }

        fun panLast4Digits(panLast4Digits: String): CardInfoBuilder {
            this.panLast4Digits = panLast4Digits
            return this
        }

        fun pan(pan: String): CardInfoBuilder {
            this.pan = pan
            return this
        }

        fun expiryDate(expiryDate: String): CardInfoBuilder {
            this.expiryDate = expiryDate
            return this
        }

        fun transactionType(transactionType: String): CardInfoBuilder {
            this.transactionType = transactionType
            return this
        }

        fun brand(brand: String): CardInfoBuilder {
            this.brand = brand
            return this
        }

        fun captureMode(captureMode: CaptureModeEnum): CardInfoBuilder {
            this.captureMode = captureMode
            return this
        }

        fun build(): CardInfo {
            return CardInfo(
                cardholderName,
                panLast4Digits,
                pan,
                expiryDate,
                transactionType,
                brand,
                captureMode
            )
        }

        override fun toString(): String {
            return "CardInfo.CardInfoBuilder(" +
                    "cardholderName=$cardholderName, " +
                    "panLast4Digits=$panLast4Digits, " +
                    "pan=$pan, " +
                    "expiryDate=$expiryDate, " +
                    "transactionType=$transactionType, " +
                    "brand=$brand, " +
                    "captureMode=$captureMode)"
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static Java field, which is where Android looks for a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<CardInfo> {
            override fun createFromParcel(parcel: Parcel): CardInfo {
                return CardInfo(parcel)
            }

            override fun newArray(size: Int): Array<CardInfo?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun builder() = CardInfoBuilder()
    }
}
