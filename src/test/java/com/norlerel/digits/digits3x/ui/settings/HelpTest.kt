/*
 * Drives the help screen under Robolectric. Each test builds HelpActivity, finds the list fragment
 * in help_options_pane and reads its data binding, clicks an entry, checks the Intent the activity
 * started, then builds the target activity from that same Intent. The server is started before
 * every test and stopped after it, so each test gets a new one. The recreate tests call recreate()
 * and count fragments or WebViews to check that restoring state does not add a second copy. Idling
 * the main looper after each setup or click lets posted fragment transactions and click handlers
 * run before the assertions.
 */
package com.norlerel.digits.digits3x.ui.settings

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.FragmentHelpListBinding
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.settings.fragment.AboutFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.valsaro.kahuna.logging.LoggingSDK
import stubs.server.StandInServer

/** Help (FAQ and the other pages; feedback and share logs) and about, opened as the dashboard drawer opens Help. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class HelpTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = ProgramStart.server() }
    @After fun stopServer() = server.stop()

    /**
     * Flattens a view tree depth-first, root first; a view that is not a ViewGroup gives only
     * itself. For example, a decor view holding one layout with two children yields four views.
     * Used to find WebViews anywhere under a window.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun help(): Pair<HelpActivity, FragmentHelpListBinding> {
        // setup() takes the activity through create, start, resume and visible, so the layout's
        // fragments exist; the idle that follows runs transactions posted during that lifecycle.
        val activity = Robolectric.buildActivity(HelpActivity::class.java, Intent(ProgramStart.app, HelpActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The non-null assertions make a missing list fragment or binding fail here with an
        // exception instead of letting a later click do nothing.
        val list = activity.supportFragmentManager.findFragmentById(R.id.help_options_pane)!!
        // getBinding returns a binding only for the root view inflated through DataBindingUtil, so
        // requireView() must be that root.
        return activity to DataBindingUtil.getBinding(list.requireView())!!
    }

    @Test
    fun faqOpensTheConfiguredPageInTheWebView() {
        val (activity, binding) = help()
        binding.textViewFAQ.performClick()
        var page: Intent? = null
        // Polls until a started activity appears. The also block keeps the Intent because
        // nextStartedActivity removes it from the queue, so a second call would not return it
        // again.
        assertTrue(ProgramStart.idleUntil { shadowOf(activity).nextStartedActivity?.also { page = it } != null })
        assertEquals(DigitsWebViewActivity::class.java.name, page!!.component?.className)
        assertEquals(DeviceConfigRepository.DEFAULT_FAQ_URL, page!!.getStringExtra(DigitsWebViewActivity.KEY_URL))

        val web = Robolectric.buildActivity(DigitsWebViewActivity::class.java, page).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails on zero or several WebViews; lastLoadedUrl is the shadow's record of the
        // most recent loadUrl.
        assertEquals(DeviceConfigRepository.DEFAULT_FAQ_URL, shadowOf(views(web.window.decorView).filterIsInstance<WebView>().single()).lastLoadedUrl)
    }

    @Test
    fun aboutShowsTheVersion() {
        val (activity, binding) = help()
        binding.textViewAboutDigits.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Read once after a single idle, so the click must start AboutActivity within that idle;
        // otherwise this is null and the next line throws.
        val about = shadowOf(activity).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, about.component?.className)

        val screen = Robolectric.buildActivity(AboutActivity::class.java, about).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // texts gathers the displayed strings under the decor view; the expected one is the
        // version format string filled with the given version name.
        assertTrue(ProgramStart.texts(screen.window.decorView).contains(screen.getString(R.string.version, "2.8.6")))
    }

    @Test
    fun aboutAndAWebPageKeepOnePageWhenRecreated() {
        // recreate() destroys the activity and builds it again from saved state; the counts below
        // expect exactly one AboutFragment and one WebView, so adding them again on a restored
        // onCreate fails the test.
        val about = Robolectric.buildActivity(AboutActivity::class.java, Intent(ProgramStart.app, AboutActivity::class.java)).setup().recreate().get()
        val page = Intent(ProgramStart.app, DigitsWebViewActivity::class.java).putExtra(DigitsWebViewActivity.KEY_URL, DeviceConfigRepository.DEFAULT_FAQ_URL)
        val web = Robolectric.buildActivity(DigitsWebViewActivity::class.java, page).setup().recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, about.supportFragmentManager.fragments.count { it is AboutFragment })
        assertEquals(1, views(web.window.decorView).count { it is WebView })
    }

    @Test
    fun feedbackOpensMessageCenterThenShareLogsSendsTheLogAndCloses() {
        val (activity, binding) = help()
        binding.textViewFeedBack.performClick()
        var share: Intent? = null
        assertTrue(ProgramStart.idleUntil { shadowOf(activity).nextStartedActivity?.also { share = it } != null })
        assertEquals(ShareLogsDialogActivity::class.java.name, share!!.component?.className)

        // The positive button is taken from the dialog Robolectric recorded last, so the share
        // dialog must be the most recently shown one.
        val dialogActivity = Robolectric.buildActivity(ShareLogsDialogActivity::class.java, share).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(ProgramStart.idleUntil { dialogActivity.isFinishing })
        // The expected toast depends on the log file: when getDigitsLogFile returns null or a path
        // that is not a file, the traces_not_exists toast must be the latest one; when the file
        // exists, it must not be.
        val logMissing = LoggingSDK.getDigitsLogFile()?.isFile != true
        assertEquals(logMissing, ShadowToast.getTextOfLatestToast() == dialogActivity.getString(R.string.traces_not_exists))
    }

    @Test
    fun shareLogsDialogRecreatedByRotationIsOneDialogThatStillCloses() {
        val share = Intent(ProgramStart.app, ShareLogsDialogActivity::class.java)
        val dialogActivity = Robolectric.buildActivity(ShareLogsDialogActivity::class.java, share).setup().recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        // After recreate exactly one AlertDialogFragment must be present, so the restored dialog
        // is reused instead of a second one being added.
        assertEquals(1, dialogActivity.supportFragmentManager.fragments.count { it is AlertDialogFragment })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Dismissing with the negative button must finish the activity as well.
        assertTrue(ProgramStart.idleUntil { dialogActivity.isFinishing })
    }
}
