/*
 * Checks that a merchant written by merchantCommandMapper into ContentValues reads back through
 * merchantQueryMapper as the matching MerchantQuery. The test builds a MatrixCursor whose columns
 * are exactly the keys the command mapper produced, so the query side sees the layout a stored row
 * would have. A second cursor drops two columns to check that rows lacking them still map.
 */
package br.com.calnolio.selvetix.datacontainer.api.merchant.resolver

import android.database.MatrixCursor
import br.com.calnolio.selvetix.datacontainer.api.merchant.Address
import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantCommand
import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantQuery
import br.com.calnolio.selvetix.datacontainer.api.merchant.TaxIdentificationType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MerchantMappersTest {

    @Test
    fun aCommandsValuesReadBackAsTheSameMerchant() {
        val address = Address("Rua A", "10", "", "Centro", "01000-000", "Sao Paulo", "SP")
        val command = MerchantCommand(
            "123456789", "sak", "Loja", "key", "5812", TaxIdentificationType.CPF, "12345678909",
            "986", "1199999999", "loja@mail.com", "LOJA", "acq", address, listOf("A", "B")
        )
        val values = merchantCommandMapper(command)
        val columns = values.keySet().toTypedArray()
        // The command mapper's keys carry no id, so merchant_id is added as the last column and 5L
        // as the last cell. The expected query holds 5 in that field.
        val cursor = MatrixCursor(columns + "merchant_id")
            .apply { addRow(columns.map { values.get(it) } + 5L); moveToFirst() }

        // MerchantQuery takes its fields in another order than MerchantCommand: the tax type and
        // id come first, and the affiliation key and name are swapped. Values must be matched by
        // meaning, not by position.
        assertEquals(
            MerchantQuery(
                TaxIdentificationType.CPF, 5, "acq", "123456789", "sak", "key", "Loja", "5812",
                "12345678909", "986", "1199999999", "loja@mail.com", "LOJA", address, listOf("A", "B")
            ),
            cursor.use(merchantQueryMapper)
        )

        // A row without the affiliation key and card brand columns still maps, with empty values.
        val older = (columns.toList() - "merchant_affiliation_key" - "merchant_card_brands").toTypedArray()
        // The columns come from the same key array minus the two names. Because of that,
        // values.get still supplies every remaining cell in the same order as its header.
        val olderCursor = MatrixCursor(older + "merchant_id")
            .apply { addRow(older.map { values.get(it) } + 5L); moveToFirst() }
        val read = olderCursor.use(merchantQueryMapper)
        assertEquals("", read.affiliationKey)
        assertEquals(emptyList<String>(), read.cardBrands)
    }
}
