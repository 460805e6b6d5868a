/*
 * Serializes ApiMerchantInfo through MrchntTag into an Android XmlSerializer writing to a string.
 * It checks the nesting Mrchnt, Id, Id, and that ShrtNm is left out when blank.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt

import android.util.Xml
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiMerchantInfo
import java.io.StringWriter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MrchntTagTest {

    private fun write(merchant: ApiMerchantInfo): String {
        val out = StringWriter()
        val xml = Xml.newSerializer().apply { setOutput(out) }
        MrchntTag().serialize(xml, merchant)
        // The serializer may hold output back, and flush makes the writer hold the whole element
        // before it is read.
        xml.flush()
        return out.toString()
    }

    @Test
    fun writesTheMerchantAndLeavesOutABlankShortName() {
        assertEquals(
            "<Mrchnt><Id><Id>000000012345</Id><ShrtNm>Loja Centro</ShrtNm></Id></Mrchnt>",
            write(ApiMerchantInfo("000000012345", "Loja Centro"))
        )
        // A single space counts as blank, so ShrtNm is dropped rather than written.
        assertEquals("<Mrchnt><Id><Id>000000012345</Id></Id></Mrchnt>", write(ApiMerchantInfo("000000012345", " ")))
    }
}
