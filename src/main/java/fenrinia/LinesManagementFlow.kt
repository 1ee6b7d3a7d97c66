/*
 * Opens DMSMainActivity with frgName set to LinesManagementFragment, along with IDs, token, role
 * type and ban as extras. If the token or tmoID is empty, it starts nothing and only logs.
 */
package fenrinia

import android.content.Context
import android.content.Intent
import com.valsaro.dsdk.sdk.model.DMSFlow
import com.valsaro.dsdk.ui.DMSMainActivity
import app.common.SdkLogger

class LinesManagementFlow(
    val mContext: Context, val tmoID: String, val accessToken: String, val primaryMsisdn: String?,
    val msisdnToShare: String?, val userRoleTypeStr:String, val userBan:String
) : DMSFlow(mContext) {

    override fun start() {
        // Unlike DeviceManagementFlow, this flow logs the empty-input case against
        // DMSMainActivity's companion instead of itself.
        if (accessToken.isNotEmpty() && tmoID.isNotEmpty()) {
            val flowIntent = Intent(mContext, DMSMainActivity::class.java)
            flowIntent.putExtra("frgName", "LinesManagementFragment")
            flowIntent.putExtra("tmoID", tmoID)
            flowIntent.putExtra("accessToken", accessToken)
            primaryMsisdn?.also { flowIntent.putExtra("primaryMsisdn", it) }
            // Each optional number becomes an extra only when it is non-null, so a missing value
            // leaves its key out of the Intent.
            msisdnToShare?.also { flowIntent.putExtra("msisdnToShare", it) }
            flowIntent.putExtra("key_user_role_type", userRoleTypeStr)
            flowIntent.putExtra("key_user_ban",userBan)
            mContext.startActivity(flowIntent)
        } else { SdkLogger.log(DMSMainActivity, "accessToken or tmoID is empty", "i") }
    }


}
