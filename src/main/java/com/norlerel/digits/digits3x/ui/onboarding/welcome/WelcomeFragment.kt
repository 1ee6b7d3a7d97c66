/*
 * Runs the first-launch welcome tour as a swipeable pager with four progress dots and a Skip
 * button. setupUI builds the adapter from string arrays and a drawable list, and a page-change
 * callback keeps the dots and button text in step with the current page. Pressing the button at
 * any page saves that the welcome was completed and moves to onboarding.
 */
package com.norlerel.digits.digits3x.ui.onboarding.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.FragmentWelcomeBinding
import com.norlerel.digits.settingssdk.util.PersistenceManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(Fragment::class)
class WelcomeFragment : Hilt_WelcomeFragment() {

    /**--------------------------------MEMBERS DECLARATION----------------------------------------**/

    lateinit var binding: FragmentWelcomeBinding

    /**
     * Index of the page shown before the current one, used to tell forward swipes from backward
     * ones.
     */
    private var lastPosition: Int = 0

    /**
     * One dot per tour page; its order must match page positions.
     */
    private var mProgressDots: Array<View>? = null

    @Inject
    lateinit var mPersistenceManager: PersistenceManager

    /**--------------------------------LIFECYCLE METHODS----------------------------------------**/

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
      ): View {
        // Binds to the view from the Hilt base class if it returned one, otherwise inflates the
        // layout without attaching it.
        binding = super.onCreateView(inflater, container, savedInstanceState)?.run {
            FragmentWelcomeBinding.bind(this)
        } ?: FragmentWelcomeBinding.inflate(
          layoutInflater, container,
          false
        )

        setupUI()
        return binding.root
    }

    /**--------------------------------------PRIVATE METHODS------------------------------------**/

    private fun setupUI(){

        binding.skip.setOnClickListener(this::onClick)

        mProgressDots = arrayOf(binding.progress0, binding.progress1, binding.progress2,
          binding.progress3)

        val titles = resources.getStringArray(R.array.welcome_titles)
        val subTitles = resources.getStringArray(R.array.welcome_subtitles)
        // Indexed by page position alongside the title and subtitle arrays, so all three must list
        // the pages in the same order.
        val images = intArrayOf(
            R.drawable.oobe_magnified,
            R.drawable.oobe_calling,
            R.drawable.oobe_login,
            R.drawable.oobe_web_view
        )

        val adapter = WelcomePagerAdapter(this, titles, images, subTitles)

        binding.tourPager.adapter = adapter
        binding.tourPager.registerOnPageChangeCallback(
          object : ViewPager2.OnPageChangeCallback() {

            override fun onPageSelected(position: Int) {
                // Moving from page 1 to 2 gives isNext true, so dot 2 is filled and dot 1 cleared.
                selectDot(position, lastPosition < position)

                val index = adapter.itemCount - 1
                // With four pages the last index is 3, where the button reads the go-to text
                // instead of skip.
                setNextButtonText(position == index)

                lastPosition = position
            }
        })
    }

    private fun setNextButtonText(isLastItem: Boolean){
        if (isLastItem) {
            binding.skip.setText(R.string.go_to_cdigits)
        } else {
            binding.skip.setText(R.string.skip)
        }
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.skip -> {
                mPersistenceManager.setWelcomeComplete(true)
                val navController = findNavController()
                navController.safeNavigate(
                  WelcomeFragmentDirections.actionOnboarding())
            }
        }
    }

    /**
     * Navigates only when the current destination defines the action, so a second tap after the
     * first has already navigated does nothing instead of throwing.
     */
    private fun NavController.safeNavigate(direction: NavDirections) {
        currentDestination?.getAction(direction.actionId)?.run { navigate(direction) }
    }

    private fun selectDot(item: Int, isNext: Boolean) {

        // Set the selected progress dot to the accented background
        mProgressDots?.get(item)?.setBackgroundResource(R.drawable.unread_marker)

        // Reset the previously selected neighbour dot to the default background
        val neighbour = (if (isNext) -1 else 1) + item
        // Going back from page 2 to 1 gives neighbour 2, which is below the count and cleared;
        // with no adapter the count is 0 and the else branch runs.
        if (neighbour < (binding.tourPager.adapter?.itemCount ?: 0)) {
            mProgressDots?.get(neighbour)?.setBackgroundResource(R.drawable.circle_empty)
        } else {
            binding.progress2.setBackgroundResource(R.drawable.circle_empty)
        }

        // The description uses the one-based page number, so page 0 is read as 1.
        binding.progressLayout.contentDescription =
            getString(R.string.welcome_progress_desc, "${item + 1} ")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the adapter when the view goes away, since the fragment itself can outlive its
        // view.
        binding.tourPager.adapter = null
    }

    companion object {
        const val TAG: String = "WelcomeFragment"
    }
}
