/*
 * Supplies the calls pager with one page per entry in titles, so the array size alone sets the
 * page count. Positions 0, 1 and 2 map to the call log, missed and voicemail fragments, and
 * getPageTitle returns the title Int at the same index.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.norlerel.digits.digits3x.ui.dashboard.calls.callLog.CallLogFragment
import com.norlerel.digits.digits3x.ui.dashboard.calls.missed.MissedFragment
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsFragment

open class CommonTabAdapter(fragment: Fragment, private val titles: Array<Int>) :
        FragmentStateAdapter(fragment) {


    companion object {
        const val ALL_CALLS = 0
        const val MISSED_CALLS = 1
        const val VOICEMAILS = 2
    }

    override fun getItemCount(): Int {
        return titles.count()
    }

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            ALL_CALLS -> CallLogFragment()
            MISSED_CALLS -> MissedFragment()
            // Any position past 2, such as a fourth title, also gets a voicemail page.
            VOICEMAILS -> VoicemailsFragment()
            else -> VoicemailsFragment()
        }
    }

    fun getPageTitle(position: Int): Int {
        return titles[position]
    }
}
