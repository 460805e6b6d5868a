/*
 * Turns an AccptrCfgtnUpd element into an Activated result by walking its children. A child whose
 * name matches the address reader's or the contact reader's tag goes to that reader. Any other
 * child is passed over by hasEnded, so unknown elements are tolerated.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.merchant.address.AdrTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.merchant.contact.CntctTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Address
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Contact
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Result
import org.xmlpull.v1.XmlPullParser

/** The accepted activation: the merchant's address and contact. */
internal class AccptrCfgtnUpdTag(
    private val adrTag: AdrTag = AdrTag(),
    private val cntctTag: CntctTag = CntctTag()
) : AbstractTag<Result>() {

    override val tag: String = "AccptrCfgtnUpd"

    override fun deserialize(xml: XmlPullParser): Result {
        var address: Address? = null
        var contact: Contact? = null
        xml.readAndPassTag(tag) {
            // hasEnded moves to each next child and skips one no reader consumed, so an unmatched
            // child cannot stall the loop.
            while (!xml.hasEnded()) {
                when (xml.name) {
                    adrTag.tag -> address = adrTag.deserialize(xml)
                    cntctTag.tag -> contact = cntctTag.deserialize(xml)
                }
            }
        }
        // A field stays null when its element is absent; a repeated element keeps the last value
        // read.
        return Result.Activated(address, contact)
    }
}
