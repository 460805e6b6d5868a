package br.com.calnolio.sdk.android.infrastructure.xml.loader

import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathFactory
import org.w3c.dom.NodeList
import org.xml.sax.InputSource

/**
 * Reads texts out of an XML document by slash-separated paths from the root element, or by a tag
 * (or tag/child path) found anywhere in the document.
 */
class XmlLoader(xml: String) {

    /**
     * The text is parsed once, here, so malformed XML throws when the loader is built rather than
     * on a later read.
     */
    private val document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(InputSource(StringReader(xml)))
    private val xPath = XPathFactory.newInstance().newXPath()

    private fun nodes(path: String) = xPath.evaluate(path, document, XPathConstants.NODESET) as NodeList

    /**
     * The leading // matches the tag at any depth.
     */
    infix fun hasTag(tag: String): Boolean = nodes("//$tag").length > 0

    /**
     * Only the first match is read, and no match gives null.
     */
    fun getString(path: String): String? = nodes(path).item(0)?.textContent

    fun getStringOrEmpty(path: String): String = getString(path).orEmpty()

    fun getDirectStringOrEmpty(tag: String): String = getStringOrEmpty("//$tag")

    /**
     * Only the text "true", in any case, gives true. Absent or other text gives false.
     */
    fun getBooleanOrFalse(path: String): Boolean = getString(path).toBoolean()

    /** The first text that is not blank among the elements the path reaches in repeated parents. */
    fun getStringFromList(path: String): String? = nodes(path).let { list ->
        (0 until list.length).map { list.item(it).textContent }.firstOrNull { it.isNotBlank() }
    }
}
