/*
 * Builds a toolbar with two extra parts added in code. A logo sits at the start and can stand in
 * for the title. An end container holds a voicemail icon, its badge count and an action button.
 * All of them start hidden. The badge is shown only when three things hold together, and every
 * setter that affects one of them re-runs updateBadge.
 */
package com.valsaro.digits.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valsaro.digits.R;

/**
 * The app's toolbar: a title, an action button at the end, a voicemail icon with its badge count
 * and a logo shown in place of the title.
 */
public class CustomToolbar extends Toolbar {

    private LinearLayout mEndContainer;
    private ImageView mLogo;
    private ImageView mVoiceMailImage;
    private TextView mBadgeCounter;
    private ImageView mActionButton;
    /**
     * True by default, so the badge only needs the icon visible and a count above 0 to appear.
     */
    private boolean mShowBadgeCounter = true;

    public CustomToolbar(Context context) {
        super(context);
        init(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mLogo = new ImageView(context);
        mLogo.setImageResource(R.drawable.digits_logo);
        mLogo.setVisibility(View.GONE);
        // Starts hidden. Only showLogo makes it visible, and setting a non-empty title hides it
        // again.
        addView(mLogo, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START));

        mEndContainer = new LinearLayout(context);
        mEndContainer.setOrientation(LinearLayout.HORIZONTAL);
        mEndContainer.setGravity(Gravity.CENTER_VERTICAL);
        mVoiceMailImage = new ImageView(context);
        mVoiceMailImage.setImageResource(R.drawable.ic_menu_voicemail);
        mVoiceMailImage.setContentDescription(context.getString(R.string.voicemail_title));
        mVoiceMailImage.setVisibility(View.GONE);
        mEndContainer.addView(mVoiceMailImage);
        mBadgeCounter = new TextView(context);
        mBadgeCounter.setVisibility(View.GONE);
        mEndContainer.addView(mBadgeCounter);
        mActionButton = new ImageView(context);
        mActionButton.setVisibility(View.GONE);
        mEndContainer.addView(mActionButton);
        // The end container keeps its children in a fixed order: voicemail icon, badge, then
        // action button.
        addView(mEndContainer, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
    }

    /**
     * Shows the logo and hides the title.
     */
    public void showLogo() {
        // An empty title leaves the logo untouched in the overridden setTitle, so the logo can
        // then be shown.
        setTitle("");
        mLogo.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // mLogo can still be null when setTitle runs from the Toolbar constructor, before init. A
        // null or empty title leaves the logo as it is.
        if (mLogo != null && title != null && title.length() > 0) {
            mLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the action button's image; 0 hides the button.
     */
    public void setActionButtonDrawable(int resId) {
        mActionButton.setImageResource(resId);
        // Passing 0 hides the button instead of showing an empty image.
        mActionButton.setVisibility(resId != 0 ? View.VISIBLE : View.GONE);
    }

    public void setActionClickListener(View.OnClickListener listener) {
        mActionButton.setOnClickListener(listener);
    }

    public void showVoiceMailImage(boolean show) {
        mVoiceMailImage.setVisibility(show ? View.VISIBLE : View.GONE);
        // The badge depends on the icon being visible, so hiding the icon also hides the badge.
        updateBadge();
    }

    /**
     * The count shows beside the voicemail icon while it is above 0.
     */
    public void setVoiceMailBadgeCount(int count) {
        mBadgeCounter.setText(String.valueOf(count));
        // The count is kept as an Integer tag so updateBadge can compare it without parsing the
        // text.
        mBadgeCounter.setTag(count);
        updateBadge();
    }

    public void showBadgeCounter(boolean show) {
        mShowBadgeCounter = show;
        updateBadge();
    }

    private void updateBadge() {
        Object count = mBadgeCounter.getTag();
        // Example: with the flag on, the icon visible and a count of 3, the badge shows. A count
        // of 0, a hidden icon, or a tag never set (null) hides it.
        boolean visible = mShowBadgeCounter && mVoiceMailImage.getVisibility() == View.VISIBLE
                && count instanceof Integer && (Integer) count > 0;
        mBadgeCounter.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
