/*
 * Stand-in for xmltojsonlib (fr.arnaudguyon.xmltojsonlib, not served): converts an XML document to a
 * JSONObject. The root element becomes the one key of the result. An element with neither attributes
 * nor child elements becomes its text (a string); any other element becomes an object holding its
 * attributes, its children under their tag names (repeated tags become an array) and its non-blank
 * text under "content". All values are strings. Malformed XML gives a null JSONObject.
 */
package fr.arnaudguyon.xmltojsonlib;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

public class XmlToJson {
    private static final String CONTENT = "content";

    private final JSONObject json;

    private XmlToJson(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return json;
    }

    @Override
    public String toString() {
        return json != null ? json.toString() : null;
    }

    public static class Builder {
        private final String xml;

        public Builder(String xml) {
            this.xml = xml;
        }

        public XmlToJson build() {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));
                while (parser.next() != XmlPullParser.START_TAG) {
                    if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                        return new XmlToJson(null);
                    }
                }
                JSONObject root = new JSONObject();
                root.put(parser.getName(), readElement(parser));
                return new XmlToJson(root);
            } catch (XmlPullParserException | IOException | JSONException e) {
                return new XmlToJson(null);
            }
        }

        /** Reads the element at the parser's START_TAG up to its END_TAG. */
        private static Object readElement(XmlPullParser parser)
                throws XmlPullParserException, IOException, JSONException {
            JSONObject element = new JSONObject();
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                element.put(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
            StringBuilder text = new StringBuilder();
            boolean hasChildren = false;
            int event;
            while ((event = parser.next()) != XmlPullParser.END_TAG) {
                if (event == XmlPullParser.START_TAG) {
                    hasChildren = true;
                    String name = parser.getName();
                    Object child = readElement(parser);
                    Object existing = element.opt(name);
                    if (existing instanceof JSONArray) {
                        ((JSONArray) existing).put(child);
                    } else if (existing != null) {
                        element.put(name, new JSONArray().put(existing).put(child));
                    } else {
                        element.put(name, child);
                    }
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_DOCUMENT) {
                    throw new XmlPullParserException("Unclosed element");
                }
            }
            String content = text.toString().trim();
            if (!hasChildren && element.length() == 0) {
                return content;
            }
            if (!content.isEmpty()) {
                element.put(CONTENT, content);
            }
            return element;
        }
    }
}
