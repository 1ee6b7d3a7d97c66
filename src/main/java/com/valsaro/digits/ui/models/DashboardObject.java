/*
 * Base model for dashboard entries: a Type tag (HEADER, GRID_ITEM or PROFILE_ITEM), an image given
 * as a resource id or URL, a string resource id for the name, an unread count and three color
 * settings.
 */
package com.valsaro.digits.ui.models;

import com.valsaro.digits.R;

public class DashboardObject {
    public enum Type {
        HEADER,
        GRID_ITEM,
        PROFILE_ITEM
    }

    /**
     * Stays 0 until a drawable resource is set; the URL likewise stays null until given.
     */
    private int drawableImage = 0;

    private String drawableImageUrl = null;

    /**
     * Entries count as GRID_ITEM unless setViewType changes it.
     */
    private Type viewType = Type.GRID_ITEM;

    private int nameResId = 0;

    private int unreadCount = 0;

    /**
     * The three color fields hold R.color resource ids rather than packed ARGB values, so they
     * must be resolved through Resources before use.
     */
    private int textColor = R.color.black;

    private int backgroundColor = R.color.white;

    private int iconTint = R.color.black;

    public int getDrawableImage() {
        return drawableImage;
    }

    public void setDrawableImage(int drawableImage) {
        this.drawableImage = drawableImage;
    }

    public String getDrawableImageUrl() {
        return drawableImageUrl;
    }

    public void setDrawableImageUrl(String drawableImageUrl) {
        this.drawableImageUrl = drawableImageUrl;
    }

    public Type getViewType() {
        return viewType;
    }

    public void setViewType(Type viewType) {
        this.viewType = viewType;
    }

    public int getNameResId() {
        return nameResId;
    }

    public void setNameResId(int nameResId) {
        this.nameResId = nameResId;
    }

    public int getUnreadCount() { return unreadCount; }

    public void setUnreadCount(int unreadCount) { this.unreadCount = unreadCount; }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getIconTint() {
        return iconTint;
    }

    public void setIconTint(int iconTint) {
        this.iconTint = iconTint;
    }
}
