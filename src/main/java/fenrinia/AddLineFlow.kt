/*
 * Starts the add-line screen through AddLineActivity's launcher. The context must be an
 * AppCompatActivity, or the cast throws.
 */
package fenrinia

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.valsaro.dsdk.sdk.model.DMSFlow
import com.valsaro.dsdk.ui.AddLineActivity

class AddLineFlow(val mContext: Context, val tmoID: String, val accessToken: String) : DMSFlow(mContext) {
    override fun start() {
        AddLineActivity
            .Companion
            .launch(mContext as AppCompatActivity, tmoID, accessToken)
    }
}
