/*
 * Retrofit contract that fetches a user profile with a GET to a full URL supplied per call,
 * passing Accept, User-Agent and Authorization headers and returning the raw response body.
 */
package com.valsaro.digits.esflow;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

public interface HTTPIAMProfileRequestAPI {
    
    @GET
	Call<ResponseBody> getIAMUserProfile(@Url String url,
										 @Header("Accept") String contentType,
							   			 @Header("User-Agent") String userAgent,
							   			 @Header("Authorization") String authorization);
}
