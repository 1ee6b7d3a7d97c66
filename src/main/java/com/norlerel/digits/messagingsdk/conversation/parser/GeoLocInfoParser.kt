/*
 * Parses an XML push-location envelope with SAX into a GeoLocInfoDocument. Callers build it with
 * an InputSource, call parse(), then read geoLocInfo. startDocument creates the text buffer,
 * characters appends to it, and startElement clears it. The envelope element creates the document,
 * and later elements fill in its label, radius and coordinates. Elements that arrive before the
 * envelope element are ignored.
 */
package com.norlerel.digits.messagingsdk.conversation.parser

import com.norlerel.digits.messagingsdk.conversation.parser.model.GeoLocInfoDocument
import java.io.IOException
import java.io.StringReader
import java.util.StringTokenizer
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.Attributes
import org.xml.sax.InputSource
import org.xml.sax.helpers.DefaultHandler

/*
   <?xml version="1.0" encoding="UTF-8"?>
 <rcsenvelope>
    <rcspushlocation label="Work HQ" shape="Circle">
        <gml:pos srsName="WGS84">
            45.54 9.56
        </gml:pos>
        <radius>0.1</radius>
        <speed>1.2</speed>
        <timestamp>2009-11-01T09:18:00Z</timestamp>
    </rcspushlocation>
</rcsenvelope>
 */
class GeoLocInfoParser(inputSource : InputSource) : DefaultHandler() {
    private var mInputSource: InputSource = inputSource
    private var mGeoLoc : GeoLocInfoDocument? = null
    private var mAccumulator : StringBuilder? = null

    /**
     * Returns this on success, so calls can chain as parse()?.geoLocInfo. Returns null only on
     * IOException; other exceptions propagate.
     */
    fun parse() : GeoLocInfoParser? {
        try {
            val parser = SAXParserFactory.newInstance().newSAXParser()
            parser.parse(mInputSource, this)
            return this
        } catch (e : IOException) {
            e.printStackTrace()
        }
        return null
    }

    val geoLocInfo : GeoLocInfoDocument?
    get() = mGeoLoc

    // External entities are never loaded; they resolve to empty content.
    override fun resolveEntity(publicId: String?, systemId: String?): InputSource {
        return InputSource(StringReader(""))
    }

    override fun startDocument() {
        mAccumulator = StringBuilder()
    }

    override fun characters(buffer : CharArray, start : Int, length : Int) {
        mAccumulator?.append(buffer, start, length)
    }

    override fun startElement(namespaceURL : String?, localName : String, qname: String?, attr : Attributes) {
        // Clearing at every start tag means that at an end tag the buffer holds only the text
        // after the last start tag, which for leaf elements like radius is their own content.
        mAccumulator?.setLength(0)
        val RCS_ENVELOPE = "rcsenvelope"
        val RCS_PUSHLOCATION = "rcspushlocation"
        if (RCS_ENVELOPE.equals(localName) || RCS_ENVELOPE.equals(qname)) {
            // Each envelope element creates a fresh document, replacing any earlier one. A missing
            // entity attribute becomes an empty string.
            mGeoLoc = GeoLocInfoDocument((attr.getValue("entity") ?: "").trim { it <= ' ' })
        } else if (RCS_PUSHLOCATION.equals(localName) || RCS_PUSHLOCATION.equals(qname)) {
            // A push-location element without a preceding envelope has no document to fill, so its
            // label is dropped.
            if (mGeoLoc == null) {
                return
            }
            attr.getValue("label")?.let { mGeoLoc!!.label = it.trim { c -> c <= ' ' } }
        }
    }

    override fun endElement(namespaceURL: String?, localName: String, qname: String?) {
        val RADIUS = "radius"
        val POS = "pos"
        val POS_NAMESPACED = "gml:pos"
        // Radius is matched by local or qualified name, while pos also matches the prefixed
        // qualified name "gml:pos".
        if (RADIUS.equals(localName) || RADIUS.equals(qname)) {
            if (mGeoLoc != null) {
                // Text such as " 0.1 " is trimmed to "0.1" and becomes 0.1f. Non-numeric text
                // makes toFloat throw.
                mGeoLoc!!.radius = mAccumulator.toString().trim { it <= ' ' }.toFloat()
            }
        } else if (POS.equals(localName) || POS_NAMESPACED.equals(qname)) {
            if (mGeoLoc == null) {
                return
            }
            val position = mAccumulator.toString().trim { it <= ' ' }
            // Use comma or whitespace as separator.
            var separator = ","
            // With "45.54 9.56" there is no comma, so the separator becomes a space, giving
            // latitude 45.54 and longitude 9.56. Text with neither separator stays one token and
            // sets only the latitude.
            if (!position.contains(separator)) {
                if (mAccumulator.toString().trim { it <= ' ' }.contains(" ")) {
                    separator = " "
                }
            }

            val value = mAccumulator.toString().trim { it <= ' ' }
            val tokenizer = StringTokenizer(value, separator)
            if (tokenizer.hasMoreTokens()) {
                if (mGeoLoc != null) {
                    mGeoLoc!!.latitude = tokenizer.nextToken().toDouble()
                }
            }
            if (tokenizer.hasMoreTokens()) {
                if (mGeoLoc == null) {
                    return
                }
                mGeoLoc!!.longitude = tokenizer.nextToken().toDouble()
            }
        }
    }
}
