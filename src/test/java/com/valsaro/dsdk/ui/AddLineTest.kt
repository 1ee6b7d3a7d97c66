package com.valsaro.dsdk.ui

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.databinding.LineActivationFragmentBinding
import com.norlerel.digits.digits3x.ui.lineActivation.LineActivationFragment
import com.norlerel.digits.digits3x.ui.login.SignIn
import com.valsaro.dsdk.R
import com.valsaro.dsdk.ui.fragments.ChooseLine2VerifyFragment
import com.valsaro.dsdk.ui.fragments.FinishPurchaseFragment
import com.valsaro.dsdk.ui.fragments.LineCodeVerificationFragment
import com.valsaro.dsdk.ui.fragments.ServiceAgreementFragment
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
import stubs.server.StandInServer

/**
 * Line activation's "Add line" opens the add-line flow: the rate plan, the service agreement,
 * the line that receives the PIN, the PIN (a wrong one first, which the server refuses), then the
 * new line on the server's account and the finish screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class AddLineTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = ProgramStart.server() }
    @After fun stopServer() = server.stop()

    @Test
    fun addLineWalksTheWizardToANewLineOnTheAccount() {
        val host = SignIn.toLineActivation()
        // The nav host's primary navigation fragment is the destination on show, which
        // toLineActivation has just waited for.
        val lineActivation = host.childFragmentManager.primaryNavigationFragment as LineActivationFragment
        DataBindingUtil.getBinding<LineActivationFragmentBinding>(lineActivation.requireView())!!.addLineItem.performClick()
        var started: Intent? = null
        // nextStartedActivity consumes the intent, so it is kept in started the first time one
        // appears.
        assertTrue(SignIn.runUntil { shadowOf(ProgramStart.app).nextStartedActivity?.also { started = it } != null })
        val session = server.accounts.sessions.single()
        assertEquals(session.account.email, started!!.getStringExtra("tmoID"))
        assertEquals(session.accessToken, started!!.getStringExtra("accessToken"))
        val activity = Robolectric.buildActivity(AddLineActivity::class.java, started).setup().get()
        // takeIf drops a fragment whose view has not been created yet, so waits on screen() keep
        // polling through transitions instead of reading a missing view.
        fun screen(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.add_line_container)
            ?.childFragmentManager?.primaryNavigationFragment?.takeIf { it.view != null }
        // Throws if no screen is shown, so it is called only after a wait has confirmed the
        // expected fragment.
        fun <T : View> view(id: Int): T = screen()!!.requireView().findViewById(id)

        // The rate plan the server offers by default.
        assertTrue(SignIn.runUntil { screen()?.view?.findViewById<View>(R.id.submitButton)?.isEnabled == true })
        assertEquals("Digits Basic", view<TextView>(R.id.generalTitleView).text.toString())
        assertEquals("\$10 a month", view<TextView>(R.id.promotionLabelTitleView).text.toString())
        view<View>(R.id.submitButton).performClick()

        assertTrue(SignIn.runUntil { screen() is ServiceAgreementFragment })
        // Continue starts disabled; ticking the agreement box is what lets the click below go
        // through.
        assertTrue(!view<View>(R.id.mContinueButton).isEnabled)
        view<View>(R.id.mAcceptServiceAgreementCheckbox).performClick()
        view<View>(R.id.mContinueButton).performClick()

        // The device line receives the PIN.
        assertTrue(SignIn.runUntil { (screen() as? ChooseLine2VerifyFragment)?.adapterLazy?.value?.itemCount == 1 })
        val lines = view<RecyclerView>(R.id.linesRecyclerView)
        // The list's rows exist only after a layout pass, run here by hand; without it
        // findViewHolderForAdapterPosition returns null.
        lines.measure(0, 0); lines.layout(0, 0, 1000, 1000)
        lines.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        view<View>(R.id.sendCodeButton).performClick()
        assertTrue(SignIn.runUntil { screen() is LineCodeVerificationFragment })
        val pin = server.dms.pinSentTo(ProgramStart.DEMO_LINE)!!
        val verification = screen() as LineCodeVerificationFragment

        val account = server.accounts.all.single()
        // Each digit goes up by one and 9 wraps to 0, so every digit differs from the real PIN;
        // for example, 0419 becomes 1520.
        val wrongPin = pin.map { (it - '0' + 1).mod(10).digitToChar() }.joinToString("")
        type(verification.codeFields, wrongPin)
        // A refused PIN shows the resend button and leaves every field editable, and the account
        // still has only its original line.
        assertTrue(SignIn.runUntil { view<View>(R.id.resendButton).visibility == View.VISIBLE })
        assertTrue(verification.codeFields.all { it.isEnabled })
        assertEquals(1, account.lines.size)

        // The fields are cleared first so that the right PIN is not typed on top of the wrong
        // digits.
        verification.codeFields.forEach { it.text.clear() }
        type(verification.codeFields, pin)
        assertTrue(SignIn.runUntil(30_000) { screen() is FinishPurchaseFragment })
        // single fails unless exactly one of the account's lines is virtual, which is the line
        // just added.
        val newLine = account.lines.single { it.virtual }
        assertEquals("Digits Basic", newLine.plan)
        // Only the digits are compared, and only the last ten, so formatting and a country code do
        // not matter; for example, "+1 (425) 555-0101" keeps 14255550101, whose last ten digits
        // match 4255550101.
        assertTrue(view<TextView>(R.id.newLineView).text.filter { it.isDigit() }.endsWith(newLine.msisdn.takeLast(10)))
    }

    /**
     * zip stops at the shorter list, so surplus fields stay empty and surplus digits are dropped;
     * each field gets one digit as its text.
     */
    private fun type(fields: List<EditText>, digits: String) = fields.zip(digits.toList()).forEach { (field, digit) -> field.setText(digit.toString()) }
}
