package com.valsaro.dsdk.ui

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.ui.login.SignIn
import com.valsaro.dsdk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

/** After sign-in, Line management → Line permissions → a line: rename it, revoke a share; the DMS proxy keeps the result. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class LinePermissionsTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = ProgramStart.server() }
    @After fun stopServer() = server.stop()

    @Test
    fun renamingALineFromLinePermissionsReachesTheServer() {
        val activity = openSingleLine()

        activity.findViewById<View>(R.id.mEditLineNameView).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edit_line_name_edittext).setText("Office")
        dialog.findViewById<View>(android.R.id.button1).performClick()

        val line = server.accounts.line(ProgramStart.DEMO_LINE)!!
        assertTrue(SignIn.runUntil { line.name == "Office" })
        assertEquals("Office", line.name)
    }

    @Test
    fun ownerRevokesAShareAndTheGranteeLosesTheLine() {
        val line = server.accounts.line(ProgramStart.DEMO_LINE)!!
        line.grantees += "friend@example.com"
        val activity = openSingleLine()
        val users = activity.findViewById<RecyclerView>(R.id.mLinesRecyclerView)
        assertTrue(SignIn.runUntil { (users.adapter?.itemCount ?: 0) > 0 })
        users.measure(0, 0); users.layout(0, 0, 1000, 1000)

        users.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick() // selection mode shows the revoke buttons
        fun revoke() = users.run { measure(0, 0); layout(0, 0, 1000, 1000); findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.revoke_button) }
        assertTrue(SignIn.runUntil { revoke()?.visibility == View.VISIBLE })
        revoke()!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()

        assertTrue(SignIn.runUntil { line.grantees.isEmpty() })
    }

    /** Sign-in, then Line management → Line permissions → the device line. */
    private fun openSingleLine(): android.app.Activity {
        SignIn.toLineActivation()
        val activity = DmsScreens.openFromLineManagement { it.textViewLinePermissions }
        val lines = activity.findViewById<RecyclerView>(R.id.mDeviceLineRecyclerView)
        assertTrue(SignIn.runUntil { (lines.adapter?.itemCount ?: 0) > 0 })
        lines.measure(0, 0); lines.layout(0, 0, 1000, 1000)
        lines.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(SignIn.runUntil { activity.findViewById<View>(R.id.mEditLineNameView)?.isShown == true })
        return activity
    }
}
