/*
 * Checks that bind, unbind, then bind again leaves exactly one content observer on the
 * conversations view URI. Unbind must remove the first observer, and the second bind must register
 * one again.
 */
package com.valsaro.digits.messages.messages

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.valsaro.digits.messages.data.source.MessagesRepository
import com.valsaro.digits.messages.messages.presenter.MessagesPresenterImpl
import com.valsaro.digits.messages.messages.ui.fragments.MessagesView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessagesPresenterTest {

    @Test
    fun bindAfterUnbindWatchesTheConversationsAgain() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The view is a lambda that ignores every callback; only the observer registration is
        // under test.
        val presenter = MessagesPresenterImpl(MessagesView { }, app)

        presenter.bind()
        presenter.unbind()
        presenter.bind()

        // A count of exactly 1 catches both an observer left over from the first bind and one not
        // registered again.
        assertEquals(1, shadowOf(app.contentResolver).getContentObservers(MessagesRepository.ConversationsView.CONTENT_URI).size)
    }
}
