/*
 * Represents one voicemail greeting as a swipeable row in a FlexibleAdapter list, holding its type
 * code, duration in milliseconds, audio file and play state. bindViewHolder fills the row and
 * hides the duration, type and play controls on the first row. It also routes row, play and delete
 * taps to a single OnClickListener. The item remembers the holder it last bound, and the holder
 * remembers the item bound to it. updatePlayStatus changes the toggle only while that pairing
 * still holds; otherwise the state waits in mPlaying for the next bind.
 */
package com.valsaro.digits.voicemail.ui.model;

import android.animation.Animator;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valsaro.digits.R;
import com.valsaro.digits.ui.customviews.SwipeRevealLayout;
import com.valsaro.digits.ui.customviews.ViewBinderHelper;
import com.valsaro.digits.ui.models.AbstractModelItem;
import com.valsaro.digits.voicemail.model.Greeting;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class GreetingItem extends AbstractModelItem<GreetingItem.ViewHolder> implements IFilterable, Serializable {

    /**
     * Single receiver for row, play and delete taps; the listeners installed in bindViewHolder all
     * call into it.
     */
    private OnClickListener mClickListener;
    /**
     * Holder most recently bound to this item. It may since have been recycled to another item,
     * which updatePlayStatus detects through mBoundItem.
     */
    private ViewHolder mViewHolder;
    /**
     * Greeting type code such as busy-greeting, turned into a display word by getTypeLabel.
     */
    private String mType;
    private long mDuration;
    private File mFile;
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    private ScrollAnimatorType mScrollAnimatorType;
    /**
     * Current play state, which bindViewHolder copies into the toggle. Being transient, it is not
     * serialized and reads false in a deserialized item.
     */
    private transient boolean mPlaying;

    public GreetingItem(String id) {
        super(id);
        setDraggable(false);
        setSwipeable(false);
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }


    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }


    public File getFile()  {
        return mFile;
    }

    public void setFile(File file) {
        this.mFile = file;
    }

    /**
     * Stores the state so the next bind shows it, and pushes it to the toggle only if mViewHolder
     * still shows this item. A holder recycled to another row keeps that row's state. mViewHolder
     * must already have been set by a bind.
     */
    public void updatePlayStatus(boolean isChecked) {
        mPlaying = isChecked;
        if (mViewHolder.mBoundItem == this) {
            mViewHolder.mPlayButton.setChecked(isChecked);
        }
    }

    /**
     * Maps the type code to a lower-case label, e.g. extended-absence-greeting becomes "extended
     * absence". Any code not listed, such as a plain greeting, falls to the default "greeting".
     */
    private String getTypeLabel() {
        String resultLabelType;

        String greetingType = getType();

        switch (greetingType) {
            case "voice-signature":
                resultLabelType = "name";
                break;
            case "busy-greeting":
                resultLabelType = "busy";
                break;
            case "extended-absence-greeting":
                resultLabelType = "extended absence";
                break;
            case "fun-greeting":
                resultLabelType = "fun";
                break;
            case "cli-dependent-greeting":
                resultLabelType = "cli dependant";
                break;
            default:
                resultLabelType = "greeting";
        }

        return resultLabelType;
    }

    public OnClickListener getClickListener() {
        return mClickListener;
    }
    public void setClickListener(OnClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, final int position, List payloads) {

        // Registers this row's swipe layout with this item's helper, keyed by the item's id.
        viewBinderHelper.bind(holder.mSwipeLayout, getId());

        // Show the title without its file extension
        if (this.getTitle().contains(".")) {
            // lastIndexOf keeps earlier dots, so "intro.v2.wav" shows as "intro.v2".
            holder.mTitle.setText(this.getTitle().substring(0, this.getTitle().lastIndexOf(".")));
        }
        else {
            holder.mTitle.setText(getTitle());
        }

        // Row 0 shows only its title: duration, type and play toggle are GONE there and VISIBLE at
        // every other position.
        holder.mDuration.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
        holder.mType.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
        holder.mPlayButton.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
        // Restores this item's play state, since a recycled toggle may still show the previous
        // item's state.
        holder.mPlayButton.setChecked(mPlaying);

        // mDuration is taken as milliseconds: 75000 shows as "01:15".
        holder.mDuration.setText(DateUtils.formatElapsedTime(this.getDuration() / 1000));
        holder.mType.setText(this.getTypeLabel());

        // The row and play listeners capture the position given at bind time and report it until
        // the row is rebound. mClickListener must be set before any click.
        holder.mMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onItemClicked(position);
            }
        });

        holder.mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onPlayClicked(position);
            }
        });

        // The revealed delete button hands on this row's greeting, by its id and file.
        holder.mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Greeting greeting = new Greeting();
                // The item id must be decimal text, e.g. "42" becomes 42L; any other id makes
                // parseLong throw when delete is tapped.
                greeting.setId(Long.parseLong(getId()));
                greeting.setFile(getFile());
                mClickListener.onDeleteClicked(greeting);
            }
        });

        // Records the two-way link that updatePlayStatus checks. It is set only after the toggle
        // and listeners are in place.
        mViewHolder = holder;
        holder.mBoundItem = this;
    }

    @Override
    public boolean filter(String constraint) {
        // The title is lowercased and trimmed before the substring test while constraint is used
        // as given. So a title " Busy Tone " matches "busy" but not "Busy".
        return this.getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    public void setScrollAnimatorType(ScrollAnimatorType scrollAnimatorType) {
        this.mScrollAnimatorType = scrollAnimatorType;
    }

    @Override
    public String toString() {
        return "GreetingItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.greeting_view_item;
    }

    /**
     * Holds the row's views, found once per inflated row. As an inner class it reads
     * mScrollAnimatorType from the GreetingItem that created it, not from whichever item is bound
     * later.
     */
    final class ViewHolder extends FlexibleViewHolder {

        Context mContext;
        SwipeRevealLayout mSwipeLayout;
        RelativeLayout mMainLayout;
        TextView mTitle, mDuration, mType;
        ToggleButton mPlayButton;
        Button mDeleteButton;
        /**
         * Item currently bound to this holder, compared by identity in updatePlayStatus.
         */
        GreetingItem mBoundItem;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            mContext = view.getContext();
            // The layout's root must be a SwipeRevealLayout, or this cast throws.
            mSwipeLayout = (SwipeRevealLayout) view;
            mMainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
            mTitle = (TextView) view.findViewById(R.id.title);
            mDuration = (TextView) view.findViewById(R.id.duration);
            mType = (TextView) view.findViewById(R.id.type);
            mPlayButton = (ToggleButton) view.findViewById(R.id.playButton);
            mDeleteButton = (Button) view.findViewById(R.id.deleteButton);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Chooses the entry animation from the creating item's setting. SlideInTopBottom picks
            // the side by scroll direction, from the bottom when scrolling forward. Any value not
            // listed gets a fade from alpha 0.
            switch (mScrollAnimatorType) {
                case Scale:
                    AnimatorHelper.scaleAnimator(animators, itemView, 0f);
                    break;
                case SlideInTopBottom:
                    if (isForward)
                        AnimatorHelper.slideInFromBottomAnimator(animators, itemView, mAdapter.getRecyclerView());
                    else
                        AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
                    break;
                case SlideInFromTop:
                    AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
                    break;
                case SlideInFromBottom:
                    AnimatorHelper.slideInFromBottomAnimator(animators, itemView, mAdapter.getRecyclerView());
                    break;
                case SlideInFromLeft:
                    AnimatorHelper.slideInFromLeftAnimator(animators, itemView, mAdapter.getRecyclerView(), .5f);
                    break;
                case SlideInFromRight:
                    AnimatorHelper.slideInFromRightAnimator(animators, itemView, mAdapter.getRecyclerView(), .5f);
                    break;
                default:
                    AnimatorHelper.alphaAnimator(animators, itemView, 0f);

            }
        }
    }

    /**
     * Positions are the ones captured at bind time; delete receives a new Greeting carrying only
     * the id and file.
     */
    public interface OnClickListener {
        void onItemClicked(int position);
        void onPlayClicked(int position);
        void onDeleteClicked(Greeting greeting);
    }

}
