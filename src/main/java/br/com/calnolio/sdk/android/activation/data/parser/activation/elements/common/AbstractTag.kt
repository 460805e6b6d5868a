package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common

import org.xmlpull.v1.XmlPullParser

/**
 * Reads one element of the activation response. deserialize is called with the parser on the
 * element's start tag and leaves it on the element's end tag.
 */
abstract class AbstractTag<T> {

    abstract val tag: String

    abstract fun deserialize(xml: XmlPullParser): T?

    /** Depth of the element whose children are being read. */
    private var level = 0

    /** Checks that the parser stands on [tag] and runs [block], which reads its children. */
    protected fun XmlPullParser.readAndPassTag(tag: String, block: () -> Unit) {
        require(XmlPullParser.START_TAG, null, tag)
        // Remembered so hasEnded can tell a child's start tag, which is deeper, from this element.
        level = depth
        block()
    }

    /**
     * Moves to the next child of the element being read, passing over a child that was left
     * unread, and tells whether the element's end tag was reached instead.
     */
    protected fun XmlPullParser.hasEnded(): Boolean {
        // A child whose deserialize never ran still sits on its start tag; skipping it stops the
        // loop entering its contents.
        if (eventType == XmlPullParser.START_TAG && depth > level) skip()
        while (next() != XmlPullParser.START_TAG && eventType != XmlPullParser.END_TAG) Unit
        return eventType == XmlPullParser.END_TAG
    }

    /** Moves from a start tag to its end tag. */
    protected fun XmlPullParser.skip() {
        val start = depth
        // Stops only at the end tag of the start depth, so nested elements don't end it early.
        while (next() != XmlPullParser.END_TAG || depth != start) Unit
    }
}
