/*
 * Hilt-enabled application class whose companion exposes the BaseApplication singleton from
 * BaseApplication.sInstance, and that same object as a Context.
 */
package com.norlerel.digits.digits3x

import android.content.Context

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(BaseApplication::class)
class App : Hilt_App() {
    companion object {
        val instance: BaseApplication
            get() = BaseApplication.sInstance
        val applicationContext: Context
            get() = instance
    }
}
