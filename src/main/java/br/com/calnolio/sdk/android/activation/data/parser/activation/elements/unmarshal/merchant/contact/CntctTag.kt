/*
 * Builds a Contact from a Cntct element by looping over its children and passing each one, by
 * element name, to EmailTag or NmTag.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.merchant.contact

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.NmTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Contact
import org.xmlpull.v1.XmlPullParser

internal class CntctTag(
    private val emailTag: EmailTag = EmailTag(),
    private val nmTag: NmTag = NmTag()
) : AbstractTag<Contact>() {

    override val tag: String = "Cntct"

    override fun deserialize(xml: XmlPullParser): Contact {
        var result = Contact()

        xml.readAndPassTag(tag) {
            while (!xml.hasEnded()) {
                when (xml.name) {
                    // A null from either child parser skips the assignment via continue, leaving
                    // the value from Contact() or from an earlier element.
                    emailTag.tag -> result.email = emailTag.deserialize(xml) ?: continue
                    nmTag.tag -> result.name = nmTag.deserialize(xml) ?: continue
                }
            }
        }

        return result
    }
}
