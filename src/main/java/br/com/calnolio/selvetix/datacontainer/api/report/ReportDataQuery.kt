/*
 * Holds per-brand report totals in a mutable data class and makes it Parcelable by hand.
 * writeToParcel and CREATOR.createFromParcel must keep the same field order: five longs, the brand
 * id, the brand name, then a flag int. The transaction type name follows the flag only when a type
 * is present.
 */
package br.com.calnolio.selvetix.datacontainer.api.report

import android.os.Parcel
import android.os.Parcelable
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionType

data class ReportDataQuery(
    var totalApprovedBrand: Long = 0L,
    var approvedValueBrand: Long = 0L,
    var approvedTransactionsNumber: Long = 0L,
    var cancelledValueBrand: Long = 0L,
    var cancelledTransactionsNumber: Long = 0L,
    var brandId: Int = 0,
    var brandName: String = "",
    var transactionType: TransactionType? = null
) : Parcelable {
    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(totalApprovedBrand)
        dest.writeLong(approvedValueBrand)
        dest.writeLong(approvedTransactionsNumber)
        dest.writeLong(cancelledValueBrand)
        dest.writeLong(cancelledTransactionsNumber)
        dest.writeInt(brandId)
        dest.writeString(brandName)

        // The 0/1 flag lets a null transactionType survive the round trip without writing a null
        // string.
        if (transactionType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(transactionType?.name)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReportDataQuery> {
            override fun createFromParcel(source: Parcel): ReportDataQuery =
                ReportDataQuery(
                    totalApprovedBrand = source.readLong(),
                    approvedValueBrand = source.readLong(),
                    approvedTransactionsNumber = source.readLong(),
                    cancelledValueBrand = source.readLong(),
                    cancelledTransactionsNumber = source.readLong(),
                    brandId = source.readInt(),
                    brandName = source.readString()!!,
                    transactionType = if (source.readInt() == 0) {
                        null
                    } else {
                        // valueOf throws IllegalArgumentException if the reading side's
                        // TransactionType has no constant with the written name.
                        TransactionType.valueOf(source.readString()!!)
                    }
                )

            // Returns an array of nulls of the requested size.
            override fun newArray(size: Int): Array<ReportDataQuery?> = arrayOfNulls(size)
        }
    }
}
