/*
 * Stand-in for vanniktech emoji (com.vanniktech:emoji, not served): a popup at the bottom of the root
 * view with a grid of the Unicode emoticons (U+1F600 to U+1F64F); a tap types the emoji into the
 * edit text at the cursor.
 */
package com.vanniktech.emoji;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a non-focusable popup a third of the screen high, which a tap on an emoji writes into
 * over the edit text's selection. The builder holds the root view and the two listeners until
 * build. toggle shows the popup and only then calls the shown listener. The dismiss listener runs
 * on every dismissal, whether it comes from toggle, dismiss or the window itself.
 */
public final class EmojiPopup {

    public interface OnEmojiPopupShownListener {
        void onEmojiPopupShown();
    }

    public interface OnEmojiPopupDismissListener {
        void onEmojiPopupDismiss();
    }

    private final View rootView;
    private final PopupWindow popupWindow;
    private final OnEmojiPopupShownListener shownListener;

    private EmojiPopup(Builder builder, EditText editText) {
        rootView = builder.rootView;
        List<String> emojis = new ArrayList<>();
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
            emojis.add(new String(Character.toChars(codePoint)));
        }
        GridView grid = new GridView(rootView.getContext());
        grid.setNumColumns(8);
        grid.setAdapter(new ArrayAdapter<>(rootView.getContext(), android.R.layout.simple_list_item_1, emojis));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            int start = Math.max(editText.getSelectionStart(), 0);
            int end = Math.max(editText.getSelectionEnd(), 0);
            editText.getText().replace(Math.min(start, end), Math.max(start, end), emojis.get(position));
        });
        popupWindow = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT,
                rootView.getResources().getDisplayMetrics().heightPixels / 3, false);
        popupWindow.setOnDismissListener(() -> {
            if (builder.dismissListener != null) {
                builder.dismissListener.onEmojiPopupDismiss();
            }
        });
        shownListener = builder.shownListener;
    }

    public void toggle() {
        if (isShowing()) {
            dismiss();
        } else {
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            if (shownListener != null) {
                shownListener.onEmojiPopupShown();
            }
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public static final class Builder {
        private final View rootView;
        private OnEmojiPopupShownListener shownListener;
        private OnEmojiPopupDismissListener dismissListener;

        private Builder(View rootView) {
            this.rootView = rootView;
        }

        public static Builder fromRootView(View rootView) {
            return new Builder(rootView);
        }

        public Builder setOnEmojiPopupShownListener(OnEmojiPopupShownListener listener) {
            shownListener = listener;
            return this;
        }

        public Builder setOnEmojiPopupDismissListener(OnEmojiPopupDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public EmojiPopup build(EditText editText) {
            return new EmojiPopup(this, editText);
        }
    }
}
