/*
 * Parses an XML configuration document into a list of NetworkConfigModel objects, one for each
 * element that has an ancestor whose name contains LocalNetworkConfiguration. parse(String)
 * returns a deferred Observable. On each subscription it resets the shared list and walks the
 * document with a pull parser through parseTag, which recurses for each start tag and builds the
 * slash-separated ancestor path. For each qualifying element, onElementStart turns its attributes
 * into a model, and the filled list is emitted once before the stream completes.
 */
package com.valsaro.digits.settings.parser;

import android.content.Context;
import android.text.TextUtils;

import com.valsaro.digits.util.FileLogUtils;

import io.reactivex.Observable;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LocalNetworkConfigXmlParser {

    private static final String TAG = LocalNetworkConfigXmlParser.class.getCanonicalName();
    private Context mContext;
    private String mConfigXml;
    /**
     * Shared by parse and parseTag: parseTag reads the current event, name and attributes from it,
     * so parse must create it and set its input first.
     */
    private XmlPullParser mParser = null;
    /**
     * Replaced by a fresh list on every subscription to parse(String), and the emitted list is
     * this same object.
     */
    private ArrayList<NetworkConfigModel> mNetworkConfigModelList = new ArrayList<NetworkConfigModel>();

    public LocalNetworkConfigXmlParser(Context context) {
        mContext = context;
    }

    public void run() {
        if (!TextUtils.isEmpty(mConfigXml)) {
            parse(mConfigXml);
        }
    }

    /**
     * Nothing runs until the Observable is subscribed, and an empty or null xml still emits one
     * empty list before completing. The RuntimeException that parse(Reader) wraps around a parse
     * failure is thrown inside create, and RxJava passes it to the subscriber's onError.
     */
    public Observable<ArrayList<NetworkConfigModel>> parse(String xml) {
        return Observable.create(emitter -> {
            mNetworkConfigModelList = new ArrayList<NetworkConfigModel>();
            if (!TextUtils.isEmpty(xml)) {
                parse(new StringReader(xml));
            }
            emitter.onNext(mNetworkConfigModelList);
            emitter.onComplete();
        });
    }

    private void parse (Reader reader) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            mParser = factory.newPullParser();

            mParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            mParser.setInput(reader);

            // The root element gets this empty path, so its children see "/Root", their children
            // see "/Root/Child", and so on.
            String currentPath = "";

            int eventType = XmlPullParser.START_DOCUMENT;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                eventType = mParser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    parseTag(currentPath);
                }
            }

        } catch (XmlPullParserException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void parseTag(String path) throws XmlPullParserException, IOException {
        String name = mParser.getName();
        onElementStart(path, name, mParser);
        // Loops until this element's own end tag. The recursive calls consume nested end tags, so
        // the next END_TAG seen here is always the matching one.
        while (mParser.next() != XmlPullParser.END_TAG) {
            int eventType = mParser.getEventType();
            if (eventType == XmlPullParser.END_DOCUMENT) {
                onElementEnd(path, name);
                return;
            } else if (eventType == XmlPullParser.TEXT) {
                // Process the text
                String value = mParser.getText();
                onElementValue(path, name, value);
            } else if (eventType == XmlPullParser.START_TAG) {
                // Note, recursive part
                parseTag(path + "/" + name);
            }
        }
        // Process end tag
        onElementEnd(path, name);
    }

    private void onElementStart(String path, String elem, XmlPullParser parser) {
        // path holds only the ancestors. For <LocalNetworkConfiguration><Prod
        // .../></LocalNetworkConfiguration>, the root gets path "" and no model, while Prod gets
        // path "/LocalNetworkConfiguration" and a model named Prod.
        if (path.contains("LocalNetworkConfiguration") && !TextUtils.isEmpty(elem)) {
            try {
                NetworkConfigModel configModel = new NetworkConfigModel();
                configModel.setConfigName(elem);

                // getAttributeValue returns null for an absent attribute, so a missing attribute
                // replaces the model's empty-string default with null.
                configModel.setMStoreUrl(parser.getAttributeValue(null, "m_store_url"));
                configModel.setWSGUrl(parser.getAttributeValue(null, "wsg_url"));
                configModel.setWRGUrl(parser.getAttributeValue(null, "wrg_url"));
                configModel.setIAMUrl(parser.getAttributeValue(null, "iam_url"));
                configModel.setSESUrl(parser.getAttributeValue(null, "ses_url"));
                configModel.setSESClientId (parser.getAttributeValue(null, "client_id_ses"));
                configModel.setWRGClientId(parser.getAttributeValue(null, "client_id_wrg"));
                configModel.setSESDeviceGroupType(parser.getAttributeValue(null, "ses_device_auth_group"));

                FileLogUtils.i(TAG, "onElementStart NetworkConfigModel :" + configModel.toString());
                mNetworkConfigModelList.add(configModel);
            } catch (Exception e) {
                e.printStackTrace();
                FileLogUtils.d(TAG, "  " + e.getMessage());
            }
        }
    }

    private void onElementEnd(String path, String elem) {

    }

    private void onElementValue(String path, String elem, String value) {
    }
}
