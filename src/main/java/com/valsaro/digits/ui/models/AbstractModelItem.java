package com.valsaro.digits.ui.models;

import androidx.annotation.NonNull;

import java.io.Serializable;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

/**
 * Base of the list items: an id that makes two items equal, and a title and subtitle.
 */
public abstract class AbstractModelItem<VH extends FlexibleViewHolder>
        extends AbstractFlexibleItem<VH> implements Serializable {

    /**
     * How a row animates in while the list scrolls.
     */
    public enum ScrollAnimatorType {
        Alpha, Scale, SlideInFromBottom, SlideInFromLeft, SlideInFromRight, SlideInFromTop, SlideInTopBottom
    }

    private String id;
    private String title;
    private String subtitle;
    private int resId;

    public AbstractModelItem(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object inObject) {
        if (inObject instanceof AbstractModelItem) {
            AbstractModelItem inItem = (AbstractModelItem) inObject;
            return this.id != null && this.id.equals(inItem.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * An int the item carries: the icon of a row, or the position a selected row had.
     */
    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /**
     * The adapter filters with the search text; items that are searchable override
     * filter(String), the others never match.
     */
    public boolean filter(Serializable constraint) {
        return constraint instanceof String && filter((String) constraint);
    }

    public boolean filter(String constraint) {
        return false;
    }

    @NonNull
    @Override
    public String toString() {
        return "id=" + id + ", title=" + title;
    }
}
