package com.valsaro.digits.ui.customviews;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the open/closed state of recycled SwipeRevealLayout rows by item id, so a row shows the
 * state of the item it is bound to.
 */
public class ViewBinderHelper {

    private final Map<String, Boolean> mOpenStates = new HashMap<>();
    private final Map<String, SwipeRevealLayout> mLayouts = new HashMap<>();

    public void bind(SwipeRevealLayout swipeLayout, String id) {
        // The layout last bound to this id reports its state before being reused for another id.
        for (Map.Entry<String, SwipeRevealLayout> entry : mLayouts.entrySet()) {
            if (entry.getValue() == swipeLayout) {
                mOpenStates.put(entry.getKey(), swipeLayout.isOpened());
                mLayouts.remove(entry.getKey());
                break;
            }
        }
        mLayouts.put(id, swipeLayout);
        Boolean open = mOpenStates.get(id);
        if (open != null && open) {
            swipeLayout.open(false);
        } else {
            swipeLayout.close(false);
        }
    }
}
