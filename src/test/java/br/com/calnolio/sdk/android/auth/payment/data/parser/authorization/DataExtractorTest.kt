/*
 * Feeds authorization response documents through XmlLoader to DataExtractor.extract. The first
 * test maps a full approved response into PaymentData. The second uses a local helper that builds
 * minimal documents to check how Rspn sets the status and when the authorization code is kept. It
 * also checks that an AccptrRjctn document gives Result.Error instead of Result.Success.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization

import br.com.calnolio.sdk.android.auth.payment.domain.model.response.AuthTransactionStatus
import br.com.calnolio.sdk.android.auth.payment.domain.model.response.PaymentData
import br.com.calnolio.sdk.android.auth.payment.domain.model.response.Result
import br.com.calnolio.sdk.android.infrastructure.xml.loader.XmlLoader
import java.text.SimpleDateFormat
import org.junit.Assert.assertEquals
import org.junit.Test

class DataExtractorTest {

    @Test
    fun extractsThePaymentDataOfAnApprovedAuthorization() {
        val response = """
            <Document xmlns="urn:iso:std:iso:20022:tech:xsd:caaa.002.001.08">
              <AccptrAuthstnRspn>
                <AuthstnRspn>
                  <Envt><Card><CardBrnd>VISA</CardBrnd></Card></Envt>
                  <Tx>
                    <TxId><TxDtTm>2024-05-02T10:15:30</TxDtTm><TxRef>REF-991</TxRef></TxId>
                    <RcptTxId>ATK-42</RcptTxId>
                    <TxDtls><TtlAmt>25.90</TtlAmt><ICCRltdData>9F2608AB</ICCRltdData></TxDtls>
                  </Tx>
                  <TxRspn>
                    <AuthstnRslt>
                      <RspnToAuthstn><Rspn>APPR</Rspn><RspnRsn>00</RspnRsn></RspnToAuthstn>
                      <AuthstnCd>A1B2C3</AuthstnCd>
                      <CmpltnReqrd>true</CmpltnReqrd>
                    </AuthstnRslt>
                    <Actn><ActnTp>DISP</ActnTp></Actn>
                    <Actn><MsgToPres><MsgCntt>APROVADA</MsgCntt></MsgToPres></Actn>
                  </TxRspn>
                  <Bal><Amt>100.00</Amt></Bal>
                </AuthstnRspn>
              </AccptrAuthstnRspn>
            </Document>
        """.trimIndent()

        // Tags behind each field: TtlAmt to amount, CardBrnd to cardBrandName, RcptTxId to
        // acquirerTransactionKey, ICCRltdData to iccRelatedData, CmpltnReqrd to delayedCapture,
        // TxRef to transactionReference, RspnRsn to reason and Bal/Amt to accountBalance. message
        // is the MsgCntt of the second Actn, since the first has none. The expected date is parsed
        // in the default time zone, so extract must read TxDtTm as local time too.
        val expected = PaymentData(
            amount = "25.90", cardBrandName = "VISA", acquirerTransactionKey = "ATK-42",
            authorizationCode = "A1B2C3", iccRelatedData = "9F2608AB", delayedCapture = true,
            transactionDateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-02 10:15:30"),
            transactionReference = "REF-991", authTransactionStatus = AuthTransactionStatus.APPROVED,
            message = "APROVADA", reason = "00", accountBalance = "100.00"
        )
        assertEquals(Result.Success(expected), DataExtractor.extract(XmlLoader(response)))
    }

    @Test
    fun readsTheStatusAndCodeRulesAndTheRejection() {
        // Casting to Result.Success makes any other result fail the test with ClassCastException.
        fun status(rspn: String, code: String) = (DataExtractor.extract(XmlLoader(
            "<Document><AccptrAuthstnRspn><AuthstnRspn><TxRspn><AuthstnRslt>$rspn<AuthstnCd>$code</AuthstnCd>" +
                "</AuthstnRslt></TxRspn></AuthstnRspn></AccptrAuthstnRspn></Document>"
        )) as Result.Success).paymentData.let { it.authTransactionStatus to it.authorizationCode }

        // With no RspnToAuthstn the status is NO_RSPN_TAG, and the code "N/A" comes back as null.
        assertEquals(AuthTransactionStatus.NO_RSPN_TAG to null, status("", "N/A"))
        assertEquals(AuthTransactionStatus.DECLINED to "51", status("<RspnToAuthstn><Rspn>DECL</Rspn></RspnToAuthstn>", "51"))
        // Rspn matching is case-sensitive, so "appr" gives TECHNICAL_ERROR; an empty code stays
        // "", so among these inputs only "N/A" becomes null.
        assertEquals(AuthTransactionStatus.TECHNICAL_ERROR to "", status("<RspnToAuthstn><Rspn>appr</Rspn></RspnToAuthstn>", ""))

        val rejection = "<Document><AccptrRjctn><Rjct><RjctRsn>UNPR</RjctRsn>" +
            "<AddtlInf>invalid message</AddtlInf></Rjct></AccptrRjctn></Document>"
        assertEquals(Result.Error("UNPR", "invalid message"), DataExtractor.extract(XmlLoader(rejection)))
    }
}
