/*
 * Starts from a signed-in dashboard, marks every server session closed, then makes the program
 * call the server by toggling the first line on the DND settings screen. It expects the dashboard
 * to show an AlertDialogFragment whose positive button reads the sign-out text. The DND screen
 * serves only to trigger a request after the session has ended.
 */
package com.norlerel.digits.digits3x.ui.main

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.FragmentDndBinding
import com.norlerel.digits.digits3x.databinding.LineListItemBinding
import com.norlerel.digits.digits3x.ui.dashboard.SignedIn
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.settings.DndSettingActivity
import com.norlerel.digits.digits3x.ui.settings.fragment.DndSettingFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/** The server ends the session; the next request's refused token refresh makes the dashboard offer the sign-out. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class ForcedSignOutTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = ProgramStart.server() }
    @After fun stopServer() {
        server.stop()
    }

    @Test
    fun sessionEndedByTheServerLeadsToTheSignOutDialog() {
        ProgramStart.app.persistenceManager!!.setLoginRequired(false) // what the login screen records after sign-in
        val dashboard = SignedIn.dashboard().get()
        // Only server-side sessions are closed; nothing on the device is changed.
        server.accounts.sessions.forEach { it.open = false }

        val dnd = Robolectric.buildActivity(DndSettingActivity::class.java, Intent(ProgramStart.app, DndSettingActivity::class.java)).setup().get()
        val list = DataBindingUtil.getBinding<FragmentDndBinding>(dnd.supportFragmentManager.fragments.filterIsInstance<DndSettingFragment>().single().requireView())!!.linesRecyclerView
        // Measure and layout run inside the poll, because rows appear only once the list has both
        // data and a size.
        assertTrue(ProgramStart.idleUntil { list.measure(0, 0); list.layout(0, 0, 1000, 2000); list.findViewHolderForAdapterPosition(0) != null })
        DataBindingUtil.getBinding<LineListItemBinding>(list.findViewHolderForAdapterPosition(0)!!.itemView)!!.toggleSwitch.performClick()

        // The dashboard offers the sign-out (customer care message).
        val signOut = dashboard.getString(R.string.sign_out)
        assertTrue(ProgramStart.idleUntil(20_000) {
            // Any showing dialog counts. It is matched by its positive button's text, so the check
            // does not depend on the message.
            dashboard.supportFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().any {
                (it.dialog as? AlertDialog)?.takeIf { d -> d.isShowing }?.getButton(AlertDialog.BUTTON_POSITIVE)?.text?.toString() == signOut
            }
        })
    }
}
