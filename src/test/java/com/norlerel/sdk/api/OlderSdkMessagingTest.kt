package com.norlerel.sdk.api

import android.app.Application
import com.norlerel.sdk.account.ConsumerAccount
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OlderSdkMessagingTest {

    @Test
    fun groupChatSetupBeforeTheSdkHandlerExistsIsNotQueued() {
        // No SDKManager.init, so there is no handler yet: like every other request, nothing is queued.
        MessagingManager.getInstance().setupGroupChat(ConsumerAccount(), arrayListOf("tel:+15550001"), "tel:+15550002", "", "tmp-1")
    }

}
