package com.valsaro.digits.voicemail.presenter

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.valsaro.digits.calllog.data.source.local.CallLog
import com.valsaro.digits.system.UCCMainApp
import com.valsaro.digits.voicemail.contracts.GreetingsContract
import com.valsaro.digits.voicemail.ui.fragment.AssignGreetingFragment
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = UCCMainApp::class)
class GreetingsPresenterTest {

    /** Two stored greetings on the greetings URI, in the order the list shows them. */
    class StoredGreetings : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores the uri, projection, selection and sort order, so every query on this authority
         * returns the same two rows, with ids 11 and 12.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(arrayOf("_id", "name", "type")).apply {
                addRow(arrayOf<Any>(11, "Away", "busy-greeting"))
                addRow(arrayOf<Any>(12, "Office", "busy-greeting"))
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun assignOnAGreetingRowOpensThatGreetingsDetails() {
        // Registered under the call-log authority before the presenter exists, so the presenter's
        // queries on that authority get StoredGreetings' rows.
        Robolectric.setupContentProvider(StoredGreetings::class.java, CallLog.AUTHORITY)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).create().get()
        // Only getContext and getActivity return the activity; every other method gets null, which
        // is enough for methods returning void or an object.
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(GreetingsContract.View::class.java)) { _, method, _ ->
            if (method.name == "getContext" || method.name == "getActivity") activity else null
        } as GreetingsContract.View
        val presenter = GreetingsPresenter(activity, view)
        presenter.create()

        // Row 0 is the default greeting; row 2 shows the second stored greeting.
        presenter.onAssignClicked(2)
        // Fragment commits run later, so without this the lookup by tag below could find nothing.
        activity.supportFragmentManager.executePendingTransactions()

        val details = activity.supportFragmentManager.findFragmentByTag("AssignGreetingFragment")!!
        // 12 is the _id the provider gave the row named Office; a wrong row mapping would give 11
        // or no fragment.
        assertEquals(12L, details.requireArguments().getLong(AssignGreetingFragment.ARG_GREETING_ID))
    }
}
