/*
 * Robolectric tests that launch the program through ProgramStart and drive its first screens: the
 * welcome pager, the onboarding terms screen with its legal links and hidden code menu, and the
 * notification permission step before sign-in. Each test gets a fresh StandInServer in startServer
 * and has it stopped in stopServer. The helpers shownAt and onboarding wait on the
 * NavHostFragment's controller for a destination. They then return the shown fragment or its data
 * binding, which the tests click through before checking navigation, saved flags, started intents,
 * dialogs and toasts.
 */
package com.norlerel.digits.digits3x.ui.onboarding

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.norlerel.digits.digits3x.MainActivity
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.FragmentWelcomeBinding
import com.norlerel.digits.digits3x.databinding.OnboardingFragmentBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import stubs.server.StandInServer

/** The welcome walkthrough and onboarding, from the program's start. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class OnboardingTest {
    /**
     * Assigned before every test and stopped after it, so no server outlives its test.
     */
    private lateinit var server: StandInServer

    @Before fun startServer() { server = ProgramStart.server() }
    @After fun stopServer() = server.stop()

    /**
     * The cast fails if the nav_host_fragment container holds anything but a NavHostFragment,
     * including when it holds nothing.
     */
    private fun MainActivity.host() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    /**
     * Idles until the controller reaches the destination. The result of idleUntil is not checked
     * here, so the assertEquals reports a miss with both ids. The returned fragment is the primary
     * navigation fragment, and the !! fails if there is none.
     */
    private fun MainActivity.shownAt(destination: Int): Fragment {
        ProgramStart.idleUntil { host().navController.currentDestination?.id == destination }
        assertEquals(destination, host().navController.currentDestination?.id)
        return host().childFragmentManager.primaryNavigationFragment!!
    }

    @Test
    fun welcomePagerEndsWithGoButtonAndLeadsToOnboarding() {
        val activity = ProgramStart.launch().get()
        // With welcome not yet complete, a fresh launch must show the welcome destination, whose
        // button first reads skip.
        val binding = DataBindingUtil.getBinding<FragmentWelcomeBinding>(activity.shownAt(R.id.welcome_destination).requireView())!!
        assertEquals(activity.getString(R.string.skip), binding.skip.text.toString())
        // Index 3 is the page at which the button label must change. Idling lets the pager's
        // page-change work run before the label is read.
        binding.tourPager.currentItem = 3
        idle()
        assertEquals(activity.getString(R.string.go_to_cdigits), binding.skip.text.toString())

        // The same button, now relabelled, leads to onboarding and must record that welcome is
        // complete.
        binding.skip.performClick()
        activity.shownAt(R.id.onboarding_destination)
        assertTrue(ProgramStart.app.persistenceManager!!.isWelcomeComplete)
    }

    /**
     * Runs the tasks already due on the paused main looper, such as the follow-up work of clicks
     * and posted navigation.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Pre-order list of v and every descendant; a view that is not a ViewGroup gives a one-element
     * list. Used to find widgets inside dialog and window decor views.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * The welcome flag must be set before launch so the program opens at onboarding instead of the
     * pager.
     */
    private fun onboarding(): Pair<MainActivity, OnboardingFragmentBinding> {
        ProgramStart.app.persistenceManager!!.setWelcomeComplete(true)
        val activity = ProgramStart.launch().get()
        val fragment = activity.shownAt(R.id.onboarding_destination)
        return activity to DataBindingUtil.getBinding(fragment.requireView())!!
    }

    @Test
    fun acceptedTermsWithNotificationsAllowedLeadToSignIn() {
        // Granted before launch, so continue has no permission to ask for and goes straight on.
        shadowOf(ProgramStart.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val (activity, binding) = onboarding()
        // Continue stays disabled until the terms check mark is clicked, and the enabling is
        // awaited rather than assumed.
        assertFalse(binding.walkthroughInfoContinueBtn.isEnabled)

        binding.checkMark.performClick()
        ProgramStart.idleUntil { binding.walkthroughInfoContinueBtn.isEnabled }
        binding.walkthroughInfoContinueBtn.performClick()

        // Reaching login must also have saved onboarding as complete.
        activity.shownAt(R.id.login_destination)
        assertTrue(ProgramStart.app.persistenceManager!!.isOnboardingComplete)
    }

    @Test
    fun legalLinksOpenTheirPagesAndAWrongMenuCodeIsRefused() {
        val (activity, binding) = onboarding()
        binding.textViewPrivacy.performClick()
        idle()
        // nextStartedActivity removes the intent it returns from the shadow's queue. So the later
        // terms check and the final assertNull only see what was started after it.
        val privacy = shadowOf(activity).nextStartedActivity
        assertEquals(SignupWebViewActivity::class.java.name, privacy.component?.className)
        // The page is built from the very intent the link started.
        val page = Robolectric.buildActivity(SignupWebViewActivity::class.java, privacy).setup().get()
        // BannerActivity inflates the layout too; the page loads in the copy the binding holds, drawn on top.
        val web = views(page.window.decorView).filterIsInstance<WebView>().last()
        assertEquals(activity.getString(R.string.privacy_policy_url), shadowOf(web).lastLoadedUrl)

        binding.registrationText.performClick()
        idle()
        // The terms link opens a page the same way, carrying its address in the url extra.
        assertEquals(activity.getString(R.string.terms_of_use_url), shadowOf(activity).nextStartedActivity.getStringExtra("url"))

        // The hidden menu asks for a code; one in the code form that is not the engineering code is refused.
        binding.viewOpenEnvironment.performLongClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val code = views(dialog.window!!.decorView).filterIsInstance<EditText>().single()
        code.setText("**1234##")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Refusal shows invalid_code, clears the field for another try and starts nothing.
        assertEquals(activity.getString(R.string.invalid_code), ShadowToast.getTextOfLatestToast())
        assertEquals("", code.text.toString())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /** Without notification permission, continue first explains it full screen, then asks for it. */
    @Test
    fun notificationPermissionIsExplainedThenAskedBeforeSignIn() {
        // No notification permission is granted here, unlike in the sign-in test, so continue
        // takes the rationale path.
        val (activity, binding) = onboarding()
        binding.checkMark.performClick()
        ProgramStart.idleUntil { binding.walkthroughInfoContinueBtn.isEnabled }
        binding.walkthroughInfoContinueBtn.performClick()

        var rationale: View? = null
        // The lambda keeps the dialog's positive button while polling, so it can be clicked once
        // idleUntil reports that it appeared.
        assertTrue(ProgramStart.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.button_positive)?.also { rationale = it } != null })
        rationale!!.performClick()
        var asked: org.robolectric.shadows.ShadowActivity.PermissionsRequest? = null
        // lastRequestedPermission holds the activity's latest requestPermissions call, with its
        // request code and permissions.
        assertTrue(ProgramStart.idleUntil { shadowOf(activity).lastRequestedPermission?.also { asked = it } != null })
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in asked!!.requestedPermissions)

        // The shadow does not answer the request by itself. The grant is recorded first so later
        // permission checks pass. The result is then fed back with the same request code and
        // PERMISSION_GRANTED for every requested permission, which lets the flow reach login.
        shadowOf(ProgramStart.app).grantPermissions(*asked!!.requestedPermissions)
        activity.onRequestPermissionsResult(asked!!.requestCode, asked!!.requestedPermissions,
            IntArray(asked!!.requestedPermissions.size) { android.content.pm.PackageManager.PERMISSION_GRANTED })
        activity.shownAt(R.id.login_destination)
    }
}
