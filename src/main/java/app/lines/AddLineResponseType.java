/*
 * Gson TypeToken subclass that captures the AddLineResponse type for reflection.
 */
package app.lines;

import com.google.gson.reflect.TypeToken;
import com.valsaro.dsdk.sdk.model.response.AddLineResponse;

public final class AddLineResponseType extends TypeToken<AddLineResponse>{}
