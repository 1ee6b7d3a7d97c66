/*
 * Turns the XML body of a file-transfer upload response into a FileDetail holding up to two
 * FileInfo records: one for the uploaded file and one for its thumbnail. parseResponse encodes the
 * string as UTF-8 and builds a DOM with DOCTYPE handling restricted. It then visits each file-info
 * element and routes it by its type attribute. The two private helpers read child text and data
 * attributes, turning any absent node into an empty string. Parse, configuration and I/O failures
 * are logged and give a null result.
 */
package com.norlerel.digits.messagingsdk.file.parser

import com.norlerel.digits.messagingsdk.file.model.FileDetail
import com.norlerel.digits.messagingsdk.file.model.FileInfo
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

import org.w3c.dom.Element
import org.w3c.dom.Node
import org.xml.sax.SAXException

object FTUploadXmlParser {
    private const val TAG = "FTUploadXmlParser"

    // element names
    private const val FILE_INFO = "file-info"
    /**
     * Tag names read inside each file-info element; getElementsByTagName matches them exactly, so
     * their case must match the response.
     */
    private const val DATA = "data"
    private const val CONTENT_TYPE = "content-type"
    private const val FILE_SIZE = "file-size"
    private const val FILE_NAME = "file-name"

    // attribute
    private const val TYPE = "type"
    private const val URL = "url"
    private const val UNTIL = "until"

    // values
    private const val FT_FILE_INFO_TYPE_TH = "thumbnail"
    /**
     * Any type value other than these two makes parseResponse skip the element.
     */
    private const val FT_FILE_INFO_TYPE_FL = "file"

    /**
     * @param xmlData FT upload response data(xml)
     * Example of XML data for file upload:
     * <xml version= "1,0" encoding ="UTF-8">
     *      <uploaded>
     *      <file-info type="file">
     *      <file-size>60000</file-size>
     *      <file-name>File1242673600.png</file-name>
     *      <content-type>image/png</content-type>
     *      <data until ="2018-05-05T17:59:59Z" url="someurl"></data>
     *      </file-info>
     *      <file-info type="thumbnail">
     *      <file-size>28481</file-size>
     *      <file-name>File1242673600.png</file-name>
     *      <content-type>file/png</content-type>
     *      <data until="2018-05-05T17:59:59Z" url="someurl"></data>
     *      </file-info>
     *      </uploaded>
     *  </xml>
     */
    fun parseResponse(xmlData: String): FileDetail? {
        val fileDetail: FileDetail?
        var stream: InputStream? = null
        try {
            stream = ByteArrayInputStream(
                xmlData.toByteArray(
                    Charset.forName("UTF-8")
                )
            )
        } catch (e: UnsupportedEncodingException) {
            MsgSdkLog.e(TAG, " UnsupportedEncodingException $e")
        }
        // The try is an expression: it yields the built FileDetail on success, or null from each
        // catch below.
        fileDetail = try {
            val documentBuilderFactory = DocumentBuilderFactory.newInstance()
            // reject DOCTYPE declarations where supported, else at least do not expand entity references
            try {
                documentBuilderFactory.setFeature(
                    "http://apache.org/xml/features/disallow-doctype-decl",
                    true
                )
            } catch (e: ParserConfigurationException) {
                documentBuilderFactory.isExpandEntityReferences = false
            }
            val documentBuilder = documentBuilderFactory.newDocumentBuilder()
            val document = documentBuilder.parse(stream)
            // Merges adjacent text nodes so that getValue, which reads only the first child node,
            // sees the whole text of an element.
            document.documentElement.normalize()
            // Searches the whole document in order, so file-info elements at any depth are
            // visited, not only direct children of the root.
            val list = document.getElementsByTagName(FILE_INFO)
            MsgSdkLog.d(TAG, "list element" + list.length)
            // With no file-info elements, this empty FileDetail is still returned rather than
            // null.
            var fileDetail: FileDetail? = FileDetail()
            val listLen = list.length
            for (i in 0 until listLen) {
                val nNode = list.item(i)
                if (nNode.nodeType == Node.ELEMENT_NODE) {
                    val element = nNode as Element
                    // getAttribute gives an empty string when type is absent, which matches
                    // neither branch, so such an element is skipped.
                    val attribute = element.getAttribute(TYPE)
                    // Example: in the documented response the second element has type thumbnail,
                    // giving a FileInfo with fileSize "28481" and content type "file/png", both
                    // kept as raw strings.
                    if (attribute == FT_FILE_INFO_TYPE_TH) {
                        val contentType = getValue(CONTENT_TYPE, element)
                        val fileSize = getValue(FILE_SIZE, element)
                        val url = getAttribute(DATA, URL, element)
                        val fileName = getValue(FILE_NAME, element)
                        val until = getAttribute(DATA, UNTIL, element)
                        val thumbFile = FileInfo(
                            contentType,
                            fileSize,
                            url,
                            fileName,
                            FT_FILE_INFO_TYPE_TH,
                            until
                        )
                        MsgSdkLog.d(TAG, "parseResponse(), thumbFile: $thumbFile")
                        // A later element with the same type overwrites this one, so the last
                        // thumbnail in document order wins.
                        fileDetail!!.thumbFileInfo = thumbFile
                    } else if (attribute == FT_FILE_INFO_TYPE_FL) {
                        val contentType = getValue(CONTENT_TYPE, element)
                        val fileSize = getValue(FILE_SIZE, element)
                        val url = getAttribute(DATA, URL, element)
                        val fileName = getValue(FILE_NAME, element)
                        val until = getAttribute(DATA, UNTIL, element)
                        val newFile = FileInfo(
                            contentType,
                            fileSize,
                            url,
                            fileName,
                            FT_FILE_INFO_TYPE_FL,
                            until
                        )
                        MsgSdkLog.d(TAG, "parseResponse(), fileInfo: $newFile")
                        // Same last-one-wins rule as the thumbnail branch; the size stays an
                        // unparsed string here as well.
                        fileDetail!!.actualFileInfo = newFile
                    }
                }
            }
            fileDetail
        } catch (e: SAXException) {
            MsgSdkLog.e(TAG, " SAXException $e")
            null
        } catch (e: ParserConfigurationException) {
            MsgSdkLog.e(TAG, " ParserConfigurationException $e")
            null
        } catch (e: IOException) {
            MsgSdkLog.e(TAG, " IOException $e")
            null
        }
        return fileDetail
    }

    /**
     * Returns the text of the first matching descendant. A missing or empty one yields "".
     */
    private fun getValue(tag: String, element: Element): String {
        // Only the first descendant with this tag in document order is read, even if the element
        // has several.
        val nodeList = element.getElementsByTagName(tag).item(0) ?: return ""
        // An empty tag has no child, and a first child that is an element has a null nodeValue;
        // both cases yield an empty string.
        val node = nodeList.childNodes.item(0)
        return node?.nodeValue ?: ""
    }

    /**
     * Reads attribute id from the first matching descendant. A missing tag or attribute yields "".
     */
    private fun getAttribute(tag: String, id: String, element: Element): String {
        // Both url and until come from the first data descendant, so a second data element in the
        // same file-info is never read.
        val nodeList = element.getElementsByTagName(tag).item(0)?.attributes ?: return ""
        return nodeList.getNamedItem(id)?.nodeValue ?: ""
    }
}
