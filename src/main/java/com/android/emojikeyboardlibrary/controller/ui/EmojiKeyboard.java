/*
 * Builds the emoji picker from views that already sit in the activity's layout: a ViewPager2 of
 * emoji pages fed by EmojiTabAdapter, a TabLayout with nine icon tabs tied to that pager, and a
 * delete key. The views are found by id, so the activity's content must hold them when the
 * constructor runs. The adapter is given this object as its OnEmojiClickListener, and
 * onEmojiClicked writes each emoji into the shared input at the cursor; the delete key sends a
 * backspace to the same field. EmojiListPanel shows and hides the layout and calls destroy to
 * detach the listeners and the adapter.
 */
package com.android.emojikeyboardlibrary.controller.ui;

import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.emoji.widget.EmojiAppCompatEditText;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import com.android.emojikeyboardlibrary.R;
import com.android.emojikeyboardlibrary.controller.ui.adapter.EmojiTabAdapter;
import com.android.emojikeyboardlibrary.controller.ui.listener.OnEmojiClickListener;
import com.android.emojikeyboardlibrary.util.ThemeUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class EmojiKeyboard implements OnEmojiClickListener {
    private static final String TAG = "EmojiKeyboard";
    private AppCompatActivity mActivity;

    private final RelativeLayout mEmojiKeyboardLayout;

    private EmojiTabAdapter mEmojiTabAdapter;
    private LinearLayout mTabContainer;
    private TabLayout mViewPagerTab;

    private ViewPager2 mViewPager;
    private EmojiAppCompatEditText mInput;

    /**
     * Each index is a tab position, matching the index in mActivatedIcons and mNormalIcons.
     */
    private final ImageView[] mTabIcons = new ImageView[9];

    /**
     * These are theme attributes, not drawables; they are resolved through ThemeUtils each time an
     * icon changes. Both arrays must stay the same length and order as the adapter's pages.
     */
    private final int[] mActivatedIcons = new int[] {
            R.attr.recentsTabIconActivated,
            R.attr.smileyTabIconActivated,
            R.attr.animalsTabIconActivated,
            R.attr.foodTabIconActivated,
            R.attr.sportTabIconActivated,
            R.attr.travelTabIconActivated,
            R.attr.objectTabIconActivated,
            R.attr.symbolsTabIconActivated,
            R.attr.flagsTabIconActivated
    };
    private final int[] mNormalIcons = new int[] {
            R.attr.recentsTabIconNormal,
            R.attr.smileyTabIconNormal,
            R.attr.animalsTabIconNormal,
            R.attr.foodTabIconNormal,
            R.attr.sportTabIconNormal,
            R.attr.travelTabIconNormal,
            R.attr.objectTabIconNormal,
            R.attr.symbolsTabIconNormal,
            R.attr.flagsTabIconNormal
    };

    private ImageView mDelete;

    public EmojiKeyboard(AppCompatActivity activity, EmojiAppCompatEditText input, FragmentManager fragmentManager, Lifecycle lifecycle) {
        mActivity = activity;
        mInput = input;

        // setEmojiKeyboardLayoutVisible uses this view without a null check, so the layout must
        // contain emoji_keyboard.
        mEmojiKeyboardLayout = activity.findViewById(R.id.emoji_keyboard);

        initViewPager(fragmentManager, lifecycle);
        initDeleteKey();
    }

    private void initViewPager(FragmentManager fragmentManager, Lifecycle lifecycle) {

        mEmojiTabAdapter = new EmojiTabAdapter(fragmentManager, lifecycle, this);
        mViewPager = mActivity.findViewById(R.id.emoji_viewpager);
        // A limit of nine pages on each side keeps all nine pages built, so switching tabs does
        // not recreate them.
        mViewPager.setOffscreenPageLimit(9);
        mViewPager.setBackgroundColor(ThemeUtils.getColorFromTheme(mActivity, R.attr.emojiKeyboardBackgroundColor));
        // The adapter must be set before setUpTabs, because the mediator's attach makes one tab
        // per adapter item and the icon loop then calls getTabAt for indexes 0 to 8.
        mViewPager.setAdapter(mEmojiTabAdapter);
        setUpTabs(mViewPager);

    }

    private void setUpTabs(final ViewPager2 viewPager) {
        mTabContainer = mActivity.findViewById(R.id.tab_container);
        mTabContainer.setBackgroundColor(ThemeUtils.getColorFromTheme(mActivity, R.attr.emojiTabBackgroundColor));

        mViewPagerTab = mActivity.findViewById(R.id.emoji_tabs);
            new TabLayoutMediator(mViewPagerTab, viewPager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(TabLayout.Tab tab, int position) {
                        tab.setText(mEmojiTabAdapter.getPageTitle(position));
                        viewPager.setCurrentItem(tab.getPosition(), true);
                    }
                }
        ).attach();

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        for (int i = 0; i < mNormalIcons.length; i++) {
            ImageView icon = (ImageView) inflater.inflate(R.layout.emoji_tab_icon, mTabContainer, false);
            // Tab 0 starts with its activated icon and the rest start normal, matching the
            // selection made at the end of this method.
            icon.setImageResource(ThemeUtils.getDrawableFromTheme(mActivity, i == 0 ? mActivatedIcons[i] : mNormalIcons[i]));
            mTabIcons[i] = icon;
            mViewPagerTab.getTabAt(i).setCustomView(icon);
        }

        mViewPagerTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                handleTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // If tab 0 is already selected, this fires onTabReselected, which does nothing; for that
        // reason the loop above gave tab 0 its activated icon.
        mViewPagerTab.selectTab(mViewPagerTab.getTabAt(0));
    }

    /**
     * Every icon is reset on each selection, so exactly one tab shows the activated icon. For
     * example, selecting tab 3 activates index 3 and sets the other eight to normal.
     */
    private void handleTabSelected(TabLayout.Tab tab) {
        for (int i = 0; i < mNormalIcons.length; i++) {
            if (i == tab.getPosition()) {
                mTabIcons[i].setImageResource(ThemeUtils.getDrawableFromTheme(mActivity, mActivatedIcons[i]));
            } else {
                mTabIcons[i].setImageResource(ThemeUtils.getDrawableFromTheme(mActivity, mNormalIcons[i]));
            }
        }
    }

    private void initDeleteKey() {
        mDelete = (ImageView) mActivity.findViewById(R.id.delete);
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A single key-down with the delete keycode removes the character before the
                // cursor, or the selected text, as a hardware backspace would.
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                mInput.dispatchKeyEvent(event);
            }
        });
    }

    @Override
    public void onEmojiClicked(String emoji) {
        Log.d(TAG, " Emoji " + emoji);
        // With a backward selection, start can exceed end: start 5 and end 2 replace the range 2
        // to 5. With a caret at 5, replace(5, 5, emoji) inserts. With a negative start, which
        // means no selection, the emoji is appended at the end.
        final int startPos = mInput.getSelectionStart();
        final int endPos = mInput.getSelectionEnd();
        if (startPos < 0) {
            mInput.append(emoji);
        } else {
            mInput.getText().replace(Math.min(startPos, endPos), Math.max(startPos, endPos), emoji);
        }
    }

    public void setTabIndicatorColor(int color) {
        mViewPagerTab.setSelectedTabIndicatorColor(color);
    }

    public void setEmojiKeyboardLayoutVisible(boolean visible) {
        if (visible) {
            mEmojiKeyboardLayout.setVisibility(View.VISIBLE);
        } else {
            mEmojiKeyboardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Drops the delete click, the tab listener, the pager adapter and the input reference. The
     * delete key and onEmojiClicked can't be used afterwards, because mInput is null.
     */
    public void destroy() {
        mDelete.setOnClickListener(null);
        mViewPagerTab.clearOnTabSelectedListeners();
        mViewPager.setAdapter(null);
        mTabContainer = null;
        mEmojiTabAdapter = null;
        mInput = null;
        mActivity = null;
    }
}
