/*
 * Lists rows of text with optional icons, one row per entry in mTexts. Callers set or append texts
 * and may set an icon list matched by position; getView inflates the constructor's layout when no
 * view is reused and caches a ViewHolder in the view's tag so repeat calls skip the lookups.
 */
package com.valsaro.digits.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsaro.digits.R;

import java.util.ArrayList;
import java.util.List;

public class IconTextAdapter extends BaseAdapter {

    List<String> mTexts;
    List<Integer> mIcons;
    int mLayoutId;

    public IconTextAdapter(int layoutId){
        mLayoutId = layoutId;
    }

    public void setTexts(List<String> texts){
        mTexts = texts;
    }

    public void addText(String text){
        // Creates the list lazily so addText works without a prior setTexts call.
        if(mTexts == null){
            mTexts = new ArrayList<>();
        }

        mTexts.add(text);
    }

    public void setIcons(List<Integer> icons){
        mIcons = icons;
    }

    @Override
    public int getCount() {
        return mTexts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if(view == null){
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(mLayoutId, null, false);
        }
        ViewHolder vh = ViewHolder.getForView(view);
        vh.tv.setText(mTexts.get(position));
        // Icons are applied only when a non-empty icon list is set, and the icon at the same
        // position as the text is used.
        if (mIcons != null && mIcons.size() > 0){
            if (vh.imageView != null){
                vh.imageView.setImageResource(mIcons.get(position));
            }
        }
        return view;
    }

    public static class ViewHolder{
        @BindView(android.R.id.text1)
        TextView tv;
        @BindView(R.id.imageButton)
        ImageView imageView;
        public ViewHolder(View view){
            ButterKnife.bind(this, view);
        }

        public static ViewHolder getForView(View view){
            // The tag is null on a fresh view, so the first call binds and stores a holder; later
            // calls with the same view return that holder.
            ViewHolder vh = (ViewHolder) view.getTag();

            if(vh == null){
                vh = new ViewHolder(view);
                view.setTag(vh);
            }

            return vh;
        }
    }
}
