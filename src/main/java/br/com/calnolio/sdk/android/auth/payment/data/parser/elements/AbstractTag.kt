package br.com.calnolio.sdk.android.auth.payment.data.parser.elements

import org.xmlpull.v1.XmlSerializer

/** Writes one element of the authorization request. */
abstract class AbstractTag<T> {

    abstract fun serialize(xml: XmlSerializer, data: T?)

    /** Writes the element [name] with what [block] writes inside it. */
    protected fun XmlSerializer.openAndCloseTag(name: String, block: () -> Unit) {
        // Start and end use the same name and null namespace, so block's output nests inside.
        startTag(null, name)
        block()
        endTag(null, name)
    }
}
