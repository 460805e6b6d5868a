package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common

import org.xmlpull.v1.XmlPullParser

/** Reads the text of an element that holds only text. */
open class TextTag(override val tag: String) : AbstractTag<String>() {

    override fun deserialize(xml: XmlPullParser): String? {
        xml.require(XmlPullParser.START_TAG, null, tag)
        // Leaves the parser on the end tag; a child element inside makes nextText throw.
        return xml.nextText()
    }
}
