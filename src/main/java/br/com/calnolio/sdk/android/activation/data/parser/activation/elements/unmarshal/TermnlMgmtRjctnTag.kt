/*
 * Turns a TermnlMgmtRjctn element into a Rejected result. It reads the text of its RjctRsn and
 * AddtlInf children and passes over any other child.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.TextTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Result
import org.xmlpull.v1.XmlPullParser

/** The refused activation: its reason and additional information. */
internal class TermnlMgmtRjctnTag(
    private val rjctRsnTag: TextTag = TextTag("RjctRsn"),
    private val addtlInfTag: TextTag = TextTag("AddtlInf")
) : AbstractTag<Result>() {

    override val tag: String = "TermnlMgmtRjctn"

    override fun deserialize(xml: XmlPullParser): Result {
        var reason: String? = null
        var additionalInfo: String? = null
        xml.readAndPassTag(tag) {
            // A TextTag leaves the parser on its child's end tag, which hasEnded then steps past
            // to the next child.
            while (!xml.hasEnded()) {
                when (xml.name) {
                    rjctRsnTag.tag -> reason = rjctRsnTag.deserialize(xml)
                    addtlInfTag.tag -> additionalInfo = addtlInfTag.deserialize(xml)
                }
            }
        }
        // An absent child leaves its value null; a repeated child keeps the last text read.
        return Result.Rejected(reason, additionalInfo)
    }
}
