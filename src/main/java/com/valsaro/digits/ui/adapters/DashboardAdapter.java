package com.valsaro.digits.ui.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.valsaro.digits.R;
import com.valsaro.digits.ui.customviews.RoundedRelativeLayout;
import com.valsaro.digits.ui.models.DashboardConferenceObject;
import com.valsaro.digits.ui.models.DashboardObject;
import com.valsaro.digits.ui.presenter.DashboardPresenter;
import com.valsaro.digits.util.FileLogUtils;

import java.util.Calendar;
import java.util.List;

/**
 * Recycler adapter for the dashboard: a header row, grid tiles and a profile row, all read from
 * one list that the presenter builds when the adapter is created. Bound holders are kept by
 * position so that unread counts can be pushed into tiles later.
 */
public class DashboardAdapter extends RecyclerView.Adapter {

    private static final String TAG = "DashboardAdapter";
    private List<DashboardObject> objectList;
    private DashboardPresenter dashboardPresenter;
    private SparseArray<RecyclerView.ViewHolder> mViewHolders;
    private Context mContext;

    /**
     * While this is false, the header binds with its progress overlay showing and its conference
     * fields untouched. It must be set to true and the row rebound before conference details
     * appear.
     */
    private boolean isUpdated;

        public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }



        /**
         * The list is fetched once, here. The adapter sees later changes only through the list
         * returned by getItems().
         */
        public DashboardAdapter(DashboardPresenter dashboardPresenter, Calendar conferenceMediator, Context context) {
            objectList = dashboardPresenter.getDashboardObjects(conferenceMediator);
        this.dashboardPresenter = dashboardPresenter;
        mContext=context;
        mViewHolders = new SparseArray<>();

    }

    /**
     * The cases 0, 1 and 2 must match getItemViewType. Any other view type yields null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_header_item, parent, false);
                return new HeaderViewHolder(headerView);
            case 1:
                View gridView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_grid_item, parent, false);
                return new GridViewHolder(gridView);
            case 2:
                View profileView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_profile_item, parent, false);
                return new ProfileViewHolder(profileView);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Each cast below relies on getItemViewType mapping the same view type, so the holder
        // class always matches the case.
        final DashboardObject dashboardObject = objectList.get(position);

        switch (dashboardObject.getViewType()) {
            case GRID_ITEM: {
                GridViewHolder holder = (GridViewHolder)viewHolder;
                holder.mCardView.setBackgroundColor(ContextCompat.getColor(mContext,dashboardObject.getBackgroundColor()));
                holder.mIcon.setImageResource(dashboardObject.getDrawableImage());
                holder.mIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext,dashboardObject.getIconTint())));
                holder.mText.setText(dashboardObject.getNameResId());
                holder.mText.setTextColor(ContextCompat.getColor(mContext,dashboardObject.getTextColor()));
                // The unread badge is hidden on every bind, and only updateUnreadCount makes it
                // visible again.
                holder.mNumericCount.setVisibility(View.INVISIBLE);
                // Keyed by adapter position, so this replaces any holder stored earlier for the
                // same position.
                mViewHolders.put(position, holder);
                break;
            }
            case HEADER: {

                // A HEADER entry must be a DashboardConferenceObject, or this cast throws
                // ClassCastException.
                DashboardConferenceObject conferenceObjectmoq= (DashboardConferenceObject) objectList.get(position);

                final HeaderViewHolder holder = (HeaderViewHolder)viewHolder;
                // The overlay is shown on every bind and hidden only in the isUpdated branch, so
                // it covers the header until conference data is marked updated.
                holder.pbHeaderProgress.setVisibility(View.VISIBLE);

                holder.pbHeaderProgress.bringToFront();
                FileLogUtils.d(TAG, "MAX:DashBoardAdapter: HEADER.isUpdated() "+isUpdated);



                if (isUpdated) {

                    holder.mNumericCount.setText(String.valueOf(conferenceObjectmoq.getAttendess()));

                    holder.mConferenceName.setText(String.valueOf(conferenceObjectmoq.getConferenceName()));
                    holder.mDate.setText(String.valueOf(conferenceObjectmoq.getConferenceDate()));

                    holder.mConferenceTime.setText((conferenceObjectmoq.getConferenceTimeBegin()+" - "+conferenceObjectmoq.getConferenceTimeEnd()));
                    String image_url=dashboardObject.getDrawableImageUrl();
                    // RoundedCorners takes its radius in pixels, so this is 20 px whatever the
                    // screen density.
                    RequestOptions requestOptions = new RequestOptions().transform(new RoundedCorners(20));


                    // A null URL falls back to the drawable resource. In either branch the default
                    // avatar covers loading, failure and a null model.
                    if (image_url!=null) {
                        // A signature built from the current time gives each bind its own cache
                        // key, so the image is fetched again instead of coming from Glide's cache.
                        Glide.with(mContext).load(image_url).apply(requestOptions)
                                .signature(new ObjectKey(System.currentTimeMillis()))
                                .placeholder(R.drawable.avatar_default_they).error(R.drawable.avatar_default_they)
                                .fallback(R.drawable.avatar_default_they).into(holder.image_icon);
                    } else {
                        Glide.with(mContext).load(dashboardObject.getDrawableImage()).apply(requestOptions)
                                .signature(new ObjectKey(System.currentTimeMillis()))
                                .placeholder(R.drawable.avatar_default_they).error(R.drawable.avatar_default_they)
                                .fallback(R.drawable.avatar_default_they).into(holder.image_icon);
                    }

                    FileLogUtils.d(TAG, "MAX:DashBoardAdapter: HEADER.isUpdated()2 "+isUpdated);
                    holder.pbHeaderProgress.setVisibility(View.GONE);
                }

                mViewHolders.put(position, holder);
                FileLogUtils.d(TAG, "MAX:DashBoardAdapter: HEADER.isUpdated()3 "+isUpdated);
                break;
            }

            case PROFILE_ITEM: {
                ProfileViewHolder holder = (ProfileViewHolder)viewHolder;
                String image_url=dashboardObject.getDrawableImageUrl();

                RequestOptions requestOptions = new RequestOptions().transform(new RoundedCorners(20));

                if (image_url!=null) {
                    Glide.with(mContext).load(image_url).apply(requestOptions)
                            .signature(new ObjectKey(System.currentTimeMillis()))
                            .placeholder(R.drawable.avatar_default_they).error(R.drawable.avatar_default_they)
                            .fallback(R.drawable.avatar_default_they).into(holder.profileImage);
                } else {
                    Glide.with(mContext).load(dashboardObject.getDrawableImage()).apply(requestOptions)
                            .signature(new ObjectKey(System.currentTimeMillis()))
                            .placeholder(R.drawable.avatar_default_they).error(R.drawable.avatar_default_they)
                            .fallback(R.drawable.avatar_default_they).into(holder.profileImage);
                }


                mViewHolders.put(position, holder);
                break;
            }

        }

        // Set for every view type. The position passed on is the one captured at bind time.
        InstrumentationCallbacks.setOnClickListenerCalled(viewHolder.itemView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DashboardAdapter.this.dashboardPresenter.dashboardItemClick(dashboardObject, view, position);
            }
        });
    }

    /**
     * Only a GridViewHolder currently stored for this position is touched. Other positions, or
     * calls made before any bind, do nothing. A count of 0 or less hides the badge but still
     * writes the number.
     */
    public void updateUnreadCount(int position, int count) {
        if(mViewHolders != null && mViewHolders.size() > 0 && mViewHolders.get(position) instanceof GridViewHolder) {
            FileLogUtils.d(TAG, "updateUnreadCount(): position: " + position + ", count: " + count);
            GridViewHolder holder = (GridViewHolder) mViewHolders.get(position);
            if (holder != null) {
                holder.mNumericCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
            if (holder != null) {
                holder.mNumericCount.setText(String.valueOf(count));
            }
        }
    }
    @Override
    public int getItemCount() {
        return objectList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Must stay in step with the case numbers in onCreateViewHolder. Unknown types map to -1.
        switch (objectList.get(position).getViewType()) {
            case HEADER:
                return 0;
            case GRID_ITEM:
                return 1;
            case PROFILE_ITEM:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Views of one grid tile, bound from dashboard_grid_item.
     */
    class GridViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cardView)
        RoundedRelativeLayout mCardView;

        @BindView(R.id.numericCount)
        TextView mNumericCount;

        @BindView(R.id.gridIcon)
        ImageView mIcon;

        @BindView(R.id.gridText)
        TextView mText;

        GridViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Views of the conference header, bound from dashboard_header_item.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.linlaHeaderProgress)
        LinearLayout pbHeaderProgress;

        @BindView(R.id.image_icon)
        ImageView image_icon;

        @BindView(R.id.header_text_view)
        TextView mConferenceName;
        @BindView(R.id.primary_text_view)
        TextView mConferenceTime;
        @BindView(R.id.numeric_count)
        TextView mNumericCount;

        @BindView(R.id.secondary_text_view)
        TextView mDate;

        HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class ProfileViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.profileLabel)
        TextView profileTextView;

        @BindView(R.id.profileImage)
        ImageView profileImage;

        ProfileViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<DashboardObject> getItems() {
        return this.objectList;
    }

    /**
     * Returns null only when no list is set. An out-of-range position still throws.
     */
    public DashboardObject getItem(int position) {
        if (objectList != null) {
            return objectList.get(position);
        }
        return null;
    }
}
