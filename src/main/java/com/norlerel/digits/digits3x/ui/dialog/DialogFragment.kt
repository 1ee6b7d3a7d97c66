/*
 * Builds an AlertDialog hosted in a DialogFragment from values that a nested Builder writes into a
 * fresh fragment instance. The Builder's setters store text, resource ids, listeners, a custom
 * view and an optional style, and create hands back that same instance. When the framework calls
 * onCreateDialog, those fields become AlertDialog.Builder calls. onStart then sets both button
 * captions to all caps.
 */
package com.norlerel.digits.digits3x.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View

/**
 * Built through Builder, which writes these fields directly. The fragment manager re-creates it
 * after rotation through the public constructor, without them.
 */
class DialogFragment : androidx.fragment.app.DialogFragment() {

    private var message : String? = null
    private var messageRes : Int? = null
    private var title : String? = null
    private var titleRes : Int? = null
    private var positiveListener : DialogInterface.OnClickListener? = null
    private var negativeListener : DialogInterface.OnClickListener? = null
    private var positiveTextRes : Int? = null
    private var negativeTextRes : Int? = null
    private var customView : View? = null
    private var styleId : Int? = null

    // Cache the button views
    private val okButton by lazy {
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
    }
    private val cancelButton by lazy {
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A non-null styleId picks the themed AlertDialog.Builder constructor, and null falls back
        // to the default theme.
        val builder = styleId?.let {
            AlertDialog.Builder(requireContext(), it)
        } ?: AlertDialog.Builder(requireContext())
        // A non-empty title string wins over titleRes. When the string is null or empty and
        // titleRes is null too, the dialog gets no title.
        if(title.isNullOrEmpty()) {
            titleRes?.let {
                builder.setTitle(it)
            }
        } else {
            builder.setTitle(title)
        }
        // The message follows the same rule: a non-empty string first, then the resource id.
        if(message.isNullOrEmpty()) {
            messageRes?.let {
                builder.setMessage(it)
            }
        } else {
            builder.setMessage(message)
        }
        // A button is added only when its text resource is set, and its listener may stay null.
        positiveTextRes?.let {
            builder.setPositiveButton(it,positiveListener)
        }
        negativeTextRes?.let {
            builder.setNegativeButton(it,negativeListener)
        }
        customView?.let {
            builder.setView(it)
        }

        return builder.create()
    }

    /**
     * This runs after super.onStart, which shows the dialog, so the lazy getButton lookups find
     * built buttons. The lazy properties then keep the first views they return.
     */
    override fun onStart() {
        super.onStart()
        okButton.isAllCaps = true
        cancelButton.isAllCaps = true
    }

    class Builder(styleId : Int? = null
    ) {
        /**
         * Each Builder owns one fragment, and create returns that same instance, so setter calls
         * made after create still change it.
         */
        private val mDialogFragment : DialogFragment = DialogFragment()

        fun setMessage(message: Int): Builder {
            mDialogFragment.messageRes = message
            return this
        }

        fun setMessage(message: String): Builder {
            mDialogFragment.message = message
            return this
        }

        fun setTitle(title: Int): Builder {
            mDialogFragment.titleRes = title
            return this
        }

        fun setTitle(title: String): Builder {
            mDialogFragment.title = title
            return this
        }

        fun setPositiveButton(
            textId: Int,
            listener: DialogInterface.OnClickListener? = null
        ): Builder {
            mDialogFragment.positiveTextRes = textId
            mDialogFragment.positiveListener = listener
            return this
        }

        fun setNegativeButton(
            textId: Int,
            listener: DialogInterface.OnClickListener? = null
        ): Builder {
            mDialogFragment.negativeTextRes = textId
            mDialogFragment.negativeListener = listener
            return this
        }

        fun setView(view: View): Builder {
            mDialogFragment.customView = view
            return this
        }

        fun create(): DialogFragment {
            return mDialogFragment
        }

        /**
         * This runs after mDialogFragment's initializer because Kotlin runs property initializers
         * and init blocks in source order.
         */
        init {
            mDialogFragment.styleId = styleId
        }

    }

    companion object {
        const val TAG = "DialogFragment"
    }
}
