/*
 * Makes every implementing class resolve its Koin dependencies from the SDK's own Koin
 * application.
 */
package com.valsaro.android.sdk.contacts.di

import org.koin.core.Koin
import org.koin.core.component.KoinComponent

interface ContactSDKKoinComponent : KoinComponent {
    override fun getKoin(): Koin = ContactSDKKoinContext.contactSdkKoinApp.koin
}
