package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common

import org.xmlpull.v1.XmlPullParser

/** Passes over an element that is not read. */
class SkippingTag(override val tag: String) : AbstractTag<Nothing>() {

    override fun deserialize(xml: XmlPullParser): Nothing? {
        xml.require(XmlPullParser.START_TAG, null, tag)
        // Leaves the parser on the end tag, as AbstractTag requires; always returns null.
        xml.skip()
        return null
    }
}
