package com.valsaro.dsdk.ui

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.DmsCache
import app.network.KoinInstanceHolder
import com.valsaro.dsdk.R
import com.valsaro.dsdk.sdk.DmsProvider
import fenrinia.LinesManagementFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/**
 * Line management as the program opens it: the LinesManagementFlow's intent starts DMSMainActivity,
 * whose first screen lists the user's lines from the DMS proxy (the stand-in server).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DMSMainActivityTest {
    private val server = StandInServer.start().withDemoAccount("14255550101").useAsSetting()

    @After
    fun stop() {
        server.stop()
        System.clearProperty("stub.server.url")
    }

    @Test
    fun linesManagementFlowListsDeviceAndVirtualLines() {
        val owner = server.accounts.byTmoId("user1")!!
        server.accounts.addLine(owner, "14255550102", "Work", virtual = true)
        KoinInstanceHolder.instance?.close()
        KoinInstanceHolder.instance = null
        Robolectric.setupContentProvider(DmsProvider::class.java)
        DmsCache.cache.clear()
        // The flow is started from a screen of the program, as the settings screens start it.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        LinesManagementFlow(host, "user1", "daas1", "4255550101", null, "ADMIN", owner.ban).start()
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(DMSMainActivity::class.java, intent).setup().get()

        val virtualLines = activity.findViewById<RecyclerView>(R.id.mVirtualLineRecyclerView)
        val deviceLines = activity.findViewById<RecyclerView>(R.id.mDeviceLineRecyclerView)
        waitFor { virtualLines.adapter?.itemCount == 1 && deviceLines.adapter?.itemCount == 1 }
        virtualLines.measure(0, 0); virtualLines.layout(0, 0, 1000, 1000)
        deviceLines.measure(0, 0); deviceLines.layout(0, 0, 1000, 1000)

        assertEquals("(425) 555-0102", virtualLines.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.numberOfLine).text.toString())
        assertTrue(deviceLines.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.nameOfLine).text.contains("My line"))
        assertEquals(activity.getString(R.string.line_permissions), activity.binding.toolbar.titleTextView.text.toString())

        // The customer care number in the no-lines text dials "tel:611", with no space.
        val dialer = ComponentName("dialer", "Dialer")
        val dialFilter = IntentFilter(Intent.ACTION_DIAL).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("tel") }
        shadowOf(activity.packageManager).addActivityIfNotPresent(dialer)
        shadowOf(activity.packageManager).addIntentFilterForActivity(dialer, dialFilter)
        val noLines = activity.findViewById<TextView>(R.id.mNoVirtualLinesTextView).text as Spanned
        noLines.getSpans(0, noLines.length, ClickableSpan::class.java).single().onClick(virtualLines)
        assertEquals("tel:611", shadowOf(activity).nextStartedActivity.data.toString())
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }
}
