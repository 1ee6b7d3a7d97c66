/*
 * Builds a non-selectable separator row for a FlexibleAdapter list, made of a space above, a
 * divider line and a space below. The three sizes are set on the item first; when the adapter
 * binds a row, bindViewHolder copies each positive size onto the matching view that the ViewHolder
 * found in the item_list_separator layout.
 */
package com.valsaro.digits.ui.models;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import com.valsaro.digits.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class DividerItem extends AbstractModelItem<DividerItem.ViewHolder> {

    private int spaceUp = 0, dividerThickness = 0, spaceDown = 0;

    public DividerItem(String id) {
        super(id);
    }

    public int getSpaceUp() {
        return spaceUp;
    }

    public void setSpaceUp(int spaceUp) {
        this.spaceUp = spaceUp;
    }

    public int getDividerThickness() {
        return dividerThickness;
    }

    public void setDividerThickness(final int dividerThickness) {
        this.dividerThickness = dividerThickness;
    }

    public int getSpaceDown() {
        return spaceDown;
    }

    public void setSpaceDown(int spaceDown) {
        this.spaceDown = spaceDown;
    }

    @Override
    public ViewHolder createViewHolder(final View view, final FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    /**
     * Each height is applied only when above 0; a 0 leaves that view's current layout params in
     * place. The heights go straight into LayoutParams, so they are pixels, and the width is
     * always MATCH_PARENT. Using LinearLayout.LayoutParams assumes the three views sit in a
     * LinearLayout.
     */
    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final ViewHolder holder, final int position, final List payloads) {
        if (getSpaceUp() > 0) {
            holder.mSpaceUp.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getSpaceUp()));
        }
        if (getDividerThickness() > 0) {
            holder.mDividerLine.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getDividerThickness()));
        }
        if (getSpaceDown() > 0) {
            holder.mSpaceDown.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getSpaceDown()));
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_list_separator;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    /**
     * Looks up the three views once per inflated row. The layout must give spaceUp and spaceDown
     * as Space views, or the casts throw.
     */
    static class ViewHolder extends FlexibleViewHolder {

        Space mSpaceUp, mSpaceDown;

        View mDividerLine;

        ViewHolder(final View view, final FlexibleAdapter adapter) {
            super(view, adapter);
            mSpaceUp = (Space)view.findViewById(R.id.spaceUp);
            mDividerLine = view.findViewById(R.id.divider);
            mSpaceDown = (Space)view.findViewById(R.id.spaceDown);
        }
    }

}
