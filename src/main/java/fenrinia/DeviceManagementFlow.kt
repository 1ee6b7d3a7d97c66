/*
 * Opens DeviceManagementActivity with the user's IDs and token passed as Intent extras. It does
 * this only when both accessToken and tmoID are non-empty; otherwise it logs and starts nothing.
 */
package fenrinia

import android.content.Context
import android.content.Intent
import com.valsaro.dsdk.sdk.model.DMSFlow
import com.valsaro.dsdk.ui.DeviceManagementActivity
import app.common.SdkLogger

class DeviceManagementFlow(
    val mContext: Context, val tmoID: String, val accessToken: String,
    val primaryMsisdn: String?, val deviceId: String, val userId: String
) : DMSFlow(mContext) {
    override fun start() {
        if (accessToken.isNotEmpty() && tmoID.isNotEmpty()) {
            val flowIntent = Intent(mContext, DeviceManagementActivity::class.java)
            flowIntent.putExtra("tmoID", tmoID)
            flowIntent.putExtra("accessToken", accessToken)
            // The key is added only when primaryMsisdn is non-null, so the receiving activity
            // finds it absent instead of null.
            primaryMsisdn?.also { flowIntent.putExtra("primaryMsisdn", it) }
            flowIntent.putExtra("deviceId", deviceId)
            flowIntent.putExtra("key_user_id", userId)
            mContext.startActivity(flowIntent)
        } else {
            SdkLogger.log(this, "accessToken or tmoID is empty", "i")
        }
    }


}
