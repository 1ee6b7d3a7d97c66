/*
 * Carries the full List<LineResponseV2> type so the device-line cache can be parsed into that
 * list.
 */
package app.addline

import com.google.gson.reflect.TypeToken
import com.valsaro.dsdk.sdk.model.response.LineResponseV2

class DeviceLineListToken : TypeToken<List<LineResponseV2>>()
