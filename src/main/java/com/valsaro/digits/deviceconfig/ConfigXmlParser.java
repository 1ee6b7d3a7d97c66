/*
 * Walks an XML document with a pull parser and reports it as events to a caller-supplied listener.
 * For each element it passes the slash-joined path of that element's ancestors. parse sets the
 * parser and listener fields and scans for top-level start tags, and parseTag handles one element
 * at a time, recursing into its children and returning once the element has ended. Parser and I/O
 * exceptions come out as unchecked RuntimeException.
 */
package com.valsaro.digits.deviceconfig;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ConfigXmlParser {

    private XmlPullParser mParser = null;
    private ParsingListener mListener = null;

    /**
     * Callbacks fire in document order: start comes before any text or child of the element, and
     * end comes after all of them.
     */
    public interface ParsingListener {
        void onElementStart(String parentTag, String currentTag, XmlPullParser parser);
        void onElementValue(String parentTag, String currentTag, String value);
        void onElementEnd(String parentTag, String currentTag);
    }

    public ConfigXmlParser() {
    }

    public void parse(String inputData, ParsingListener listener) throws RuntimeException {
        parse(new StringReader(inputData), listener);
    }

    public void parse(Reader inputData, ParsingListener listener) throws RuntimeException {
        try {
            mListener = listener;
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            mParser = factory.newPullParser();
            mParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            mParser.setInput(inputData);

            // When parseTag returns, the parser sits on that element's end tag, so next() moves
            // past it.
            while (mParser.next() != XmlPullParser.END_DOCUMENT) {
                if (mParser.getEventType() == XmlPullParser.START_TAG) {
                    // Top-level elements get an empty parent path, so the children of a root
                    // <DeviceConfiguration> see the parent "/DeviceConfiguration".
                    parseTag("");
                }
            }
        } catch (XmlPullParserException e) {
            // Wrapping keeps the method free of checked exceptions, and the parser exception is
            // kept as the cause. Exceptions thrown by the listener pass through unwrapped.
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void parseTag(String parentTag) throws XmlPullParserException, IOException {


        String tagName = mParser.getName();

        mListener.onElementStart(parentTag, tagName, mParser);
        // The loop stops at this element's own END_TAG, because each nested element's END_TAG is
        // consumed inside its recursive call.
        while(mParser.next()!= XmlPullParser.END_TAG){
            int eventType = mParser.getEventType();
            // If the document ends inside this element, the end callback still fires before
            // returning.
            if(eventType == XmlPullParser.END_DOCUMENT){
                mListener.onElementEnd(parentTag, tagName);
                return;
            }
            // Text is reported against the element that directly contains it, including whitespace
            // between child tags, so listeners must filter by tag.
            if (eventType == XmlPullParser.TEXT) {
                mListener.onElementValue(parentTag, tagName, mParser.getText());
            } else if (eventType == XmlPullParser.START_TAG) {
                // Example: with parentTag "/DeviceConfiguration" and tagName "Calling", a child
                // <EmergencyCalling> is parsed with the path "/DeviceConfiguration/Calling".
                String xmlPath = (parentTag + "/" + tagName);
                parseTag(xmlPath);
            }
        }
        mListener.onElementEnd(parentTag, tagName);
    }
}
