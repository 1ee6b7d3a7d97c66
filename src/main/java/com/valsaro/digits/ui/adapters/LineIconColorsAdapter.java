/*
 * Backs a spinner with the line icon colors from Lines, drawing each row as a sample shape tinted
 * with the entry's color beside its text. The closed spinner and its drop-down use different
 * layouts but share getCustomView, which reuses a passed-in view and its tagged ViewHolder when
 * present.
 */
package com.valsaro.digits.ui.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsaro.digits.R;
import com.valsaro.digits.esflow.LineIconColor;
import com.valsaro.digits.esflow.Lines;

public class LineIconColorsAdapter extends ArrayAdapter<LineIconColor> {

    private LayoutInflater mInflater = null;

    public LineIconColorsAdapter(Context context) {
        super(context, 0, Lines.getInstance(context).getLineIconColors());
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, R.layout.spinner_line_icon_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, R.layout.spinner_line_icon_item_dropdown);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent, int layoutId) {
        View view = convertView;
        if (view == null) {
            // Inflating against parent without attaching gives the row the parent's layout params
            // while leaving the spinner to add it.
            view = mInflater.inflate(layoutId, parent, false);
        }
        ViewHolder vh = ViewHolder.getForView(view);
        // getItem reads the list passed to super, so position indexes the color list from Lines.
        LineIconColor item = getItem(position);
        vh.image.setImageResource(R.drawable.line_color_sample);
        // SRC_IN keeps the drawable's shape and replaces its pixels with item.color, so one sample
        // image serves every color.
        vh.image.setColorFilter(item.color, PorterDuff.Mode.SRC_IN);
        vh.text.setText(item.textResId);
        return view;
    }

    public static class ViewHolder {
        @BindView(R.id.text) TextView text;
        @BindView(R.id.image) ImageView image;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public static ViewHolder getForView(View view) {
            ViewHolder vh = (ViewHolder) view.getTag();

            if (vh == null) {
                vh = new ViewHolder(view);
                view.setTag(vh);
            }

            return vh;
        }
    }

}
