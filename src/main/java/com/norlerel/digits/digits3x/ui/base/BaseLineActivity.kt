/*
 * Provides a base activity that places a subclass layout inside a shared frame holding a toolbar
 * and a line spinner, backed by a view model of the class given to the constructor. onCreate sets
 * the frame as content, fetches the view model and binds it, then wires observers: item clicks
 * send the ongoing-call intent, dismissal events clear the ongoing-call notification, and line
 * updates refresh the spinner adapter. The subclass layout is inflated into the frame's content
 * container after the toolbar is set up.
 */
package com.norlerel.digits.digits3x.ui.base

import android.app.PendingIntent
import android.os.Bundle
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityBaseBinding
import com.norlerel.digits.digits3x.ui.dashboard.LinesSpinnerAdapter
import com.norlerel.digits.digits3x.util.DigitsNotificationManager
import com.norlerel.digits.digits3x.util.DigitsServiceIntents
import javax.inject.Inject

/**
 * type is the class object used to fetch the view model, so it must be VM's own class.
 */
abstract class BaseLineActivity<T : ViewDataBinding, VM : BaseLineViewModel> constructor(private val type: Class<VM>) : BaseActivity() {

    lateinit var viewModel: VM
        protected set
    protected lateinit var binding: T
    lateinit var baseBinding: ActivityBaseBinding
        private set

    @Inject
    lateinit var mNotificationManager: DigitsNotificationManager

    abstract val layoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.baseBinding = DataBindingUtil.setContentView(this, R.layout.activity_base)

        // The provider is scoped to this activity, so the same view model instance is returned
        // after a configuration change.
        this.viewModel = ViewModelProvider(this).get(type)
        baseBinding.lifecycleOwner = this
        baseBinding.viewModel = viewModel

        baseBinding.lineSpinner.adapter = LinesSpinnerAdapter(this)
        viewModel.itemClicked.observe(this) {
            onItemClicked(it == true)
        }
        setSupportActionBar(baseBinding.toolbar)
        title = null

        val inflater = layoutInflater
        // With attachToRoot true, the inflated layout is added to baseBinding.content; layoutId is
        // read here, so subclasses must supply it by the time onCreate runs.
        binding = DataBindingUtil.inflate(inflater, layoutId, baseBinding.content, true)

        viewModel.showCallBanner(lifecycle)
        viewModel.dismissCallNotification.observe(this) {
            // Any non-null emission dismisses the notification; null emissions are ignored.
            if (it != null) {
                mNotificationManager.dismissOngoingCallNotification()
            }
        }

        // The cast holds because this adapter type was set on the spinner earlier in onCreate.
        viewModel.line.observe(this) {
            (baseBinding.lineSpinner.adapter as LinesSpinnerAdapter).onSelectedLineUpdate(it)
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's home button behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Sends the ongoing-call PendingIntent on every call; FLAG_UPDATE_CURRENT keeps an existing
     * matching intent but replaces its extras.
     */
    internal fun onItemClicked(itemClicked: Boolean) {
        DigitsServiceIntents.getOngoingCallIntent(applicationContext,
                10101, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE).send()
    }
}
