/*
 * Handles the result of a message content download. On HTTP 200 with a body, it starts
 * WorkerThreadService with the body as JSON so the messages for the given line are parsed.
 */
package com.valsaro.digits.domain.dataaccess.httpmessagefetch;

import android.content.Context;
import android.content.Intent;

import com.valsaro.digits.common.WorkerThreadService;
import com.valsaro.digits.util.FileLogUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HTTPMessageFetchCallback implements Callback<ResponseBody> {

    private final String TAG = HTTPMessageFetchCallback.class.getName();
    private Context mContext = null;
    private String mLineId = "";


    /**
     * The line id given here is forwarded to the parsing service along with the data.
     */
    HTTPMessageFetchCallback(Context context, String lineId) {
        this.mLineId = lineId;
        this.mContext = context;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        FileLogUtils.d(TAG, "HTTPMessageFetchCallback onResponse:" +response.code() + " \n"+response.toString() + " \n response body : "+ response.body());
        if (response.code() == 200) {
            if(response.body() != null){
                String json;
                try {
                    // bytes() reads the whole streamed body into memory and closes it. new String
                    // uses the platform default charset, which is UTF-8 on Android.
                    json = new String(response.body().bytes());
                    Intent tIntent = new Intent(mContext, WorkerThreadService.class);
                    tIntent.putExtra("JSON_Data", json);
                    tIntent.putExtra("PNS_Fetch", true);
                    tIntent.putExtra("lineid", mLineId);
                    tIntent.putExtra("manualsync", false);
                    tIntent.setAction("action.MESSAGES_PARSE_DATA");
                    mContext.startService(tIntent);
                    FileLogUtils.d(TAG, " Start service ");
                } catch (Exception e) {
                    FileLogUtils.e(TAG, " IOException " +String.valueOf(response.body()));
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Network failures are only logged, and so are non-200 responses above.
        FileLogUtils.i(TAG, "HTTPMessageFetchCallback onFailure:" +t.getMessage());
    }


}
