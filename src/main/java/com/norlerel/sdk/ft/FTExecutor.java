/*
 * Performs one HTTP request on a pool thread and reports the outcome to a ResponseListener. run()
 * hands off to executeHTTPRequest, which opens a Firebase-instrumented connection, sets the method
 * and headers, and writes the optional JSON body. It then reads the status and picks a callback
 * from the status code, the content type and the request category. Each connection call is
 * bracketed by AppDynamics InstrumentationCallbacks. CPIM replies go through a temporary file, and
 * the finally block disconnects the connection and deletes that file.
 */
package com.norlerel.sdk.ft;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.norlerel.sdk.BuildConfig;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.conn.VolleyController;
import com.norlerel.sdk.ft.listener.ResponseListener;
import com.norlerel.sdk.ft.req.HttpJsonObjectRequest;
import com.norlerel.sdk.logger.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Runnable that executes a single file transfer HTTP request.
 */
public class FTExecutor implements Runnable {

    private final static String TAG = FTExecutor.class.getSimpleName();
    /**
     * Numeric method code. Only 0, 1 and 2 set GET, POST and PUT on the connection; getHTTPMethod
     * knows more codes, but it only builds the debug log text.
     */
    private int method = 0;
    private String url = null;
    private String jsonBody = null;
    private ResponseListener listener;
    /**
     * Every entry becomes a request header. It is iterated without a check, so it must not be
     * null.
     */
    private Map<String, String> headerParams;
    /**
     * HTTP_EMPTY_FILE_UPLOAD changes the outcome: a 401, or a non-CPIM reply from 200 to 399, is
     * reported as success without reading the body. The value is dereferenced in the debug log and
     * on the plain success path, so it must be set.
     */
    private HttpJsonObjectRequest.Request requestCategory=null;

    public FTExecutor(int method, Map<String, String> headerParams, String url, String jsonBody,
                      ResponseListener listener, HttpJsonObjectRequest.Request requestCategory) {
        this.listener = listener;
        this.method = method;
        this.headerParams = headerParams;
        this.url = url;
        this.jsonBody = jsonBody;
        this.requestCategory = requestCategory;
    }

    @Override
    public void run() {
        executeHTTPRequest();
    }

    private void executeHTTPRequest() {
        Log.d(TAG, "executeHTTPRequest ==>> START");

        HttpURLConnection urlConnection = null;
        File tempFile = null;
        try {
            // A malformed address throws here, and the first catch below reports it separately
            // from other I/O failures.
            URL url = new URL(this.url);
            // instrument wraps the connection so Firebase Performance Monitoring records it. The
            // cast requires an http or https URL.
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection
                    .instrument(url.openConnection());

            // 0 = GET, 1 = POST, 2 = PUT
            switch (method) {
                case 0:
                    urlConnection.setRequestMethod("GET");
                    break;
                case 1:
                    urlConnection.setRequestMethod("POST");
                    break;
                case 2:
                    urlConnection.setRequestMethod("PUT");
                    break;
                // Other codes leave the connection's request method untouched.
                default:
                    break;
            }

            for (Map.Entry<String, String> headerParam : headerParams.entrySet()) {
                urlConnection.setRequestProperty(headerParam.getKey(), headerParam.getValue());
            }
            // Only debug builds log the headers, the target and the whole body.
            if (BuildConfig.DEBUG) {
                Log.i(TAG, "Sending HTTP ==>> " + getHTTPMethod() + " " + urlConnection.getRequestProperties().entrySet());
                Log.i(TAG, "Sending to URL ==>> " + this.url);
                Log.i(TAG, "Sending "+requestCategory.toString()+" ==>> " + jsonBody);
            }
            for (Map.Entry<String, List<String>> stringListEntry : urlConnection.getRequestProperties().entrySet()) {
                String header = "";
                for (String v : stringListEntry.getValue()) {
                    header += (v + ",");
                }
            }

            // A null body sends no payload. With a body, output is enabled before getOutputStream,
            // which opens the connection itself.
            if (jsonBody != null) {
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // Every instrumented step follows one pattern: requestAboutToBeSent before the
                // call, then requestSent or requestHarvestable on success. On IOException it calls
                // networkError and rethrows, so the outer catch still reports the failure to the
                // listener.
                InstrumentationCallbacks.requestAboutToBeSent(urlConnection);
                OutputStream out;
                try {
                    out = urlConnection.getOutputStream();
                    InstrumentationCallbacks.requestSent(urlConnection);
                } catch (IOException e) {
                    InstrumentationCallbacks.networkError(urlConnection, e);
                    throw e;
                }
                OutputStream os = new BufferedOutputStream(out);
                // getBytes uses the platform default charset. Closing the buffered stream also
                // closes the request's output stream and ends the body.
                os.write(jsonBody.getBytes());
                os.flush();
                os.close();
            }

            InstrumentationCallbacks.requestAboutToBeSent(urlConnection);
            try {
                // If getOutputStream already opened the connection, HttpURLConnection ignores this
                // connect call.
                urlConnection.connect();
                InstrumentationCallbacks.requestSent(urlConnection);
            } catch (IOException e) {
                InstrumentationCallbacks.networkError(urlConnection, e);
                throw e;
            }

            InstrumentationCallbacks.requestAboutToBeSent(urlConnection);
            int responseCode;
            try {
                // getResponseCode returns -1 when the reply is not valid HTTP; the below-200
                // branch then treats it as an error.
                responseCode = urlConnection.getResponseCode();
                InstrumentationCallbacks.requestHarvestable(urlConnection);
            } catch (IOException e) {
                InstrumentationCallbacks.networkError(urlConnection, e);
                throw e;
            }
            InstrumentationCallbacks.requestAboutToBeSent(urlConnection);
            String responseMessage;
            try {
                responseMessage = urlConnection.getResponseMessage();
                InstrumentationCallbacks.requestHarvestable(urlConnection);
            } catch (IOException e) {
                InstrumentationCallbacks.networkError(urlConnection, e);
                throw e;
            }
            InstrumentationCallbacks.requestAboutToBeSent(urlConnection);
            String responseContentType = urlConnection.getContentType();
            InstrumentationCallbacks.requestHarvestable(urlConnection);
            InstrumentationCallbacks.requestAboutToBeSent(urlConnection);
            String responseEncoding = urlConnection.getContentEncoding();
            InstrumentationCallbacks.requestHarvestable(urlConnection);
            // This summary is logged in every build, unlike the request details above.
            Log.i(TAG, "Received HTTP requestCategory ==>> "+requestCategory+" :: responseCode ==>> " + responseCode + " :: responseMessage == " + responseMessage+" :: response ContentType == "+responseContentType+" :: response Encoding == "+responseEncoding);

            InstrumentationCallbacks.requestAboutToBeSent(urlConnection);
            // The exact header value is compared against Message/CPIM below and passed to
            // saveMultipart.
            String contentType=urlConnection.getContentType();
            InstrumentationCallbacks.requestHarvestable(urlConnection);
            InstrumentationCallbacks.requestAboutToBeSent(urlConnection);
            String contentEncoding=urlConnection.getContentEncoding();
            InstrumentationCallbacks.requestHarvestable(urlConnection);

            boolean unauthorizedEmptyUpload = false;
            if (requestCategory == HttpJsonObjectRequest.Request.HTTP_EMPTY_FILE_UPLOAD) {
                InstrumentationCallbacks.requestAboutToBeSent(urlConnection);
                int emptyUploadCode;
                try {
                    emptyUploadCode = urlConnection.getResponseCode();
                    InstrumentationCallbacks.requestHarvestable(urlConnection);
                } catch (IOException e) {
                    InstrumentationCallbacks.networkError(urlConnection, e);
                    throw e;
                }
                // An empty-file upload answered with 401 counts as success. The listener gets "Ok"
                // and the body is never read.
                unauthorizedEmptyUpload = emptyUploadCode == 401;
            }

            if (unauthorizedEmptyUpload) {
                listener.onSuccessResponse("Ok");
            } else {
                InstrumentationCallbacks.requestAboutToBeSent(urlConnection);
                int lowerCheckCode;
                try {
                    lowerCheckCode = urlConnection.getResponseCode();
                    InstrumentationCallbacks.requestHarvestable(urlConnection);
                } catch (IOException e) {
                    InstrumentationCallbacks.networkError(urlConnection, e);
                    throw e;
                }
                // Codes below 200, including -1, go to onErrorResponse with the error stream's
                // text. readInputStream turns a missing error stream into an empty string.
                if (lowerCheckCode < 200) {
                    //informational
                    listener.onErrorResponse(readInputStream(InstrumentationCallbacks.getErrorStream(urlConnection)));
                } else {
                    InstrumentationCallbacks.requestAboutToBeSent(urlConnection);
                    int upperCheckCode;
                    try {
                        upperCheckCode = urlConnection.getResponseCode();
                        InstrumentationCallbacks.requestHarvestable(urlConnection);
                    } catch (IOException e) {
                        InstrumentationCallbacks.networkError(urlConnection, e);
                        throw e;
                    }
                    // For example, 404 or 500 reports the error body as the failure message, while
                    // codes from 200 to 399 fall through to the success branches.
                    if (upperCheckCode >= 400) {
                        listener.onErrorResponse(readInputStream(InstrumentationCallbacks.getErrorStream(urlConnection)));
                    } else if ("Message/CPIM".equalsIgnoreCase(contentType)) {
                        String tempFileName;
                        try {
                            // The file is created in the app's external cache directory under a
                            // name with a random part. Only its name is passed on, and the finally
                            // block deletes the file.
                            tempFile=File.createTempFile("temp-lmm-file", ".txt", SDKManager.getAppContext().getExternalCacheDir());
                            tempFileName = tempFile.getName();
                        } catch (IOException e) {
                            Log.v(TAG, "e.printStackTrace(): " + e.toString());
                            // If the file cannot be created, a null name is handed to
                            // saveMultipart.
                            tempFileName = null;
                        }
                        String response= FTUtils.saveMultipart(InstrumentationCallbacks.getInputStream(urlConnection), tempFileName, contentType,contentEncoding);
                        Log.v(TAG,"executeHTTPRequest Message/CPIM content , response in FTExecutor-->"+response);
                        // A null result from saveMultipart is reported as an error with a null
                        // message.
                        if(response!=null)
                            listener.onSuccessResponse(response);
                        else
                            listener.onErrorResponse(null);

                    } else {
                        // Empty-file uploads succeed with "ok" and the body is left unread. Other
                        // categories receive the whole body as text.
                        if(requestCategory.equals(HttpJsonObjectRequest.Request.HTTP_EMPTY_FILE_UPLOAD))
                            listener.onSuccessResponse("ok");
                        else
                             listener.onSuccessResponse(readInputStream(InstrumentationCallbacks.getInputStream(urlConnection)));
                    }
                }
            }

        } catch (MalformedURLException e) {
            // MalformedURLException extends IOException, so it must be caught first. The listener
            // gets the exception's class name as its message.
            Log.e(TAG, "==>> MalformedURL", e);
            listener.onErrorResponse("MalformedURLException");
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        } catch (IOException e) {
            Log.w(TAG, "==>> IOException", e);
            listener.onErrorResponse("IOException");
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        } finally {
            // This runs after the listener callback and on every path, including errors, so the
            // connection is always released once the request ends.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            // The temporary CPIM file is removed whatever the outcome, so saveMultipart's output
            // must be fully consumed inside the try block.
            if(tempFile!=null && tempFile.exists()) {
                tempFile.delete();
            }
        }
    }//executeHTTPRequest


    /**
     * Maps the method code to a VolleyController.Method name for the debug log. Codes 0 to 7 give
     * GET, POST, PUT, DELETE, HEAD, OPTIONS, TRACE and PATCH; -1 and any other code give
     * DEPRECATED_GET_OR_POST.
     */
    private String getHTTPMethod() {
        VolleyController.Method method = VolleyController.Method.DEPRECATED_GET_OR_POST;
        switch (this.method) {
            case -1:
                method = VolleyController.Method.DEPRECATED_GET_OR_POST;
                break;
            case 0:
                method = VolleyController.Method.GET;
                break;
            case 1:
                method = VolleyController.Method.POST;
                break;
            case 2:
                method = VolleyController.Method.PUT;
                break;
            case 3:
                method = VolleyController.Method.DELETE;
                break;
            case 4:
                method = VolleyController.Method.HEAD;
                break;
            case 5:
                method = VolleyController.Method.OPTIONS;
                break;
            case 6:
                method = VolleyController.Method.TRACE;
                break;
            case 7:
                method = VolleyController.Method.PATCH;
                break;
            default:
                break;
        }
        return method.toString();
    }

    /**
     * Reads the stream with the default charset and returns its text, or "" for a null stream.
     * Lines are joined with no separator, so "a\nb" becomes "ab". On a read error the text read so
     * far is returned, and the stream is always closed.
     */
    private String readInputStream(InputStream is) {
        if (is == null) return "";
        InputStreamReader in = new InputStreamReader(is);
        BufferedReader reader = new BufferedReader(in);

        String line = null;
        StringBuilder responseBuilder = new StringBuilder();
        try {
            while ((line = reader.readLine()) != null) {
                responseBuilder.append(line);
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException ", e);
        } catch(Exception e) {
            Log.e(TAG, "Exception", e);
        }finally {
            if(is!=null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException", e);
                }
            }
        }

        // The whole response body is logged at verbose level.
        Log.v(TAG, "Response readInputStream-->" + responseBuilder.toString());
        return responseBuilder.toString();
    }
}
