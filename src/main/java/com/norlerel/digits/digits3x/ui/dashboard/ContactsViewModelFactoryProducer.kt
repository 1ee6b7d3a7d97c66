/*
 * Returns the activity's default view-model factory on every call, so the contacts view model is
 * built by it.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ContactsViewModelFactoryProducer(private val activity: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
