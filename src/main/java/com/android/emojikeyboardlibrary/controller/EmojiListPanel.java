/*
 * Switches a bottom panel between the soft keyboard and an emoji keyboard for one text field. A
 * click on the emoji button either shows the panel, which hides the soft keyboard, swaps the
 * button icon and notifies listeners, or hides the panel and brings the soft keyboard back. The
 * panel is also hidden by a back press, by focus on the field, or by a layout pass that finds the
 * soft keyboard open. The visible flag is shared by the click handler, the back handler and the
 * delayed layout hookup. destroy must be the last call, since it nulls the views and keyboard that
 * the other methods use without checks.
 */
package com.android.emojikeyboardlibrary.controller;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.emoji.widget.EmojiAppCompatEditText;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.android.emojikeyboardlibrary.R;
import com.android.emojikeyboardlibrary.controller.ui.EmojiKeyboard;
import com.android.emojikeyboardlibrary.controller.ui.listener.EmojiKeyboardListener;
import com.android.emojikeyboardlibrary.util.RecentEmojis;
import com.android.emojikeyboardlibrary.util.SoftKeyboardUtil;
import com.android.emojikeyboardlibrary.util.ThemeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EmojiListPanel implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * True only between showEmojiKeyboard and the next hideEmojiKeyboard; the click and back
     * handlers branch on it.
     */
    private Boolean isEmojiKeyboardVisible = false;

    private AppCompatActivity mActivity;
    private EmojiKeyboard mEmojiKeyboard;

    /**
     * The setter accepts nulls, and they are skipped when notifying; the same listener added twice
     * is called twice per event.
     */
    private final List<EmojiKeyboardListener> mEmojiKeyboardListeners;

    // View references
    private LinearLayout mParent;
    private EmojiAppCompatEditText mInput;
    private ImageView mEmojiButton;
    /**
     * The button's own icon, saved before it is swapped for the keyboard icon so that hiding can
     * restore it.
     */
    private Drawable mEmojiDrawable;

    /**
     * Pixels per dp, used to turn the measured keyboard height into dp for the 200 dp test.
     */
    private float mScreenDensity;

    /**
     * Created in the constructor, so it posts to the looper of the thread that built the panel.
     */
    private Handler mHandler;

    public EmojiListPanel(AppCompatActivity activity, LinearLayout parent,
                          ImageView emojiButton, EmojiAppCompatEditText input, int theme, FragmentManager fragmentManager, Lifecycle lifecycle) {
        mActivity = activity;
        mParent = parent;
        mInput = input;
        mEmojiButton = emojiButton;
        mEmojiKeyboardListeners = new ArrayList<EmojiKeyboardListener>();
        mHandler = new Handler();

        // Runs after the fields are set, because the click and focus setup read mEmojiButton and
        // mInput.
        initialize(theme, fragmentManager, lifecycle);
    }

    // Initialization
    private void initialize(int theme, FragmentManager fragmentManager, Lifecycle lifecycle) {
        // Runs before EmojiKeyboard is built, since that constructor reads colours and icons
        // through ThemeUtils.
        ThemeUtils.setTheme(mActivity, theme);
        initBottomPanel();
        initFocusListener();
        mEmojiKeyboard = new EmojiKeyboard(mActivity, mInput, fragmentManager, lifecycle);
        mScreenDensity = mActivity.getResources().getDisplayMetrics().density;

        RecentEmojis.getInstance(mActivity);
    }

    /** Toggles between the emoji keyboard and the soft keyboard when the emoji button is clicked. */
    private void initBottomPanel() {
        mEmojiDrawable = mEmojiButton.getDrawable();

        mEmojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The soft keyboard is requested before the panel goes GONE; hideEmojiKeyboard
                // also clears the visible flag.
                if (isEmojiKeyboardVisible) {
                    showSoftKeyboard();
                    hideEmojiKeyboard();
                } else {
                    showEmojiKeyboard();
                }
            }
        });
    }

    /**
     * Returns true when the press was used to hide the panel; on false the caller should run its
     * normal back handling.
     */
    public boolean handleBackPress() {
        if (isEmojiKeyboardVisible) {
            isEmojiKeyboardVisible = false;
            hideEmojiKeyboard();
            return true;
        } else {
            return false;
        }
    }

    /** Called to show the emoji keyboard panel. */
    private void showEmojiKeyboard() {
        // The soft keyboard is closed first so that the panel takes its place rather than stacking
        // above it.
        hideSoftKeyboard();

        mEmojiButton.setImageResource(R.drawable.ic_keyboard_grey600_24dp);
        mParent.setVisibility(View.VISIBLE);
        isEmojiKeyboardVisible = true;

        mEmojiKeyboard.setEmojiKeyboardLayoutVisible(true);

        notifyKeyboardListeners(true);

        // The layout listener is added one second later. Layout passes while the soft keyboard is
        // still closing would otherwise read as an open keyboard and close the panel at once. The
        // null check covers a panel destroyed before the delay ends, and the visibility check a
        // panel hidden before it ends.
        mHandler.removeCallbacksAndMessages(null);
        // Because pending work is cleared just above, quick repeated shows still add this listener
        // only once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mParent != null && isEmojiKeyboardVisible) {
                    mParent.getViewTreeObserver().addOnGlobalLayoutListener(EmojiListPanel.this);
                }
            }
        }, 1000);
    }

    /** Called to hide the emoji keyboard panel. */
    public void hideEmojiKeyboard() {
        // The listener is detached before the panel goes GONE, so the layout passes caused by
        // hiding are not checked. This also runs when the delayed hookup never added it.
        mParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        mEmojiButton.setImageDrawable(mEmojiDrawable);
        mParent.setVisibility(View.GONE);
        isEmojiKeyboardVisible = false;

        mEmojiKeyboard.setEmojiKeyboardLayoutVisible(false);

        notifyKeyboardListeners(false);
    }

    /**
     * The flag picks which callback each non-null listener gets.
     */
    private void notifyKeyboardListeners(boolean shown) {
        Iterator<EmojiKeyboardListener> iterator;

        if (shown) {
            iterator = mEmojiKeyboardListeners.iterator();
            while (iterator.hasNext()) {
                EmojiKeyboardListener listener = iterator.next();
                if (listener != null) {
                    listener.onEmojiKeyboardShown();
                }
            }
        } else {
            iterator = mEmojiKeyboardListeners.iterator();
            while (iterator.hasNext()) {
                EmojiKeyboardListener listener = iterator.next();
                if (listener != null) {
                    listener.onEmojiKeyboardDismissed();
                }
            }
        }
    }

    public void showSoftKeyboard() {
        SoftKeyboardUtil.showSoftKeyboard(mActivity, mInput);
    }

    public void hideSoftKeyboard() {
        SoftKeyboardUtil.dismissSoftKeyboard(mActivity, mInput);
    }

    /** Hides the emoji keyboard when the input field gains focus. */
    private void initFocusListener() {
        // The listener fires on each focus gain, even when the panel is already hidden, so
        // listeners then get a dismissed call anyway.
        mInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    hideEmojiKeyboard();
                }
            }
        });
    }

    public void setTabIndicatorColor(int color) {
        mEmojiKeyboard.setTabIndicatorColor(color);
    }

    /**
     * Example with a density of 2.5: the root is 2000 px and the visible frame runs from 0 to
     * 1100, which leaves 900 px, or 360 dp. That is over 200, so the panel hides. With a frame
     * from 0 to 1900, only 40 dp is left and the panel stays.
     */
    private void checkIfSoftKeyboardIsOpen() {
        Rect r = new Rect();
        mParent.getWindowVisibleDisplayFrame(r);

        float screenHeight = mParent.getRootView().getHeight();
        float keyboardHeight = screenHeight - (r.bottom - r.top);
        float hiddenKeyboardHeight = keyboardHeight / mScreenDensity;

        boolean isKeyboardShown = hiddenKeyboardHeight > 200;
        if (isKeyboardShown) {
            hideEmojiKeyboard();
        }
    }

    public void setEmojiKeyboardShownListener(EmojiKeyboardListener listener) {
        synchronized (mEmojiKeyboardListeners) {
            mEmojiKeyboardListeners.add(listener);
        }
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a listener added twice needs two
     * removals.
     */
    public void removeEmojiKeyboardListener(EmojiKeyboardListener listener) {
        synchronized (mEmojiKeyboardListeners) {
            mEmojiKeyboardListeners.remove(listener);
        }
    }

    /**
     * Pending runnables are cancelled first so the delayed hookup can't reach a nulled mParent.
     * The panel is hidden while the views still exist, which also tells listeners it was
     * dismissed.
     */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        hideEmojiKeyboard();
        mActivity = null;
        mParent = null;
        mInput = null;
        mEmojiButton = null;
        mEmojiKeyboard.destroy();
        mEmojiKeyboard = null;
    }

    @Override
    public void onGlobalLayout() {
        if (mActivity != null) {
            checkIfSoftKeyboardIsOpen();
        }
    }
}
