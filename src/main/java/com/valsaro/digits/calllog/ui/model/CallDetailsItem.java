/*
 * Describes one entry in a call-details list for a FlexibleAdapter-backed RecyclerView, holding a
 * call's time, type label and icon, duration, line colour and URI. The adapter inflates the layout
 * named by getLayoutRes, builds a SimpleViewHolder through createViewHolder, then calls
 * bindViewHolder to copy the stored values into the views. The holder is an inner class, so its
 * scroll animation reads the item's mScrollAnimatorType as set through setScrollAnimatorType.
 */
package com.valsaro.digits.calllog.ui.model;

import android.animation.Animator;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.digits.R;
import com.valsaro.digits.ui.models.AbstractModelItem;
import com.valsaro.digits.util.DateUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.io.Serializable;
import java.util.List;

/**
 * Drag and swipe are turned off for every instance, so the adapter treats these rows as fixed,
 * display-only entries.
 */
public class CallDetailsItem extends AbstractModelItem<CallDetailsItem.SimpleViewHolder> implements Serializable {
    private int mLineColor;
    private long mTimeMillis;
    private long mDuration;
    private String mTypeText;
    private int mTypeIcon;
    private AbstractModelItem.ScrollAnimatorType mScrollAnimatorType;
    private String uri;

    /**
     * The id goes to AbstractModelItem, which the adapter may use to tell items apart.
     */
    public CallDetailsItem(String id) {
        super(id);
        setDraggable(false);
        setSwipeable(false);
    }

    public int getmLineColor() {
        return mLineColor;
    }

    public void setmLineColor(int mLineColor) {
        this.mLineColor = mLineColor;
    }

    public long getTime() {
        return mTimeMillis;
    }

    /**
     * @param mTimeMillis time in milliseconds
     */
    public void setTime(long mTimeMillis) {
        this.mTimeMillis = mTimeMillis;
    }

    public int getTypeIcon() {
        return mTypeIcon;
    }

    public void setTypeIcon(int mTypeIcon) {
        this.mTypeIcon = mTypeIcon;
    }

    public String getTypeText() {
        return mTypeText;
    }

    public void setTypeText(String mTypeText) {
        this.mTypeText = mTypeText;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_call_details;
    }

    @Override
    public SimpleViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // Making the row focusable lets it take focus, for example during keyboard navigation.
        view.setFocusable(true);
        return new SimpleViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, SimpleViewHolder holder, int position, List payloads) {
        // DateUtils supplies the pattern for DateFormat.format, chosen with the holder's context,
        // and the stored millisecond time is formatted with it.
        holder.mTime.setText(DateFormat.format(DateUtils.getTimeAmPm(holder.mContext), getTime()));
        holder.mTypeIcon.setImageResource(getTypeIcon());
        holder.mTypeText.setText(getTypeText());
        // The line colour tints the icon through a colour filter rather than swapping the
        // drawable.
        holder.mLineIconImageView.setColorFilter(mLineColor);
        // A duration of zero or less hides the duration view entirely, and GONE also frees its
        // space in the row.
        if (getDuration() > 0) {
            holder.mDurationText.setVisibility(View.VISIBLE);
            holder.mDurationText.setText(calculateDifference(mDuration));
        } else holder.mDurationText.setVisibility(View.GONE);
    }

    public void setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType scrollAnimatorType) {
        mScrollAnimatorType = scrollAnimatorType;
    }

    // Formats a duration in seconds as h:mm:ss, or mm:ss when under an hour
    private String calculateDifference(long difference) {
        try {
            // The input is taken as seconds, so 3725 gives 1 hour, 2 minutes and 5 seconds.
            int hours = (int) (difference / 3600);
            int minutes = (int) ((difference % 3600) / 60);
            int seconds = (int) (difference % 60);

            // Continuing that trace, 3725 formats as " 1:02:05", with the hour padded to width
            // two, while 125 has zero hours and falls through to "02:05".
            if (hours > 0)
                return String.format("%2d:%02d:%02d", hours, minutes, seconds);
            return String.format("%02d:%02d", minutes, seconds);
        } catch (Exception exc) {
            exc.printStackTrace();
            // If formatting throws, an empty string is returned, so the duration view shows blank
            // text.
            return "";
        }
    }

    final class SimpleViewHolder extends FlexibleViewHolder {
        /**
         * The context is kept so bindViewHolder can pick the time format pattern.
         */
        Context mContext;
        TextView mTime;
        ImageView mTypeIcon;
        TextView mTypeText;
        TextView mDurationText;
        ImageView mLineIconImageView;

        SimpleViewHolder(final View view, final FlexibleAdapter adapter) {
            super(view, adapter);
            mContext = view.getContext();
            mTime = (TextView) view.findViewById(R.id.timeText);
            mTypeIcon = (ImageView) view.findViewById(R.id.typeIcon);
            mTypeText = (TextView) view.findViewById(R.id.typeText);
            mDurationText = (TextView) view.findViewById(R.id.durationText);
            mLineIconImageView = (ImageView) view.findViewById(R.id.iv_line_icon);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // While no animator type has been set, nothing is added to the list, so the row
            // appears without a scroll animation.
            if (mScrollAnimatorType != null) {
                switch (mScrollAnimatorType) {
                    // Java matches the named cases first whatever their order, so this branch only
                    // handles values not listed below and fades them in from zero alpha.
                    default:
                        AnimatorHelper.alphaAnimator(animators, itemView, 0);
                        break;
                    case SlideInFromRight:
                        // The 0.5f argument is passed to AnimatorHelper together with the
                        // RecyclerView for the slide.
                        AnimatorHelper.slideInFromRightAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
                        break;
                    case SlideInFromLeft:
                        AnimatorHelper.slideInFromLeftAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
                        break;
                    case SlideInFromBottom:
                        AnimatorHelper.slideInFromBottomAnimator(animators, itemView, mAdapter.getRecyclerView());
                        break;
                    case SlideInFromTop:
                        AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
                        break;
                    case SlideInTopBottom:
                        // The direction depends on scrolling: moving forward slides the row up
                        // from the bottom, and moving backward slides it down from the top.
                        if (isForward)
                            AnimatorHelper.slideInFromBottomAnimator(animators, itemView, mAdapter.getRecyclerView());
                        else AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
                        break;
                    case Scale:
                        // The row scales up from zero size.
                        AnimatorHelper.scaleAnimator(animators, itemView, 0f);
                        break;
                }
            }
        }
    }
}
