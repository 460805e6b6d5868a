/*
 * Checks that ReportDataQuery is written to an Android Parcel and read back equal, both with a
 * transaction type and without one.
 */
package br.com.calnolio.selvetix.datacontainer.api.report

import android.os.Parcel
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReportDataQueryTest {

    private fun throughParcel(row: ReportDataQuery): ReportDataQuery {
        val parcel = Parcel.obtain()
        row.writeToParcel(parcel, 0)
        // Writing leaves the position at the end of the data. It must be rewound to 0 before
        // createFromParcel can read what was written.
        parcel.setDataPosition(0)
        return ReportDataQuery.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun readsAReportRowBackFromAParcelWithAndWithoutItsType() {
        val row = ReportDataQuery(5, 12000, 4, 3000, 1, 2, "BRAND", TransactionType.DEBIT)
        assertEquals(row, throughParcel(row))
        // A null transactionType is its own case in the parcel data, so a copy with null is sent
        // through separately.
        assertEquals(row.copy(transactionType = null), throughParcel(row.copy(transactionType = null)))
    }
}
