/*
 * Shows an array of emoji strings as grid cells. Each cell is inflated from emoji_icon_item once
 * and then reused when the view is recycled, with a holder kept in its tag so the text view is not
 * looked up again. Each cell shows the string at its position.
 */
package com.android.emojikeyboardlibrary.controller.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.emoji.widget.EmojiAppCompatTextView;

import com.android.emojikeyboardlibrary.R;

public class EmojiAdapter extends ArrayAdapter<String> {
    
    /**
     * Caches the emoji_icon view found in one inflated cell, so a recycled cell only needs
     * setText.
     */
    static class ViewHolder {
        EmojiAppCompatTextView icon;
        public ViewHolder(View view){
            icon = view.findViewById(R.id.emoji_icon);
        }
    }
    
    public EmojiAdapter(Context context, String[] data){
        super(context, R.layout.emoji_icon_item, data);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.emoji_icon_item,null);
            // The holder is tagged only at inflation, so the getTag() cast below relies on every convertView
            // having come from this adapter.
            convertView.setTag(new ViewHolder(convertView));
        }
        
        // A null entry skips binding, and the view is returned as it is.
        if (getItem(position) != null) {
            String emoji = getItem(position);
            ViewHolder h = (ViewHolder)convertView.getTag();
            h.icon.setText(emoji);
        }
        return convertView;
    }
}
