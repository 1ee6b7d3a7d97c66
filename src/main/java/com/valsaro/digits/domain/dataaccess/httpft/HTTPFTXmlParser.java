/*
 * Parses XML replies from the file-transfer server into value objects. parseUploadedFileContent
 * walks every file-info element and fills the thumbnail or actual-file slot of a FileDetail,
 * choosing the slot by the element's type attribute. parseResumeUploadedFileContent reads
 * file-resume-info elements into an HTTPFTPauseResumeInfo holding a byte range and a data URL.
 * Both methods parse through the factory from newDocumentBuilderFactory. Both read element text
 * with getValue and attributes with getAttribute, which search only below the element being read.
 * A parse failure is printed and the method returns null.
 */
package com.valsaro.digits.domain.dataaccess.httpft;

import com.valsaro.digits.util.FileLogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

class HTTPFTXmlParser {

    /**
     * Values of the type attribute that pick the FileInfo slot; a file-info with any other type is
     * ignored.
     */
    private static final String FT_FILE_INFO_TYPE_FL = "file";
    private static final String FT_FILE_INFO_TYPE_TH = "thumbnail";

    /**
     * Builds one FileInfo per matching file-info element. If two elements share a type, the later
     * one overwrites the earlier slot. No matching element gives a FileDetail with both slots
     * unset, and unparseable XML gives null.
     */
    public static FileDetail parseUploadedFileContent(String responseData) {
        ByteArrayInputStream is = null;
        try {
            is = new ByteArrayInputStream(responseData.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not reached
            // in practice.
            e.printStackTrace();
        }
        FileDetail fileDetail = null;
        try {

            Document doc = newDocumentBuilderFactory().newDocumentBuilder().parse(is);
            // Normalizing merges adjacent text nodes, so getValue's read of the first child sees
            // the whole text of an element.
            doc.getDocumentElement().normalize();
            // Matches file-info elements at any depth, in document order.
            NodeList nodeList = doc.getElementsByTagName("file-info");

            FileLogUtils.d("", "ucc list element" + nodeList.getLength());
            // Created only after parsing succeeds, so a parse error makes the method return null
            // rather than an empty FileDetail.
            fileDetail = new FileDetail();

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;
                    String fileinfoType = element.getAttribute("type");
                    // Lookups are scoped to this file-info, so a data element belonging to another
                    // entry is never read. The URL and validity are null when data or its
                    // attribute is absent, while the text fields fall back to "".
                    if (fileinfoType.equals(FT_FILE_INFO_TYPE_TH)) {
                        FileInfo fileInfo = new FileInfo();
                        fileInfo.setFileURI(getAttribute("data", "url", element));
                        fileInfo.setFileValidity(getAttribute("data", "until", element));
                        fileInfo.setFileContentType(getValue("content-type", element));
                        fileInfo.setFileSize(getValue("file-size", element));
                        fileInfo.setFileType(element.getAttribute("type"));
                        FileLogUtils.d("HTTPFTXmlParser", "ucc Type: " + element.getAttribute("type"));
                        FileLogUtils.d("HTTPFTXmlParser", "ucc fileSize: " + getValue("file-size", element));
                        FileLogUtils.d("HTTPFTXmlParser", "ucc contentType: " + getValue("content-type", element));
                        FileLogUtils.d("HTTPFTXmlParser", "ucc Data url: " + getAttribute("data", "url", element));
                        FileLogUtils.d("HTTPFTXmlParser", "ucc Until: " + getAttribute("data", "until", element));

                        fileDetail.setmThumbFileInfo(fileInfo);
                    } else if (fileinfoType.equals(FT_FILE_INFO_TYPE_FL)) {
                        FileInfo fileInfo = new FileInfo();
                        // Only the actual-file entry records a file name; the thumbnail entry
                        // above leaves it unset.
                        fileInfo.setFileName(getValue("file-name", element));
                        fileInfo.setFileSize(getValue("file-size", element));
                        fileInfo.setFileContentType(getValue("content-type", element));
                        fileInfo.setFileURI(getAttribute("data", "url", element));
                        fileInfo.setFileValidity(getAttribute("data", "until", element));
                        fileInfo.setFileType(element.getAttribute("type"));

                        FileLogUtils.d("HTTPFTXmlParser", "ucc Type: " + element.getAttribute("type"));
                        FileLogUtils.d("HTTPFTXmlParser", "ucc fileSize: " + getValue("file-size", element));
                        FileLogUtils.d("HTTPFTXmlParser", "ucc contentType: " + getValue("content-type", element));
                        FileLogUtils.d("HTTPFTXmlParser", "ucc filename: " + getValue("file-name", element));
                        FileLogUtils.d("HTTPFTXmlParser", "ucc Data url: " + getAttribute("data", "url", element));
                        FileLogUtils.d("HTTPFTXmlParser", "ucc Until: " + getAttribute("data", "until", element));

                        fileDetail.setmActualFileInfo(fileInfo);
                    }
                }
            }

        } catch (SAXException | ParserConfigurationException | IOException e) {
            e.printStackTrace();
        }

        return fileDetail;
    }

    /**
     * Each file-resume-info element replaces the previous result, so only the last one is
     * returned. The result is null when there is none or the XML cannot be parsed.
     */
    public static HTTPFTPauseResumeInfo parseResumeUploadedFileContent(String responseData) {
        ByteArrayInputStream is = null;
        try {
            is = new ByteArrayInputStream(responseData.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HTTPFTPauseResumeInfo fileResumeInfo = null;
        try {

            Document doc = newDocumentBuilderFactory().newDocumentBuilder().parse(is);
            doc.getDocumentElement().normalize();
            NodeList nodeList = doc.getElementsByTagName("file-resume-info");

            FileLogUtils.d("", "parseResumeUploadedFileContent list element" + nodeList.getLength());

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node == null) {
                    continue;
                }
                // The cast holds because getElementsByTagName returns only Element nodes.
                Element element = (Element) node;
                fileResumeInfo = new HTTPFTPauseResumeInfo();
                // Range bounds stay as the attribute strings; each is null when file-range or that
                // attribute is missing.
                fileResumeInfo.setFileRangeStart(getAttribute("file-range", "start", element));
                fileResumeInfo.setFileRangeEnd(getAttribute("file-range", "end", element));
                fileResumeInfo.setDataUrl(getAttribute("data", "url", element));
            }

        } catch (SAXException | ParserConfigurationException | IOException e) {
            e.printStackTrace();
        }
        return fileResumeInfo;
    }

    // Server responses are parsed without DOCTYPE declarations or entity expansion.
    private static DocumentBuilderFactory newDocumentBuilderFactory() {
        // A new factory is built for every parse.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // This parser feature makes any DOCTYPE in the input a SAXException, which both
            // callers catch, so they return null.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // The platform parser does not support this feature; its defaults apply.
        }
        // Entity references stay as reference nodes instead of being replaced with their
        // replacement text.
        factory.setExpandEntityReferences(false);
        return factory;
    }

    /**
     * Returns the text of the first descendant with this tag, or "" when that element is missing
     * or has no children.
     */
    private static String getValue(String tag, Element element) {
        Node item = element.getElementsByTagName(tag).item(0);
        if (item == null) return "";
        NodeList nodes = item.getChildNodes();
        Node node = nodes.item(0);
        return node != null ? node.getNodeValue() : "";
    }

    /**
     * Reads attr from the first descendant named element. For <data url="u" until="t"/>, ("data",
     * "url") gives "u". A missing element or attribute gives null.
     */
    private static String getAttribute(String element, String attr, Element rootElement) {
        Node item = rootElement.getElementsByTagName(element).item(0);
        // getNamedItem returns null for an absent attribute, which falls through to the null
        // result.
        Node value = item == null ? null : item.getAttributes().getNamedItem(attr);
        return value == null ? null : value.getNodeValue();
    }
}
