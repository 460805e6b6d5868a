/*
 * Runs XML text through Android's pull parser into ResponseDocumentTag.deserialize and compares
 * the Result. An AccptrCfgtnUpd document becomes Result.Activated with its address and contact,
 * and a TermnlMgmtRjctn document becomes Result.Rejected with its reason and additional info.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal

import android.util.Xml
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Address
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Contact
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Result
import java.io.StringReader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResponseDocumentTagTest {

    private fun parse(xml: String): Result? =
        ResponseDocumentTag().deserialize(Xml.newPullParser().apply { setInput(StringReader(xml)) })

    @Test
    fun readsTheAcceptedAndTheRejectedActivation() {
        // trimIndent removes the leading newline and indent, so the XML declaration is the first
        // thing in the input, as XML requires.
        val accepted = parse(
            """
            <?xml version="1.0" encoding="UTF-8"?>
            <Document xmlns="urn:iso:std:iso:20022:tech:xsd:catm.003.001.01">
              <Hdr><Id>7</Id><CreDtTm>2024-05-02T10:00:00</CreDtTm></Hdr>
              <AccptrCfgtnUpd>
                <Adr>
                  <Strt>Rua das Flores</Strt><DrNb>120</DrNb><Cmplmt/>
                  <Ctry><Cd>BR</Cd></Ctry>
                  <Nghbhd>Boa Vista</Nghbhd><City>Recife</City><Dstrct>PE</Dstrct><ZipCd>50060-000</ZipCd>
                </Adr>
                <Cntct><Phne><Nb>8133330000</Nb></Phne><Email>caixa@loja.com.br</Email><Nm>Loja Centro</Nm></Cntct>
              </AccptrCfgtnUpd>
            </Document>
            """.trimIndent()
        )
        // By the values, Address takes City, Dstrct, Strt, DrNb, Cmplmt, Nghbhd and ZipCd in that
        // order; the empty Cmplmt reads as "", and Hdr, Ctry and Phne appear nowhere in the
        // expected result.
        assertEquals(
            Result.Activated(
                Address("Recife", "PE", "Rua das Flores", "120", "", "Boa Vista", "50060-000"),
                Contact("caixa@loja.com.br", "Loja Centro")
            ),
            accepted
        )

        // This document has no namespace, unlike the one above, and still parses.
        val rejected = parse(
            "<Document><TermnlMgmtRjctn><RjctRsn>UNKNOWN_TERMINAL</RjctRsn>" +
                "<AddtlInf>serial 123 not found</AddtlInf></TermnlMgmtRjctn></Document>"
        )
        assertEquals(Result.Rejected("UNKNOWN_TERMINAL", "serial 123 not found"), rejected)
    }
}
