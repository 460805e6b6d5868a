/*
 * Builds an Address from an Adr element by looping over its children and dispatching each, by
 * element name, to the parser for one address field such as CityTag or ZipCdTag. Children with any
 * other name go to a SkippingTag, and all child parsers read from the same XmlPullParser.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.merchant.address

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.SkippingTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Address
import org.xmlpull.v1.XmlPullParser

/**
 * Child parsers are constructor parameters with defaults, so a caller can pass in its own
 * instances.
 */
internal class AdrTag(
    private val cityTag: CityTag = CityTag(),
    private val dstrctTag: DstrctTag = DstrctTag(),
    private val strtTag: StrtTag = StrtTag(),
    private val drNbTag: DrNbTag = DrNbTag(),
    private val cmplmtTag: CmplmtTag = CmplmtTag(),
    private val nghbhdTag: NghbhdTag = NghbhdTag(),
    private val zipCdTag: ZipCdTag = ZipCdTag()
) : AbstractTag<Address>() {

    override val tag: String = "Adr"

    override fun deserialize(xml: XmlPullParser): Address {
        // Fields whose element is absent keep the values Address() gives them.
        var result = Address()
        xml.readAndPassTag(tag) {
            while (!xml.hasEnded()) {
                when (xml.name) {
                    // A null from a child parser makes continue skip the assignment, so two City
                    // elements where the second yields null leave the first city value in place.
                    cityTag.tag -> result.city = cityTag.deserialize(xml) ?: continue
                    dstrctTag.tag -> result.state = dstrctTag.deserialize(xml) ?: continue
                    strtTag.tag -> result.street = strtTag.deserialize(xml) ?: continue
                    drNbTag.tag -> result.number = drNbTag.deserialize(xml) ?: continue
                    cmplmtTag.tag -> result.complement = cmplmtTag.deserialize(xml) ?: continue
                    nghbhdTag.tag -> result.neighborhood = nghbhdTag.deserialize(xml) ?: continue
                    zipCdTag.tag -> result.zipCode = zipCdTag.deserialize(xml) ?: continue
                    else -> SkippingTag(xml.name).deserialize(xml)
                }
            }
        }
        return result
    }
}
