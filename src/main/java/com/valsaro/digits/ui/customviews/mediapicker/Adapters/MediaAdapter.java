/*
 * Shows media files as square thumbnails in a RecyclerView grid. Each one is loaded with Glide at
 * a fixed pixel size, with a check circle drawn over it whose state comes from a selection list
 * passed in by the host. The adapter only reads that list when binding, so the host decides what
 * is selected. Every row's click is handled by this adapter, which hands the view to the one
 * registered OnItemSelectListener. New pages of items are appended through addMediaItems.
 */
package com.valsaro.digits.ui.customviews.mediapicker.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.valsaro.digits.R;
import com.valsaro.digits.ui.customviews.Model.MediaFileData;
import com.valsaro.digits.util.FileLogUtils;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> implements View.OnClickListener {

    private static final String TAG = MediaAdapter.class.getSimpleName();
    /**
     * Items in display order, indexed by adapter position; getItemCount reports its size and
     * addMediaItems grows it.
     */
    private List<MediaFileData> bitmapList;
    private Context context;
    /**
     * Selection flags matched to bitmapList by position and shared with the caller; a position
     * past its end is drawn as unselected.
     */
    private List<Boolean> selected;
    private OnItemSelectListener mOnItemSelectedListener;
    /**
     * Edge length in pixels that Glide resizes every thumbnail to, used as both width and height.
     */
    private int itemSize;

    public MediaAdapter(List<MediaFileData> bitmapList, List<Boolean> selected, Context context, int itemWidth) {
        this.bitmapList = bitmapList;
        this.context = context;
        this.selected = selected;
        this.itemSize = itemWidth;
        Log.d("ItemSize ", "MediaAdapter: " + itemSize);
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One adapter-wide listener is attached to every inflated row, so onClick receives the row
        // view and the host must work out its position.
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item, parent, false);
        contactView.setOnClickListener(this);
        return new MediaViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        Glide.with(context).applyDefaultRequestOptions(new RequestOptions().override(itemSize, itemSize)).load(
                (Build.VERSION.SDK_INT < 29) ? (Object) ("file://" + bitmapList.get(position).filePath) : (Object) bitmapList.get(position).contentUri).placeholder(R.drawable.photo).error(Glide.with(context).load(R.drawable.box_important_50)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Log.e(TAG, "onLoadFailed: " + model.toString());
                if (e != null)
                    e.printStackTrace();
                // A recycled holder may still show the check from an earlier item, so it is hidden
                // on failure and shown again in onResourceReady; returning false lets Glide go on
                // to display the error image.
                holder.check.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.check.setVisibility(View.VISIBLE);
                return false;
            }
        }).into(holder.thumbnail);
        // The size check covers items whose flag has not been added yet. For example, with 5
        // flags, position 7 gets the empty white circle.
        if (position < selected.size() && selected.get(position).equals(true)) {
            holder.check.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.circle_magenta_check));
            holder.check.setContentDescription(context.getResources().getString(R.string.tick_box_selected));
        } else {
            holder.check.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.empty_circle_white));
            holder.check.setContentDescription(context.getResources().getString(R.string.tick_box_not_selected));
        }
    }

    @Override
    public int getItemCount() {
        return bitmapList.size();
    }

    @Override
    public void onClick(View v) {
        // isSelected is always false here; the listener works out the real state from its own
        // lists.
        mOnItemSelectedListener.onItemSelected(false, v);
    }

    /**
     * Inserts at index size(), which appends to the end, and notifies only the new range so
     * existing rows are not rebound. For example, 30 items plus 20 new ones notifies positions 30
     * to 49.
     */
    public void  addMediaItems(List<MediaFileData> mediaList) {
        int newItemCount = mediaList.size();
        FileLogUtils.d(TAG, "addMediaItems: "+newItemCount);
        int lastItemCount = bitmapList.size();
        bitmapList.addAll(lastItemCount,mediaList);
        notifyItemRangeInserted(lastItemCount,newItemCount);

    }

    /**
     * Receives every item click; the View is the clicked row, from which the receiver can find the
     * position.
     */
    public interface OnItemSelectListener {
        public void onItemSelected(boolean isSelected, View v);
    }

    public void setOnItemSelectedListener(OnItemSelectListener listener) {
        this.mOnItemSelectedListener = listener;
    }

    /**
     * Holds the thumbnail image and the check overlay found by id in media_item.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView check;

        public MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            check = itemView.findViewById(R.id.check_circle);
        }
    }
}
