package br.com.calnolio.sdk.android.auth.payment.data.parser.elements

import org.xmlpull.v1.XmlSerializer

/** Writes an element holding the text given, or nothing inside it when the text is null. */
open class TextTag(private val name: String) : AbstractTag<String>() {

    override fun serialize(xml: XmlSerializer, data: String?) {
        xml.openAndCloseTag(name) { data?.let { xml.text(it) } }
    }
}

/**
 * Each subclass fixes only the element name it writes.
 */
class IdTag : TextTag("Id")

class ShrtNmTag : TextTag("ShrtNm")
