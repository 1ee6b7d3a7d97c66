/*
 * Gives ViewPager2 nine emoji pages, each a FragmentEmojiTab built from its position. Every page
 * gets the same OnEmojiClickListener. Position 0 is the recents page and positions 1 to 8 are
 * fixed categories; the fragment later maps the index it carries to its data array. The
 * constructor also gives that listener to tab fragments the fragment manager already holds, so
 * pages it re-creates, which skip createFragment, still report clicks. getPageTitle maps the same
 * indices to upper-case labels.
 */
package com.android.emojikeyboardlibrary.controller.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.android.emojikeyboardlibrary.controller.ui.fragment.FragmentEmojiTab;
import com.android.emojikeyboardlibrary.controller.ui.listener.OnEmojiClickListener;

public class EmojiTabAdapter extends FragmentStateAdapter {
    /**
     * getItemCount returns this, so it must equal the number of index constants below (0 to 8).
     * Otherwise positions would map to no category.
     */
    public final static int TAB_COUNT = 9;

    public final static int TAB_RECENTS_INDEX = 0;
    public final static int TAB_SMILEY_INDEX = 1;
    public final static int TAB_NATURE_INDEX = 2;
    public final static int TAB_FOOD_INDEX = 3;
    public final static int TAB_SPORTS_INDEX = 4;
    public final static int TAB_TRAVEL_INDEX = 5;
    public final static int TAB_OBJECTS_INDEX = 6;
    public final static int TAB_SYMBOLS_INDEX = 7;
    public final static int TAB_FLAG_INDEX = 8;

    private final OnEmojiClickListener mListener;

    public EmojiTabAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, OnEmojiClickListener listener) {
        super(fragmentManager, lifecycle);
        mListener = listener;
        // Only fragments this manager holds when the adapter is built are covered. Fragments of
        // other types are skipped.
        for (Fragment restored : fragmentManager.getFragments()) {
            if (restored instanceof FragmentEmojiTab) {
                ((FragmentEmojiTab) restored).addEmojiconClickListener(mListener);
            }
        }
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Only position 0 sets the recents flag. For example, position 3 gives false, and the
        // fragment later loads FoodAndDrink.DATA from the index in its arguments.
        boolean isRecents = (position == TAB_RECENTS_INDEX) ? true :false;
        FragmentEmojiTab fragment = new FragmentEmojiTab(position, isRecents);
        // The listener is set on the instance and not stored in the arguments. A fragment the
        // system re-creates from saved state does not pass through here, so the constructor
        // sets the listener on those.
        fragment.addEmojiconClickListener(mListener);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return TAB_COUNT;
    }

    public CharSequence getPageTitle(int position) {
        switch (position)
        {
            case TAB_RECENTS_INDEX:
                return "RECENTS";
            case TAB_SMILEY_INDEX:
                return "SMILEYS";
            case TAB_NATURE_INDEX:
                return "NATURE";
            case TAB_FOOD_INDEX:
                return "FOOD";
            case TAB_SPORTS_INDEX:
                return "SPORTS";
            case TAB_TRAVEL_INDEX:
                return "TRAVEL";
            case TAB_OBJECTS_INDEX:
                return "OBJECTS";
            case TAB_SYMBOLS_INDEX:
                return "SYMBOLS";
            case TAB_FLAG_INDEX:
                return "FLAG";
            // A position outside 0 to 8 gets a fallback label instead of throwing.
            default:
                return "UNKNOW";
        }
    }
}
