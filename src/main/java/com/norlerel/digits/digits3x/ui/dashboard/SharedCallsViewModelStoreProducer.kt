/*
 * Gives back the activity's view-model store, so the shared calls view model lives as long as the
 * activity.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class SharedCallsViewModelStoreProducer(private val activity: ComponentActivity) :
    Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore = activity.viewModelStore
}
