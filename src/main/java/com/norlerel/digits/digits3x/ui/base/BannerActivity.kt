/*
 * Wraps each subclass screen in a shared banner layout. onCreate sets activity_banner as the
 * content view and inflates the subclass layout into its content container. It then binds the
 * shared banner view model, with this activity as lifecycle owner so the layout's bindings update.
 */
package com.norlerel.digits.digits3x.ui.base

import android.os.Bundle
import androidx.activity.viewModels
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityBannerBinding
import com.norlerel.digits.digits3x.util.DigitsNotificationManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Hilt_BannerActivity takes BaseActivity as its superclass through this annotation, so
 * BaseActivity's setup runs first.
 */
@AndroidEntryPoint(BaseActivity::class)
public abstract class BannerActivity : Hilt_BannerActivity() {

    @LayoutRes
    abstract fun getLayoutId() : Int

    protected val viewModel : BaseBannerViewModel by viewModels()

    @Inject
    lateinit var mNotificationManager : DigitsNotificationManager

    protected lateinit var baseBinding : ActivityBannerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets Base Layout to baseBinding
        baseBinding = DataBindingUtil.setContentView(this, R.layout.activity_banner)
        // Inflate the view into baseBinding's content container
        layoutInflater.inflate(getLayoutId(), baseBinding.content, true)
        baseBinding.setLifecycleOwner(this)
        baseBinding.viewmodel = viewModel
    }
}
