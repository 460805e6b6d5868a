/*
 * Parses a complete XML response into a Result: inside the Document element, each child is routed
 * by name to the AccptrCfgtnUpdTag or TermnlMgmtRjctnTag parser, and any other child to a
 * SkippingTag built for that name.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.SkippingTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Result
import org.xmlpull.v1.XmlPullParser

internal class ResponseDocumentTag(
    private val accptrCfgtnUpdTag: AccptrCfgtnUpdTag = AccptrCfgtnUpdTag(),
    private val termnlMgmtRjctnTag: TermnlMgmtRjctnTag = TermnlMgmtRjctnTag()
) : AbstractTag<Result>() {

    override val tag: String = "Document"

    override fun deserialize(xml: XmlPullParser): Result? {
        // Throws IllegalStateException unless the parser is still at START_DOCUMENT, so it must be
        // handed a parser that has not been read yet.
        check(xml.eventType == XmlPullParser.START_DOCUMENT)
        xml.next()

        // Stays null when neither known child appears; if both appear, the one read later
        // overwrites the earlier.
        var result : Result? = null
        xml.readAndPassTag(tag) {
            while (!xml.hasEnded()) {
                when (xml.name) {
                    accptrCfgtnUpdTag.tag -> result = accptrCfgtnUpdTag.deserialize(xml)
                    termnlMgmtRjctnTag.tag -> result = termnlMgmtRjctnTag.deserialize(xml)
                    else -> SkippingTag(xml.name).deserialize(xml)
                }
            }
        }

        return result
    }
}
