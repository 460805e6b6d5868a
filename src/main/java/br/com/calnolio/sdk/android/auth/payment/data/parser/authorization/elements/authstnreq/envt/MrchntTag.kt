/*
 * Writes an ApiMerchantInfo as a Mrchnt element with one Id child. That child holds the merchant
 * id, written by IdTag, followed by the short name written by ShrtNmTag when one is given.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.IdTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.ShrtNmTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiMerchantInfo
import org.xmlpull.v1.XmlSerializer

internal class MrchntTag(
    private val shrtNmTag: ShrtNmTag = ShrtNmTag(),
    private val idTag: IdTag = IdTag()
) : AbstractTag<ApiMerchantInfo>() {

    /**
     * A null data still opens both elements: the null id is handed to IdTag and the short name is
     * skipped.
     */
    override fun serialize(xml: XmlSerializer, data: ApiMerchantInfo?) {
        xml.openAndCloseTag(TAG_MRCHNT) {
            xml.openAndCloseTag(TAG_ID) {
                idTag.serialize(xml, data?.merchantId)
                // The short name is written inside Id after the id, so the order of these two
                // calls sets the child order.
                configureMerchantShortName(xml, data?.merchantShortName)
            }
        }
    }

    private fun configureMerchantShortName(xml: XmlSerializer, merchantShortName: String?) {
        // Blank names such as "  " are skipped, so no empty short-name element appears.
        merchantShortName.takeIf { !it.isNullOrBlank() }?.let {
            shrtNmTag.serialize(xml, it)
        }
    }

    companion object {
        private const val TAG_MRCHNT = "Mrchnt"
        private const val TAG_ID = "Id"
    }
}
