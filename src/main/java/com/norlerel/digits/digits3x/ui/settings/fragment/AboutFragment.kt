/*
 * Shows the about screen. When its view is created, it logs the call, inflates about_fragment
 * through data binding and returns the binding's root. Hilt injects it through the generated
 * Hilt_AboutFragment base class.
 */
package com.norlerel.digits.digits3x.ui.settings.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels

import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.AboutFragmentBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.settings.model.AboutViewModel

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import androidx.fragment.app.Fragment

@AndroidEntryPoint(Fragment::class)
class AboutFragment @Inject constructor() :
    Hilt_AboutFragment() {

    /**
     * This is assigned in onCreateView. Because it is lateinit, reading it before then throws.
     */
    private lateinit var binding: AboutFragmentBinding
    private val aboutViewModel: AboutViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppLog.d(TAG, "onCreateView()")

        binding = DataBindingUtil.inflate(inflater, R.layout.about_fragment, container, false)
        // LiveData bound in the layout can then update the views, for as long as this fragment's
        // lifecycle allows.
        binding.lifecycleOwner = this

        return binding.root
    }

    companion object {
        val TAG = "AboutFragment"
    }
}
