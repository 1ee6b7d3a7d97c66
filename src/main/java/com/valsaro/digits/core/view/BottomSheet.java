/*
 * Shows a list of text rows as a bottom sheet on phones or as a dialog on tablets, and reports
 * which row was tapped. The constructor stores the texts and optional icons. onCreate builds one
 * row per text and, on non-tablet devices, pins the window to the bottom edge above the navigation
 * bar. Each row carries its index as a tag, and onClick forwards that index to the listener given
 * to setListener.
 */
package com.valsaro.digits.core.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valsaro.digits.R;
import com.valsaro.digits.ui.dialog.CustomBottomSheetDialog;
import com.valsaro.digits.util.Utils;

import java.util.List;

public class BottomSheet extends CustomBottomSheetDialog implements View.OnClickListener {

    /**
     * Row labels; its size sets how many rows are built, so it must not be null.
     */
    List<String> mTexts;
    /**
     * Icon resource ids matched to texts by index; may be null or shorter than texts.
     */
    List<Integer> mIcons;

    public interface Listener {
        void onBottomSheetItemClicked(BottomSheet dialog, int which);
    }

    Listener mListener;

    public BottomSheet(Context context, @NonNull List<String> texts, List<Integer> icons) {
        super(context);
        showAsDialog(context.getResources().getBoolean(R.bool.is_tablet));
        mTexts = texts;
        mIcons = icons;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = buildSheet();
        setContentView(view);
        if (!getContext().getResources().getBoolean(R.bool.is_tablet)) {
            // Set the layout params
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Starts from the current window attributes so that only width, height, gravity and
            // offset change.
            layoutParams.copyFrom(this.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            layoutParams.gravity = Gravity.BOTTOM;
            // With bottom gravity, y lifts the sheet by the navigation bar height so that it sits
            // just above that bar.
            layoutParams.y = Utils.getNavigationBarHeight(getContext());

            this.getWindow().setAttributes(layoutParams);
        }
    }

    private View buildSheet() {
        View container = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_container, null, false);
        LinearLayout subContainer = (LinearLayout) container.findViewById(R.id.container);

        for (int i = 0; i < mTexts.size(); i++) {
            subContainer.addView(buildItem(i));
        }
        return container;
    }

    /**
     * Returns the icon for row i, or 0 when there is no icon list or i falls outside it; for
     * example, with three texts and two icons, row 2 gets 0.
     */
    private Integer getIcon(int i) {
        if (mIcons != null && i < mIcons.size() && i > -1) {
            return mIcons.get(i);
        }
        return 0;
    }

    private View buildItem(int i) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_icon_and_text, null, false);
        Integer icon = getIcon(i);
        if (icon != null) {
            ImageView img = v.findViewById(R.id.imageButton);
            img.setImageResource(icon);
        } else {
            v.findViewById(R.id.imageButton).setVisibility(View.GONE);
        }
        ((TextView)v.findViewById(android.R.id.text1)).setText(mTexts.get(i));
        // This index tag is what onClick reports to the listener as which.
        v.setTag(i);
        v.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Taps made before a listener is set are ignored.
        if (mListener != null && tag != null) {
            mListener.onBottomSheetItemClicked(this, (Integer) tag);
        }
    }
}
