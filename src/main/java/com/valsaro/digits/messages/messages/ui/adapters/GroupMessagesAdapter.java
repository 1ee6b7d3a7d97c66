/*
 * Supplies the pages of a group-messages pager, resuming only the visible page's fragment.
 */
package com.valsaro.digits.messages.messages.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valsaro.digits.messages.messages.ui.fragments.GroupMessagesAttendeesFragment;

public class GroupMessagesAdapter extends FragmentPagerAdapter {
  public static final int GROUP_MESSAGES_FRAGMENT = 0;
  public static final int GROUP_MESSAGES_ATTENDEES_FRAGMENT = 1;

  private static final int FRAGMENT_COUNT = 1;

  public GroupMessagesAdapter(FragmentManager fragmentManager) {
    super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
  }

  @Override
  public Fragment getItem(int position) {
    // Both position constants yield a new attendees fragment; any other position returns null.
    switch (position) {
      case GROUP_MESSAGES_FRAGMENT:
      case GROUP_MESSAGES_ATTENDEES_FRAGMENT:
        return GroupMessagesAttendeesFragment.newInstance();
    }

    return null;
  }

  @Override
  public int getCount() {
    // With a count of one, the pager only ever asks for position 0.
    return FRAGMENT_COUNT;
  }
}
