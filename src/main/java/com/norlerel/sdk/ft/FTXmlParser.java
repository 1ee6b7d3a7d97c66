/*
 * Turns an XML upload response into FTObject entries, one for each file-info element whose type is
 * "file" or "thumbnail", kept in document order. parseUploadedFileContent builds a DOM and reads
 * child values through getValue and getAttribute. For the main file it takes the name, and when
 * needed the content type, from the FTObject that was uploaded. Parse failures are logged and give
 * an empty list rather than an exception.
 */
package com.norlerel.sdk.ft;

import com.norlerel.sdk.ft.ftObjects.FTObject;
import com.norlerel.sdk.logger.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Parses UCC file transfer responses.
 */
public class FTXmlParser {

    private static final String TAG = FTXmlParser.class.getSimpleName();
    /**
     * Type values are compared exactly and case-sensitively. A file-info element with any other
     * type is skipped.
     */
    private static final String FT_FILE_INFO_TYPE_FL = "file";
    private static final String FT_FILE_INFO_TYPE_TH = "thumbnail";


    public static ArrayList<FTObject> parseUploadedFileContent(FTObject ftObject, String response) {
        Log.v(TAG, "==>> parseUploadedFileContent response "+response);
        ArrayList<FTObject> ftObjectList = new ArrayList();

        try {

            InputStream iStream;
            try {
                // The response is encoded as UTF-8 bytes before the parser decodes them.
                iStream = new ByteArrayInputStream(response.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Log.v(TAG, "e.printStackTrace(): " + e.toString());
                iStream = null;
            }

            //get the factory
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // Secure processing caps parser resource use. A parser that does not support it
                // only logs the problem, and parsing continues.
                dbf.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
            } catch (ParserConfigurationException e) {
                Log.v(TAG, "secure-processing not supported: " + e.toString());
            }
            // Entity references stay as reference nodes instead of being replaced by their
            // content.
            dbf.setExpandEntityReferences(false);
            //Using factory get an instance of document builder
            DocumentBuilder db = dbf.newDocumentBuilder();
            //parse using builder to get DOM representation of the XML file
            Document dom = db.parse(iStream);

            // Normalizing merges adjacent text nodes, so getValue's first-child read gets the
            // whole text of an element.
            dom.getDocumentElement().normalize();

            // Matches file-info elements at any depth, in document order.
            NodeList list = dom.getElementsByTagName("file-info");


            Log.v(TAG, "parseUploadedFileContent :: ucc list element == " + list.getLength());


            for (int temp = 0; temp < list.getLength(); temp++) {
                Node listNode = list.item(temp); //file-info
                if (listNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element aPPElement = (Element) listNode;

                    // A thumbnail entry gets an empty name, its URL from the data element's url
                    // attribute, and its size and type from child elements.
                    if (aPPElement.getAttribute("type").equals(FT_FILE_INFO_TYPE_TH)) {

                        String url = getAttribute("data", "url", aPPElement);  //data
                        String contentType = getValue("content-type", aPPElement);  //content-type
                        String fileSize = getValue("file-size", aPPElement);    //file-size
                        FTObject ftObj=new FTObject(url,"" ,contentType,fileSize);

                        Log.v(TAG, "parseUploadedFileContent FT_FILE_INFO_TYPE_TH :: ucc Type ==>> " + aPPElement.getAttribute("type") + " :: fileSize == " + fileSize  + " :: contentType == " + contentType + " :: Data url == " + url);

                        ftObjectList.add(ftObj);

                    } else if (aPPElement.getAttribute("type").equals(FT_FILE_INFO_TYPE_FL)) {

                        // The file-name value is only logged; the entry takes its name from the
                        // uploaded ftObject.
                        String name = getValue("file-name", aPPElement);
                        String fileSize = getValue("file-size", aPPElement);
                        String contentType;
                        // For example, if the reply has no content-type and ftObject's type is
                        // image/jpeg, the entry gets image/jpeg.
                        if(getValue("content-type", aPPElement)==null){
                            contentType = ftObject.getType();
                        }else{
                            contentType= getValue("content-type", aPPElement);
                        }
                        String url = getAttribute("data", "url", aPPElement);  //data
                        FTObject ftObj =new FTObject(url, ftObject.getName(), contentType, fileSize);
                        Log.v(TAG, "parseUploadedFileContent FT_FILE_INFO_TYPE_FL :: ucc Type ==>> " + aPPElement.getAttribute("type") + " :: fileSize == " + fileSize + " :: filename == " + name + " :: ftObject.getName() == " + ftObject.getName() + " :: contentType == " + contentType + " :: Data url == " + url);
                        ftObjectList.add(ftObj);
                    }

                }
            }


        } catch (SAXException | ParserConfigurationException | IOException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }
        return ftObjectList;
    }

    private static String getValue(String key, Element parent) {
        Node element = parent.getElementsByTagName(key).item(0);
        if (element == null)
            return null;
        Node node = element.getChildNodes().item(0);
        if (node == null)
            return null;
        else
            return node.getNodeValue();
    }

    /**
     * Returns an attribute of the first descendant element named key, so <data url="U"/> gives
     * "U". A missing element or missing attribute gives null.
     */
    private static String getAttribute(String key, String attributeName, Element parent) {
        Node element = parent.getElementsByTagName(key).item(0);
        if (element == null)
            return null;
        Node attribute = element.getAttributes().getNamedItem(attributeName);
        return attribute == null ? null : attribute.getNodeValue();
    }


}
