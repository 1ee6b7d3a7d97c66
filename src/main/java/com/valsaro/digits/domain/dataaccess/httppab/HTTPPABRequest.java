/*
 * Wraps the remote contact-card and address-book HTTP calls made through Retrofit, and reports
 * each outcome to one HTTPABResponseListener as a status code, plus payload or IDs where the
 * callback takes them. Each public method works in the same order: it takes the service instance
 * token of the first active line, or reports code 0 at once and sends nothing when there is none.
 * It then notes the HTTP method for tracking, builds the call (with an XML body from XMLCreator
 * for writes) and enqueues it. In the callbacks, codes from 200 to 300 go straight to the
 * listener, while other codes are first offered to HTTPABErrorHandler, which can consume them. One
 * request tracker, begun in the constructor, is shared by every call made through an instance and
 * is stopped at the end of each callback. setListener should be called before any request, or
 * results are dropped.
 */
package com.valsaro.digits.domain.dataaccess.httppab;

import android.content.Context;
import android.util.Pair;

import com.appdynamics.eumagent.runtime.HttpRequestTracker;
import com.appdynamics.eumagent.runtime.Instrumentation;
import com.valsaro.digits.domain.dataaccess.httppab.listener.HTTPABResponseListener;
import com.valsaro.digits.domain.dataaccess.httppab.model.IndividualContactDetail;
import com.valsaro.digits.domain.dataaccess.httppab.model.PCCContactDetail;
import com.valsaro.digits.domain.dataaccess.httppab.xml.XMLCreator;
import com.valsaro.digits.domain.interactor.uccsdk.UCCABContactInteractor.CloudContactRequestData;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.LoginUtils;
import com.valsaro.digits.util.OkHttpUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance can issue many requests; they all share the same API proxy, error handler,
 * listener, tracker and user-data list.
 */
public class HTTPPABRequest
{
    private static final String TAG = "HTTPPABRequest";
    /**
     * Retrofit proxy built once in the constructor; each public method calls exactly one of its
     * endpoints.
     */
    private HTTPPABRequestApi API = null;
    private Context mContext = null;
    /**
     * Stays null until setListener runs; every result path checks it first, so without a listener
     * the outcomes are silently discarded.
     */
    private HTTPABResponseListener mHTTPABResponseListener = null;
    /**
     * Created in the constructor and never replaced, which is why the callbacks call it without a
     * null check.
     */
    private HTTPABErrorHandler mHTTPABErrorHandler = null;
    /**
     * Begun once per instance, not once per request, so every request on this instance reports to
     * the same tracker; it stays null when the URL cannot be parsed.
     */
    private HttpRequestTracker mTracker = null;
    /**
     * Extra key/value pairs handed to stopTracking; the request methods only ever append an
     * "httpMethod" pair here and never remove one, so later requests on the same instance pass the
     * earlier pairs along too.
     */
    private final List<Pair<String, String>> mUserData = new ArrayList<Pair<String, String>>();

    /**
     * Builds the API proxy and error handler, then starts tracking against the URL from
     * LoginUtils.
     */
    public HTTPPABRequest(Context context)
    {
        mContext = context;
        API = HTTPPABRetroClient.getPABRequestClient().create(HTTPPABRequestApi.class);
        mHTTPABErrorHandler = new HTTPABErrorHandler();

        // OkHttpUtils.getUrl can return null, in which case no tracker is started and every later
        // tracking call receives null.
        final URL splitURL = OkHttpUtils.getUrl(LoginUtils.getInstance().getPABHttpURL());
	    if(splitURL != null) {
			mTracker = Instrumentation.beginHttpRequest(splitURL);
	    }

        // Runs whether or not tracking began, so it is passed null when the URL could not be
        // parsed.
        OkHttpUtils.resetAppDData(mTracker);
    }

    /**
     * The same listener is handed to the error handler, so results it reports for errors it
     * consumes reach the same object; calling this again replaces the listener in both places.
     */
    public void setListener(HTTPABResponseListener HTTPABResponseListener)
    {
        mHTTPABResponseListener = HTTPABResponseListener;

        if (mHTTPABErrorHandler != null)
            mHTTPABErrorHandler.setListener(HTTPABResponseListener);
    }

    /**
     * Reads the contact card at endpoint and passes the code and body text to getPCCStatusInd;
     * requestData is handed back unchanged on every path so the caller can match the reply.
     */
    public void getPCC(final String endpoint, final CloudContactRequestData requestData)
    {
        FileLogUtils.i(TAG, "getPCC() entity:" + endpoint);

        String serviceInstanceToken = null;
        // Only the first active line's token is used; a null or empty list ends the call here.
        List<Line> lines = Lines.getInstance(mContext).getActiveLines();
        if (lines != null && lines.size() > 0)
        {
            serviceInstanceToken = lines.get(0).serviceInstanceToken;
        }
        else
        {
            // Reported synchronously on the caller's thread with code 0 and empty data, the same
            // values onFailure uses, so the listener cannot tell "no line" from a network failure.
            if (mHTTPABResponseListener != null)
                mHTTPABResponseListener.getPCCStatusInd(0, "", requestData);
            return;
        }

        // Recorded only when tracking started; with no tracker nothing is added.
        if(mTracker != null)
        	mUserData.add(new Pair<String, String>("httpMethod", "GET"));

        // The token is sent as "SIT=" followed by its value; if the first line's token is null
        // this becomes the literal text "SIT=null".
        Call<ResponseBody> call = API.getPCCForPAB(endpoint, "Application/json, application/vnd.oma.cab-pcc+xml", UCCMainApp.getInstance().generateUserAgent(), "SIT=" + serviceInstanceToken);
        // enqueue returns at once; exactly one of onResponse or onFailure runs later, on
        // Retrofit's callback thread.
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                FileLogUtils.i(TAG, "getPCC onResponse:" + response.code());
                // Starts empty because Retrofit's body() is null for non-2xx responses and reading
                // may fail; in both cases the listener receives "".
                String data = "";
                if (response.body() != null)
                {
                    try
                    {
                        // bytes() reads the whole body into memory and closes it; the bytes are
                        // decoded with the platform default charset.
                        data = new String(response.body().bytes());
                        FileLogUtils.i(TAG, "getPCC onResponse:" + data);
                    }
                    catch (IOException e)
            		{
            			e.printStackTrace();
            		}
                }

                int responseCode = response.code();
                // Records the response before the status check, so every HTTP reply is tracked
                // whatever its code.
                OkHttpUtils.trackWithUrl(response, mTracker);

                // The accepted range is 200 through 300 inclusive: 204 or 300 go straight to the
                // listener, while 199, 301, 401 or 500 are offered to the error handler first.
                if (responseCode > 300 || responseCode < 200)
                {
                    // When the handler returns true it has taken over: the listener is not called
                    // and the retry count is not reset. When it returns false, the error code
                    // falls through and is reported to the listener like a success.
                    if (mHTTPABErrorHandler.handleABApiError(responseCode, endpoint, requestData, "pab_pcc", "GET"))
                    {
                        FileLogUtils.i(TAG, "getPCC error handled");
                        // On the consumed-error path the error body is recorded before tracking
                        // stops, because the success path below never runs.
                        OkHttpUtils.trackErrorResponse(response.errorBody(), mTracker);
            			OkHttpUtils.stopTracking(mTracker, responseCode, response.headers(), "", mUserData);
                        return;
                    }
                }

                // The listener receives the real code (a success, or an error the handler
                // declined) together with whatever body text was read.
                if (mHTTPABResponseListener != null)
                    mHTTPABResponseListener.getPCCStatusInd(responseCode, data, requestData);
                // The retry count is reset on every outcome delivered to the listener, on both the
                // response and the failure paths, but never on the consumed-error branch.
                mHTTPABErrorHandler.resetRetryRequestCount();

                OkHttpUtils.stopTracking(mTracker, responseCode, response.headers(), "", mUserData);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                // Retrofit calls onFailure when no HTTP response was obtained, such as an I/O
                // error or an exception while building the request or parsing the reply.
                FileLogUtils.i(TAG, "getPCC onFailure:" + t.getMessage() + " cause:" + t.toString());
                if (mHTTPABResponseListener != null)
                    mHTTPABResponseListener.getPCCStatusInd(0, "", requestData);
                mHTTPABErrorHandler.resetRetryRequestCount();
                // Tracking stops with code -1, no headers and the failure message, which tells
                // transport failures apart from HTTP error codes.
                OkHttpUtils.stopTracking(mTracker, -1, null, t.getMessage(), mUserData);
            }
        });
    }

    /**
     * Uploads a contact card built from forehems and reports only the status code to
     * putPCCStatusInd.
     */
    public void putPCCForPAB(final String access_token, final String entity,
                             PCCContactDetail forehems, final CloudContactRequestData requestData)
    {
        FileLogUtils.i(TAG, "putPCCForPAB() entity:" + entity);

        // The XML is built before the token check, so it is created even when the call ends early
        // for lack of an active line.
        String xmlDocument = XMLCreator.getPCCXMLDocument(forehems);
        // OkHttp encodes the string as UTF-8 because this media type names no charset.
        RequestBody xmlBody = RequestBody.create(xmlDocument, MediaType.parse("application/vnd.oma.cab-pcc+xml"));

        String serviceInstanceToken = null;
        List<Line> lines = Lines.getInstance(mContext).getActiveLines();
        if (lines != null && lines.size() > 0)
        {
            serviceInstanceToken = lines.get(0).serviceInstanceToken;
        }
        else
        {
            // No body is sent in this case; the listener gets code 0, just as it does on a network
            // failure.
            if (mHTTPABResponseListener != null)
                mHTTPABResponseListener.putPCCStatusInd(0, requestData);
            return;
        }
        
        if(mTracker != null)
        	mUserData.add(new Pair<String, String>("httpMethod", "PUT"));

        Call<ResponseBody> call = API.putPCCForPAB(entity, "application/xml", UCCMainApp.getInstance().generateUserAgent(), xmlBody, "SIT=" + serviceInstanceToken);
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                FileLogUtils.i(TAG, "putPCCForPAB onResponse:" + response.code());
                // Logs the URL actually requested, after Retrofit has substituted entity into the
                // endpoint path.
                FileLogUtils.i(TAG, "putPCCForPAB requestUrl : " + response.raw().request().url());

                int responseCode = response.code();
                OkHttpUtils.trackWithUrl(response, mTracker);

                if (responseCode > 300 || responseCode < 200)
                {
                    // Uses the same "pab_pcc" label as getPCC, with "PUT" so the handler can tell
                    // the two operations apart.
                    if (mHTTPABErrorHandler.handleABApiError(responseCode, entity, requestData, "pab_pcc", "PUT"))
                    {
                        FileLogUtils.i(TAG, "putPCCForPAB error handled");
                        OkHttpUtils.trackErrorResponse(response.errorBody(), mTracker);
            			OkHttpUtils.stopTracking(mTracker, responseCode, response.headers(), "", mUserData);
                        return;
                    }
                }

                if (mHTTPABResponseListener != null)
                    mHTTPABResponseListener.putPCCStatusInd(responseCode, requestData);
                mHTTPABErrorHandler.resetRetryRequestCount();

                OkHttpUtils.stopTracking(mTracker, responseCode, response.headers(), "", mUserData);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                FileLogUtils.i(TAG, "putPCCForPAB onFailure:" + t.getMessage());
                if (mHTTPABResponseListener != null)
                    mHTTPABResponseListener.putPCCStatusInd(0, requestData);
                mHTTPABErrorHandler.resetRetryRequestCount();
                OkHttpUtils.stopTracking(mTracker, -1, null, t.getMessage(), mUserData);
            }
        });
    }

    /**
     * Deletes the contact card at entity; it sends no body and reports only the code.
     */
    public void deletePCCForPAB(final String access_token, final String entity, final CloudContactRequestData requestData)
    {
        FileLogUtils.i(TAG, "deletePCCForPAB() entity:" + entity);
        String serviceInstanceToken = null;
        List<Line> lines = Lines.getInstance(mContext).getActiveLines();
        if (lines != null && lines.size() > 0)
        {
            // Same first-active-line rule as the other requests; with no line, deletePCCStatusInd
            // gets 0 before any network call.
            serviceInstanceToken = lines.get(0).serviceInstanceToken;
        }
        else
        {
            if (mHTTPABResponseListener != null)
                mHTTPABResponseListener.deletePCCStatusInd(0, requestData);
            return;
        }

        if(mTracker != null)
        	mUserData.add(new Pair<String, String>("httpMethod", "DELETE"));
        
        Call<ResponseBody> call = API.deletePCCForPAB(entity, "Application/json", UCCMainApp.getInstance().generateUserAgent(), "SIT=" + serviceInstanceToken);
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                FileLogUtils.i(TAG, "deletePCCForPAB onResponse:" + response.code());
                int responseCode = response.code();
                OkHttpUtils.trackWithUrl(response, mTracker);

                if (responseCode > 300 || responseCode < 200)
                {
                    // Label "pab_pcc" with "DELETE" identifies this operation to the error
                    // handler.
                    if (mHTTPABErrorHandler.handleABApiError(responseCode, entity, requestData, "pab_pcc", "DELETE"))
                    {
                        FileLogUtils.i(TAG, "deletePCCForPAB error handled");
                        OkHttpUtils.trackErrorResponse(response.errorBody(), mTracker);
            			OkHttpUtils.stopTracking(mTracker, responseCode, response.headers(), "", mUserData);
                        return;
                    }
                }

                if (mHTTPABResponseListener != null)
                    mHTTPABResponseListener.deletePCCStatusInd(response.code(), requestData);
                mHTTPABErrorHandler.resetRetryRequestCount();

                OkHttpUtils.stopTracking(mTracker, responseCode, response.headers(), "", mUserData);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                FileLogUtils.i(TAG, "deletePCCForPAB onFailure:" + t.getMessage());
                if (mHTTPABResponseListener != null)
                    mHTTPABResponseListener.deletePCCStatusInd(0, requestData);
                mHTTPABErrorHandler.resetRetryRequestCount();
                OkHttpUtils.stopTracking(mTracker, -1, null, t.getMessage(), mUserData);
            }
        });
    }

    /**
     * Creates a whole address book from forehems, sent as an address-book XML body, and reports
     * the code to createAddressBookInd.
     */
    public void createAddressBook(final String access_token, final String entity, PCCContactDetail forehems,
    	final CloudContactRequestData requestData)
    {
        FileLogUtils.i(TAG, "createAddressBook() entity:" + entity);

        // Uses createFullAddressBook rather than the PCC builder, so the same PCCContactDetail
        // produces a different document here than in putPCCForPAB.
        String xmlDocument = XMLCreator.createFullAddressBook(forehems);
        RequestBody xmlBody = RequestBody.create(xmlDocument, MediaType.parse("application/vnd.oma.cab-address-book+xml"));

        String serviceInstanceToken = null;
        List<Line> lines = Lines.getInstance(mContext).getActiveLines();
        if (lines != null && lines.size() > 0)
        {
            serviceInstanceToken = lines.get(0).serviceInstanceToken;
        }
        else
        {
            if (mHTTPABResponseListener != null)
                mHTTPABResponseListener.createAddressBookInd(0, requestData);
            return;
        }
        
        if(mTracker != null)
        	mUserData.add(new Pair<String, String>("httpMethod", "PUT"));

        Call<ResponseBody> call = API.createAddressBook(entity, "Application/json", UCCMainApp.getInstance().generateUserAgent(), xmlBody, "SIT=" + serviceInstanceToken);
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                FileLogUtils.i(TAG, "CreateAddressBook onResponse:" + response.code());

                int responseCode = response.code();
                OkHttpUtils.trackWithUrl(response, mTracker);

                if (responseCode > 300 || responseCode < 200)
                {
                    // The "pab_ab" label marks whole-address-book operations, unlike the "pab_pcc"
                    // used for the contact card.
                    if (mHTTPABErrorHandler.handleABApiError(responseCode, entity, requestData, "pab_ab", "PUT"))
                    {
                        FileLogUtils.i(TAG, "createAddressBook error handled");
                        OkHttpUtils.trackErrorResponse(response.errorBody(), mTracker);
            			OkHttpUtils.stopTracking(mTracker, responseCode, response.headers(), "", mUserData);
                        return;
                    }
                }

                if (mHTTPABResponseListener != null)
                    mHTTPABResponseListener.createAddressBookInd(responseCode, requestData);
                mHTTPABErrorHandler.resetRetryRequestCount();

                OkHttpUtils.stopTracking(mTracker, responseCode, response.headers(), "", mUserData);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                FileLogUtils.i(TAG, "CreateAddressBook onFailure:" + t.getMessage());
                if (mHTTPABResponseListener != null)
                    mHTTPABResponseListener.createAddressBookInd(0, requestData);
                mHTTPABErrorHandler.resetRetryRequestCount();
                OkHttpUtils.stopTracking(mTracker, -1, null, t.getMessage(), mUserData);
            }
        });
    }

    /**
     * Fetches the created address book and hands the code, body text and entity to
     * getCreatedAddressBookInd; entity is echoed on every path so the listener knows which book
     * the reply is for.
     */
    public void getCreatedAddressBook(final String access_token, final String entity, final CloudContactRequestData requestData)
    {
        FileLogUtils.i(TAG, "getCreatedAddressBook() entity:" + entity);
        String serviceInstanceToken = null;
        List<Line> lines = Lines.getInstance(mContext).getActiveLines();
        if (lines != null && lines.size() > 0)
        {
            serviceInstanceToken = lines.get(0).serviceInstanceToken;
        }
        else
        {
            // Reports code 0 with empty data, matching the values onFailure sends.
            if (mHTTPABResponseListener != null)
                mHTTPABResponseListener.getCreatedAddressBookInd(0, "", entity, requestData);
            return;
        }
        
        if(mTracker != null)
        	mUserData.add(new Pair<String, String>("httpMethod", "GET"));
        
        Call<ResponseBody> call = API.getCreatedAddressBook(entity, "Application/json, application/vnd.oma.cab-address-book+xml", UCCMainApp.getInstance().generateUserAgent(), "SIT=" + serviceInstanceToken);
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                FileLogUtils.i(TAG, "getCreatedAddressBook onResponse:" + response.code());
                String data = "";
                // As in getPCC, data stays "" for non-2xx replies because their payload is in
                // errorBody, not body.
                if (response.body() != null)
                {
                    try
                    {
                        data = new String(response.body().bytes());
                        FileLogUtils.i(TAG, "getCreatedAddressBook onResponse:" + data);
                    }
                    catch (IOException e)
            		{
            			e.printStackTrace();
            		}
                }

                int responseCode = response.code();
                OkHttpUtils.trackWithUrl(response, mTracker);

                if (responseCode > 300 || responseCode < 200)
                {
                    // Errors are labelled "pab_ab" with "GET" for the handler.
                    if (mHTTPABErrorHandler.handleABApiError(responseCode, entity, requestData, "pab_ab", "GET"))
                    {
                        FileLogUtils.i(TAG, "getCreatedAddressBook error handled");
                        OkHttpUtils.trackErrorResponse(response.errorBody(), mTracker);
            			OkHttpUtils.stopTracking(mTracker, responseCode, response.headers(), "", mUserData);
                        return;
                    }
                }

                if (mHTTPABResponseListener != null)
                    mHTTPABResponseListener.getCreatedAddressBookInd(responseCode, data, entity, requestData);
                mHTTPABErrorHandler.resetRetryRequestCount();

                OkHttpUtils.stopTracking(mTracker, responseCode, response.headers(), "", mUserData);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                FileLogUtils.i(TAG, "getCreatedAddressBook onFailure:" + t.getMessage());
                if (mHTTPABResponseListener != null)
                    mHTTPABResponseListener.getCreatedAddressBookInd(0, "", entity, requestData);
                mHTTPABErrorHandler.resetRetryRequestCount();
                OkHttpUtils.stopTracking(mTracker, -1, null, t.getMessage(), mUserData);
            }
        });
    }

    /**
     * Creates or replaces one contact, addressed by entity and cardDAVUUIDOfContact, with an XML
     * element body built from forehems.
     */
    public void addUpdateIndividualContact(final String access_token, final String entity, final String cardDAVUUIDOfContact,
                                           IndividualContactDetail forehems, final CloudContactRequestData requestData)
    {
        FileLogUtils.i(TAG, "addUpdateIndividualContact() entity:" + entity + " contactId:" + cardDAVUUIDOfContact);

        String xmlDocument = XMLCreator.createNewOrUpdateIndividualContact(forehems);
        // Removes only this exact declaration string; a declaration written with other quoting,
        // spacing or encoding text is left in the body.
        xmlDocument = xmlDocument.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
        // The charset in the media type makes OkHttp encode the string as UTF-8.
        RequestBody xmlBody = RequestBody.create(xmlDocument, MediaType.parse("application/xcap-el+xml; charset=\"utf-8\""));

        String serviceInstanceToken = null;
        List<Line> lines = Lines.getInstance(mContext).getActiveLines();
        if (lines != null && lines.size() > 0)
        {
            serviceInstanceToken = lines.get(0).serviceInstanceToken;
        }
        else
        {
            // Passes "" as the contact ID, so on this path the listener cannot tell which contact
            // was meant except through requestData.
            if (mHTTPABResponseListener != null)
                mHTTPABResponseListener.addUpdateIndividualContactInd(0, "", entity, requestData);
            return;
        }
        
        if(mTracker != null)
        	mUserData.add(new Pair<String, String>("httpMethod", "PUT"));
        
        Call<ResponseBody> call = API.addUpdateIndividualContact(entity, cardDAVUUIDOfContact, "Application/json", UCCMainApp.getInstance().generateUserAgent(), xmlBody, "SIT=" + serviceInstanceToken);
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                FileLogUtils.i(TAG, "addUpdateIndividualContact onResponse:" + response.code());

                int responseCode = response.code();
                OkHttpUtils.trackWithUrl(response, mTracker);

                if (responseCode > 300 || responseCode < 200)
                {
                    // The "pab_single_ab" label marks single-contact operations for the error
                    // handler.
                    if (mHTTPABErrorHandler.handleABApiError(responseCode, entity, requestData, "pab_single_ab", "PUT"))
                    {
                        FileLogUtils.i(TAG, "addUpdateIndividualContact error handled");
                        OkHttpUtils.trackErrorResponse(response.errorBody(), mTracker);
                        OkHttpUtils.stopTracking(mTracker, responseCode, response.headers(), "", mUserData);
                        return;
                    }
                }

                if (mHTTPABResponseListener != null)
                    mHTTPABResponseListener.addUpdateIndividualContactInd(responseCode, cardDAVUUIDOfContact, entity, requestData);
                mHTTPABErrorHandler.resetRetryRequestCount();

                OkHttpUtils.stopTracking(mTracker, responseCode, response.headers(), "", mUserData);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                FileLogUtils.i(TAG, "addUpdateIndividualContact onFailure:" + t.getMessage());
                if (mHTTPABResponseListener != null)
                    mHTTPABResponseListener.addUpdateIndividualContactInd(0, "", entity, requestData);
                mHTTPABErrorHandler.resetRetryRequestCount();
                OkHttpUtils.stopTracking(mTracker, -1, null, t.getMessage(), mUserData);
            }
        });
    }

    /**
     * Deletes one contact; unlike addUpdateIndividualContact, it passes cardDAVUUIDOfContact to
     * the listener on every path, including no-line and failure.
     */
    public void deleteIndividualContact(final String access_token, final String entity, final String cardDAVUUIDOfContact,
                                        final CloudContactRequestData requestData)
	{
        FileLogUtils.i(TAG, "deleteIndividualContact() entity:" + entity + " contactID:" + cardDAVUUIDOfContact);

        String serviceInstanceToken = null;
        List<Line> lines = Lines.getInstance(mContext).getActiveLines();
        if (lines != null && lines.size() > 0)
        {
            serviceInstanceToken = lines.get(0).serviceInstanceToken;
        }
        else
        {
            if (mHTTPABResponseListener != null)
                mHTTPABResponseListener.deleteIndividualContactInd(0, cardDAVUUIDOfContact, entity, requestData);
            return;
        }
        
        if(mTracker != null)
        	mUserData.add(new Pair<String, String>("httpMethod", "DELETE"));
        
        // The contact ID goes to the API as its own argument next to entity; no body is sent.
        Call<ResponseBody> call = API.deleteContactFromAddressBook(entity, cardDAVUUIDOfContact, "Application/json", UCCMainApp.getInstance().generateUserAgent(), "SIT=" + serviceInstanceToken);
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                FileLogUtils.i(TAG, "deleteIndividualContact onResponse:" + response.code());

                int responseCode = response.code();
                OkHttpUtils.trackWithUrl(response, mTracker);

                if (responseCode > 300 || responseCode < 200)
                {
                    // Labelled "pab_single_ab" with "DELETE", so the handler can tell this apart
                    // from the single-contact PUT.
                    if (mHTTPABErrorHandler.handleABApiError(responseCode, entity, requestData, "pab_single_ab", "DELETE"))
                    {
                        FileLogUtils.i(TAG, "deleteIndividualContact error handled");
                        OkHttpUtils.trackErrorResponse(response.errorBody(), mTracker);
            			OkHttpUtils.stopTracking(mTracker, responseCode, response.headers(), "", mUserData);
                        return;
                    }
                }

                if (mHTTPABResponseListener != null)
                    mHTTPABResponseListener.deleteIndividualContactInd(responseCode, cardDAVUUIDOfContact, entity, requestData);
                mHTTPABErrorHandler.resetRetryRequestCount();

                OkHttpUtils.stopTracking(mTracker, responseCode, response.headers(), "", mUserData);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                FileLogUtils.i(TAG, "deleteIndividualContact onFailure:" + t.getMessage());
                if (mHTTPABResponseListener != null)
                    mHTTPABResponseListener.deleteIndividualContactInd(0, cardDAVUUIDOfContact, entity, requestData);
                mHTTPABErrorHandler.resetRetryRequestCount();
                OkHttpUtils.stopTracking(mTracker, -1, null, t.getMessage(), mUserData);
            }
        });
	}

    /**
     * Deletes the whole address book at entity and reports the code and entity to
     * deleteCreatedAddressBookInd.
     */
    public void deleteCreatedAddressBook(final String access_token, final String entity, final CloudContactRequestData requestData)
    {
        FileLogUtils.i(TAG, "deleteCreatedAddressBook() entity:" + entity);

        String serviceInstanceToken = null;
        List<Line> lines = Lines.getInstance(mContext).getActiveLines();
        if (lines != null && lines.size() > 0)
        {
            serviceInstanceToken = lines.get(0).serviceInstanceToken;
        }
        else
        {
            // Reports code 0 with entity, the same values the failure path uses, without touching
            // the network.
            if (mHTTPABResponseListener != null)
                mHTTPABResponseListener.deleteCreatedAddressBookInd(0, entity, requestData);
            return;
        }
        
        if(mTracker != null)
        	mUserData.add(new Pair<String, String>("httpMethod", "DELETE"));
        
        Call<ResponseBody> call = API.deleteCreatedAddressBook(entity, "Application/json", UCCMainApp.getInstance().generateUserAgent(), "SIT=" + serviceInstanceToken);

        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                FileLogUtils.i(TAG, "deleteCreatedAddressBook onResponse:" + response.code());

                int responseCode = response.code();
                OkHttpUtils.trackWithUrl(response, mTracker);

                if (responseCode > 300 || responseCode < 200)
                {
                    // Uses the "pab_ab" label shared with createAddressBook and
                    // getCreatedAddressBook, with "DELETE" as the method.
                    if (mHTTPABErrorHandler.handleABApiError(responseCode, entity, requestData, "pab_ab", "DELETE"))
                    {
                        FileLogUtils.i(TAG, "deleteCreatedAddressBook error handled");
                        OkHttpUtils.trackErrorResponse(response.errorBody(), mTracker);
            			OkHttpUtils.stopTracking(mTracker, responseCode, response.headers(), "", mUserData);
                        return;
                    }
                }

                if (mHTTPABResponseListener != null)
                    mHTTPABResponseListener.deleteCreatedAddressBookInd(responseCode, entity, requestData);
                // Reset after the listener call, as in every other request; a later consumed error
                // therefore starts from a fresh retry count.
                mHTTPABErrorHandler.resetRetryRequestCount();

                OkHttpUtils.stopTracking(mTracker, responseCode, response.headers(), "", mUserData);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                FileLogUtils.i(TAG, "deleteCreatedAddressBook onFailure:" + t.getMessage());
                if (mHTTPABResponseListener != null)
                    mHTTPABResponseListener.deleteCreatedAddressBookInd(0, entity, requestData);
                // Even a transport failure resets the retry count, so the error handler's count
                // only builds up across consumed HTTP errors.
                mHTTPABErrorHandler.resetRetryRequestCount();
                OkHttpUtils.stopTracking(mTracker, -1, null, t.getMessage(), mUserData);
            }
        });
    }
}
