/*
 * Retrofit declaration of the WSG bulk-delete call. hasBody=true is needed because Retrofit
 * rejects a body on a plain DELETE, and the entity path segment is inserted without further
 * escaping, so callers must pass it already encoded.
 */
package com.valsaro.digits.domain.dataaccess.httpbulkdelete;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface HTTPBulkDeleteRequestAPI {
    @HTTP(method = "DELETE", path = "/phone20/mStoreRelay/oemclient/nms/v1/ums/{entity}/objects/operations/bulkDelete", hasBody = true)
    Call<ResponseBody> bulkDeleteFromWSG(@Path(value = "entity", encoded = true) String entity, @Header("Accept") String accept, @Header("User-Agent") String userAgent, @Header("Authorization") String sitAuthToken, @Body RequestBody body );

}
