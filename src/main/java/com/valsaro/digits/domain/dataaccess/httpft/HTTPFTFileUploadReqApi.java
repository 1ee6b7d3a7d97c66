/*
 * Declares the Retrofit calls that carry file data to the upload service: a full multipart upload
 * and a ranged resume.
 */
package com.valsaro.digits.domain.dataaccess.httpft;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface HTTPFTFileUploadReqApi {
    /**
     * Sends three parts: tid, thumbnail and file. HTTPFTUploadSession passes a null thumbnail part
     * when it has no thumbnail URI, and Retrofit leaves a null part out of the request.
     */
    @Multipart
    @POST("/restclient/V1/FCS/Upload/")
    Call<ResponseBody> uploadImage(@Header("Authorization") String strSItToken, @Header("Accept") String strAcceptType,
                                   @Header("User-Agent") String strUserAgent, @Part MultipartBody.Part partTid,
                                   @Part MultipartBody.Part partThumFile, @Part MultipartBody.Part partActualFile);

    /**
     * Uploads to the dataUrl taken from the resume info. For example, a start of 5000 and an
     * encoded size of 12000 give the range "5000-12000/12000".
     */
    @PUT
    Call<ResponseBody> resumeUploadImage(@Url String url, @Header("Authorization") String strSItToken, @Header("Accept") String strAcceptType,
                                         @Header("User-Agent") String strUserAgent, @Header("Content-Range") String strContentRange,
                                         @Body RequestBody body);

}
