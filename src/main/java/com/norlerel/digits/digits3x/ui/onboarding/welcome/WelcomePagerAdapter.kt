/*
 * Supplies the pages of the welcome tour to a ViewPager2. The constructor takes parallel arrays of
 * titles, subtitles and image resource ids, and init packs each position's values into an argument
 * bundle on a template fragment. createFragment does not hand out those templates but builds fresh
 * fragments carrying copies of their bundles, so the pager can recreate pages freely. The page
 * count follows the titles array alone, and each page fragment reads its bundle when its view is
 * created.
 */
package com.norlerel.digits.digits3x.ui.onboarding.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.norlerel.digits.digits3x.databinding.WelcomePagerItemBinding
import com.norlerel.digits.digits3x.logging.AppLog

class WelcomePagerAdapter(
  fragment: Fragment,
  private val titles: Array<String>,
  private val images: IntArray,
  private val subTitles: Array<String>

  ) : FragmentStateAdapter(fragment) {

    /**
     * Template fragments whose only use is to hold each position's arguments.
     */
    private val fragments = ArrayList<WelcomeItemFragment>()

    init {
        for ((position, title) in titles.withIndex()) {
            val bundle = Bundle()
            bundle.putString(WelcomeItemFragment.WELCOME_ITEM_TITLE_KEY, title)
            // Subtitles and images are read at each title's index, so both arrays need at least as
            // many entries as titles or this throws.
            bundle.putString(WelcomeItemFragment.WELCOME_ITEM_SUBTITLE_KEY, subTitles[position])
            bundle.putInt(WelcomeItemFragment.WELCOME_ITEM_IMAGE_KEY, images[position])

            val welcomeItemFragment = WelcomeItemFragment()
            welcomeItemFragment.arguments = bundle

            fragments.add(welcomeItemFragment)
        }
    }

    override fun getItemCount(): Int {
        return titles.size
    }

    override fun createFragment(position: Int): Fragment {
        // Returns a new instance carrying a copy of the arguments built in init for that position.
        return WelcomeItemFragment().apply {
            // A bundle copy keeps pages from sharing one mutable argument object.
            arguments = fragments[position].arguments?.let { Bundle(it) }
        }
    }

    class WelcomeItemFragment : Fragment() {

        private lateinit var binding: WelcomePagerItemBinding

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
          ): View {
            binding = WelcomePagerItemBinding.inflate(inflater)
            binding.title.text = arguments?.getString(WELCOME_ITEM_TITLE_KEY)
            binding.subtitle.text = arguments?.getString(WELCOME_ITEM_SUBTITLE_KEY)
            arguments?.let {
                // Zero is the default for a missing key and means no image is set.
                val imageId = it.getInt(WELCOME_ITEM_IMAGE_KEY, 0)
                if (imageId != 0) {
                    // A failure to load the drawable is only logged, and the page still shows its
                    // text.
                    try {
                        binding.animationView.setImageDrawable(context?.getDrawable(imageId))
                    } catch (e: Exception) {
                        AppLog.e(TAG,"WelcomeItemFragment.onCreateView()", e)
                    }
                }
            }
            return binding.root
        }

        companion object {
            private const val TAG = "WelcomePagerAdapter"
            const val WELCOME_ITEM_TITLE_KEY = "title_id"
            const val WELCOME_ITEM_SUBTITLE_KEY = "subtitle_id"
            const val WELCOME_ITEM_IMAGE_KEY = "image_id"
        }
    }
}
