package com.valsaro.digits.domain.dataaccess.httpft;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.messages.data.source.FileType;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.LoginUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * This class is responsible for resuming an HTTP file upload.
 * It first requests the upload info for the transaction, then either resumes the upload from the
 * last acknowledged range or uploads the whole file (with its thumbnail, if any) again.
 * The API calls are executed asynchronously with callbacks, where it invokes the
 * HTTPFTUploadListener with the result or error.
 */

public class HTTPFTUploadSession {
    private static final String TAG = "HTTPFTUploadSession";

    /**
     * These fields are set by resumeUploadContentFile before the first message is posted.
     * handleMessage and the callbacks read them later.
     */
    private String mRemoteUri = null;
    private String mFileUri = null;
    private String mThumbUri = null;
    private String mTransactionId = null;
    private String mUploadUrl = null;
    private String mContentRangeNewStart = null;
    private String mLineId = null;
    private Context mContext;

    public HTTPFTUploadSession(Context context) {
        mContext = context;
    }

    /*
     * Handles the response of the upload info request and decides
     * between resuming and a full upload.
     */
    retrofit2.Callback<ResponseBody> callbackGetUploadInfoRequest = new retrofit2.Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            FileLogUtils.i(TAG, "callbackGetUploadInfoRequest onResponse:" + response.code());
            // Only a 200 moves the flow forward. Any other code, a failure or an IOException ends
            // it with a log entry and a listener error.
            if (response.code() == 200) {
                String bodyString = null;
                try {
                    // bytes() reads the whole body, and new String decodes it with the default
                    // charset (UTF-8 on Android).
                    bodyString = new String(response.body().bytes());
                    FileLogUtils.i(TAG, "callbackGetUploadInfoRequest onResponse bodyString:" + bodyString);
                    HTTPFTPauseResumeInfo fTPauseResumeInfo = HTTPFTXmlParser.parseResumeUploadedFileContent(bodyString);
                    // A null parse result means there is no resumable state, so the whole file is
                    // uploaded again.
                    if (fTPauseResumeInfo != null) {
                        // go for the resume call
                        mUploadUrl = fTPauseResumeInfo.getDataUrl();
                        // The server's acknowledged range end becomes the start of the range sent
                        // next.
                        mContentRangeNewStart = fTPauseResumeInfo.getFileRangeEnd();
                        // The next request is started through the handler, so every step of the
                        // flow runs in handleMessage.
                        mHandler.sendEmptyMessage(UPLOADFILESTATE.HTTP_UPLOAD_RESUME.ordinal());
                    } else {
                        // go for the fresh call
                        mHandler.sendEmptyMessage(UPLOADFILESTATE.HTTP_UPLOAD_FULL.ordinal());
                    }
                } catch (IOException e) {
                    FileLogUtils.e(TAG, "onResponse:: IOException " + e);
                    if (mHTTPFTUploadListener != null) {
                        mHTTPFTUploadListener.fileTransferError(mTransactionId, Integer.toString(response.code()));
                    }
                }
            } else if (mHTTPFTUploadListener != null) {
                mHTTPFTUploadListener.fileTransferError(mTransactionId, Integer.toString(response.code()));
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            FileLogUtils.e(TAG, "callbackGetUploadInfoRequest onFailure:" + t.getMessage());
            if (mHTTPFTUploadListener != null) {
                mHTTPFTUploadListener.fileTransferError(mTransactionId, "timeout");
            }
        }
    };

    private HTTPFTUploadListener mHTTPFTUploadListener = null;

    public void setFTUploadListener(HTTPFTUploadListener ftUploadListener) {
        mHTTPFTUploadListener = ftUploadListener;
    }

    /*
     * All the responses from the UPLOAD_FILE as well as UPLOAD_THUMBNAIL
     * will be handled here.
     */
    retrofit2.Callback<ResponseBody> callbackDataUploadRequest = new retrofit2.Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            FileLogUtils.i(TAG, "callbackDataUploadRequest onResponse:" + response.code());
            if (response.code() == 200) {

                String bodyString = null;
                try {
                    bodyString = new String(response.body().bytes());
                    FileLogUtils.i(TAG, "callbackDataUploadRequest onResponse bodyString:" + bodyString);
                    // An empty body on a 200 is reported as an error with code "200".
                    if (!TextUtils.isEmpty(bodyString)) {
                        FileDetail fileDetail = HTTPFTXmlParser.parseUploadedFileContent(bodyString);
                        mHTTPFTUploadListener.fileTransferCompleted(mRemoteUri, mLineId, mTransactionId, fileDetail, null);

                    } else {
                        mHTTPFTUploadListener.fileTransferError(mTransactionId, Integer.toString(response.code()));
                    }
                } catch (IOException e) {
                    FileLogUtils.e(TAG, "callbackDataUploadRequest : onResponse:: IOException " + e);
                    if (mHTTPFTUploadListener != null) {
                        mHTTPFTUploadListener.fileTransferError(mTransactionId, Integer.toString(response.code()));
                    }
                }

            } else {
                if (mHTTPFTUploadListener != null) {
                    mHTTPFTUploadListener.fileTransferError(mTransactionId, Integer.toString(response.code()));
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            FileLogUtils.e(TAG, "callbackDataUploadRequest onFailure:" + t.getMessage());
            if (mHTTPFTUploadListener != null) {
                // Every transport failure is reported with the fixed code "timeout", whatever its
                // cause.
                mHTTPFTUploadListener.fileTransferError(mTransactionId, "timeout");
            }
        }
    };

    /**
     * Messages carry these ordinals as their what value. fromInteger maps them back by position,
     * so reordering or inserting constants changes which state a number means.
     */
    private enum UPLOADFILESTATE {
        HTTP_INIT,
        HTTP_INITIATE_GETUPLOADINFO_REQ,
        HTTP_UPLOADINFO_REQ_SUCESS,
        HTTP_UPLOAD_RESUME,
        HTTP_UPLOAD_FULL,
        HTTP_UPLOAD_PROGRESS,
        HTTP_UPLOAD_DONE;

        public static UPLOADFILESTATE fromInteger(int x) {
            switch (x) {
                case 0:
                    return HTTP_INIT;
                case 1:
                    return HTTP_INITIATE_GETUPLOADINFO_REQ;
                case 2:
                    return HTTP_UPLOADINFO_REQ_SUCESS;
                case 3:
                    return HTTP_UPLOAD_RESUME;
                case 4:
                    return HTTP_UPLOAD_FULL;
                case 5:
                    return HTTP_UPLOAD_PROGRESS;
                case 6:
                    return HTTP_UPLOAD_DONE;
            }
            // An unknown value gives null, which handleMessage ignores.
            return null;
        }
    }


    /**
     * Bound to the main looper, so every step runs on the main thread. That includes
     * calculateEncodedFileLength, which reads the whole file.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            UPLOADFILESTATE uploadFileState = UPLOADFILESTATE.fromInteger(msg.what);
            if (uploadFileState == null) {
                return;
            }
            // States without a case here do nothing.
            switch (uploadFileState) {
                case HTTP_INITIATE_GETUPLOADINFO_REQ:
                    HTTPEmptyReqApi apiEmpty = HTTPRetroClient.getEmptyRequestClient().create(HTTPEmptyReqApi.class);
                    // Without a line there is no SIT token. The flow stops here, and the listener
                    // is not called.
                    if(Lines.getInstance(mContext).getLineByLineId(mLineId)==null){
                        FileLogUtils.e(TAG," Couldnt get line info : "+mLineId);
                        break;
                    }
                    String strSItToken =Lines.getInstance(mContext).getLineByLineId(mLineId).serviceInstanceToken;
                    // For tid "abc", this requests base +
                    // "/restclient/V1/FCS/Upload?tid=abc&get_upload_info" with the header "SIT
                    // <token>" and " SIT" appended to the user agent.
                    Call<ResponseBody> callPost2 = apiEmpty.getUploadFileInfoHTTPRequest(LoginUtils.getInstance().getFTReferenceHttpUrl() +
                                    "/restclient/V1/FCS/Upload?tid=" + mTransactionId + "&get_upload_info",
                            "SIT " + strSItToken,
                            UCCMainApp.getInstance().generateUserAgent() + " SIT");
                    callPost2.enqueue(callbackGetUploadInfoRequest);
                    break;

                case HTTP_UPLOAD_RESUME:
                    HTTPFTFileUploadReqApi api = HTTPRetroClient.getUploadRequestClient().create(HTTPFTFileUploadReqApi.class);
                    if(Lines.getInstance(mContext).getLineByLineId(mLineId)==null){
                        FileLogUtils.e(TAG," Couldnt get line info : "+mLineId);
                        break;
                    }

                    final File fileNew = new File(mFileUri);

                    // encode file and calculate size...
                    long encodedFileSize = calculateEncodedFileLength(fileNew);
                    // mContentRangeNewStart comes from the parsed upload info. A null or
                    // non-numeric value throws here, on the main thread.
                    HTTPFileResumeUploadReq fileResumeUploadReq =
                            new HTTPFileResumeUploadReq(fileNew, null, encodedFileSize, Long.parseLong(mContentRangeNewStart));

                    String strSItToken2 = Lines.getInstance(mContext).getLineByLineId(mLineId).serviceInstanceToken;
                    // With start "1000" and an encoded size of 5000, this gives "1000-5000/5000".
                    // The end is the total size itself.
                    String strContentRange = mContentRangeNewStart + "-" + encodedFileSize + "/" + encodedFileSize;

                    Call<ResponseBody> callImageUpload2 = api.resumeUploadImage(mUploadUrl,
                            "SIT " + strSItToken2,
                            "*/*",
                            UCCMainApp.getInstance().generateUserAgent() + " SIT",
                            strContentRange, fileResumeUploadReq);
                    callImageUpload2.enqueue(callbackDataUploadRequest);
                    break;

                case HTTP_UPLOAD_FULL:

                    final HTTPFTFileUploadReqApi fullUploadReqApi = HTTPRetroClient.getUploadRequestClient().create(HTTPFTFileUploadReqApi.class);

                    // The tid travels as a plain-text form field with no file name.
                    final MultipartBody.Part tid = MultipartBody.Part.createFormData("tid", null,
                            RequestBody.create(mTransactionId, MediaType.parse("text/plain")));

                    MultipartBody.Part partThumbFile = null;
                    // A thumbnail part is built only for a non-empty path. Otherwise it stays null
                    // and Retrofit leaves it out of the request.
                    if (mThumbUri != null && !mThumbUri.isEmpty()) {
                        final File thumbNailFile = new File(mThumbUri);
                        RequestBody thumbnail = RequestBody.create(HTTPFTSession.createEncodedThumbnailData(thumbNailFile, true), MediaType.parse("image/jpeg"));

                        // The thumbnail name gets a "th_" prefix, so photo.jpg is sent as
                        // th_photo.jpg.
                        partThumbFile = HTTPFTSession.createFormData("Thumbnail", "th_" + thumbNailFile.getName(), thumbnail, true);
                    }

                    final File actualFile = new File(mFileUri);
                    final long encodedFDataSize = calculateEncodedFileLength(actualFile);
                    HTTPFileUploadRequest fileUploadRequest =
                            new HTTPFileUploadRequest(actualFile, null, encodedFDataSize, true);

                    MultipartBody.Part filePart = HTTPFTSession.createFormData("File", actualFile.getName(), fileUploadRequest, true);

                    String strSItToken1 = null;

                    // This check runs after the parts are built, so a missing line discards them
                    // without sending.
                    if(Lines.getInstance(mContext).getLineByLineId(mLineId)==null){
                        FileLogUtils.e(TAG," Couldnt get line info : "+mLineId);
                        break;
                    }
                    strSItToken1 = Lines.getInstance(mContext).getLineByLineId(mLineId).serviceInstanceToken;


                    Call<ResponseBody> callImageUpload1 = fullUploadReqApi.uploadImage("SIT " + strSItToken1,
                            "*/*",
                            UCCMainApp.getInstance().generateUserAgent() + " SIT", tid, partThumbFile, filePart);
                    callImageUpload1.enqueue(callbackDataUploadRequest);
                    break;
            }
        }
    };

    /**
     * This method will initiate the request to resume sending a file to the sender mentioned in @param,
     * which is invoked by the sender, given a fileuri and
     * thumbnail file uri as input. This will perform 2 set of API calls internally, 1st being to get the latest
     * upload file info.(url and the last contentRangeStart). This should not take a lot of time, so  its asynchronous
     * and will send a message to start the actual file upload operation as 2nd step.
     * Its asynchronous, so uses retrofit to execute the call the https call. The listeners are invoked depending on if upload is completed,
     * started or error
     *  @param remoteUri sender uri
     * @param lineId line id specified for http file receive
     * @param transactionIdTemp tid of the chat bubble before new-msg id is created
     * @param fileUri Actual file uri for upload
     * @param thumbTempUrl thumbnail file uri if any
     * @param type Type of the file (IMAGE or FILE_TRANSFER)
     */

    public void resumeUploadContentFile(String remoteUri, String lineId, String transactionIdTemp,
                                        String fileUri, String thumbTempUrl, FileType type) {
        // All fields are stored before the message is posted, because handleMessage reads them
        // when the message arrives.
        mRemoteUri = remoteUri;
        mLineId = lineId;
        mFileUri = fileUri;
        mThumbUri = thumbTempUrl;

        mTransactionId = transactionIdTemp;
        mHandler.sendEmptyMessage(UPLOADFILESTATE.HTTP_INITIATE_GETUPLOADINFO_REQ.ordinal());
    }


    /**
     * This reads a file in chunks and encoded each chunk of data, calculates the base64 encoded data.
     * Its a encodable transmission method.
     *
     * @param actualFile actual file object
     * @return actual base64 encoded file data size
     */
    private long calculateEncodedFileLength(File actualFile) {
        // The size is the sum of per-chunk encoded lengths. It matches only a sender that encodes
        // in the same chunk size with the same flags, so change the two together. It returns what
        // was counted before a read error, and 0 if the file cannot be opened.
        long encodedFSize = 0;
        // 11400 is a multiple of 3, so full chunks need no padding. One full chunk gives 3800
        // groups of 3 bytes, which is 15200 base64 characters before line breaks.
        byte buffer[] = new byte[11400];
        try (FileInputStream in1 = new FileInputStream(actualFile)) {
            int bytesRead;
            while ((bytesRead = in1.read(buffer)) != -1) {
                // Flag 1 is Base64.NO_PADDING. NO_WRAP is not set, so line breaks count toward the
                // length.
                byte[] base64EncodedFile = Base64.encode(buffer, 0, bytesRead, 1);
                encodedFSize = encodedFSize + base64EncodedFile.length;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            FileLogUtils.d(TAG, "createBase64EncodedFile :" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            FileLogUtils.d(TAG, "createBase64EncodedFile :" + e.getMessage());
        }
        return encodedFSize;
    }
}
