/*
 * Stand-in for the view binding that the biometric sign-in SDK's build generates for its
 * nnl_asmsdk_cor_conf_confirmation_layout (com.dorrotro common, not served); the layout is in
 * src/main/res with the views ConfirmationActivity uses.
 */
package com.dorrotro.android.common.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.valsaro.asdkfat.R

class NnlAsmsdkCorConfConfirmationLayoutBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val asmPresenceAuthorizeButton: Button,
    @JvmField val asmPresenceDeclineButton: Button,
    @JvmField val asmPresenceTextView: TextView,
    @JvmField val transactionContent: ImageView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false):
            NnlAsmsdkCorConfConfirmationLayoutBinding {
            val root = inflater.inflate(R.layout.nnl_asmsdk_cor_conf_confirmation_layout, parent, false)
            if (attachToParent) parent!!.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): NnlAsmsdkCorConfConfirmationLayoutBinding {
            fun <T : View> find(id: Int): T = rootView.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
            return NnlAsmsdkCorConfConfirmationLayoutBinding(
                rootView as LinearLayout,
                find(R.id.asm_presence_authorize_button),
                find(R.id.asm_presence_decline_button),
                find(R.id.asm_presence_text_view),
                find(R.id.transaction_content),
            )
        }
    }
}
