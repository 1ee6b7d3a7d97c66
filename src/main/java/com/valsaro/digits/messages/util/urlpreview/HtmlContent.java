/*
 * Holds the fields of one link preview with a getter and setter each. Every text field starts as
 * an empty string rather than null, `success` starts false and `cacheTimestamp` starts at 0, so a
 * new instance reads as a failed, never cached preview until setters fill it.
 */
package com.valsaro.digits.messages.util.urlpreview;

/**
 * The preview of one link: its url, the page's title, description, image, meta url, site name
 * and type, whether the fetch succeeded, and when the preview was cached.
 */
public class HtmlContent {

    /**
     * The text fields stay empty strings unless a setter stores something else, null included, so
     * callers may skip null checks only while setters receive non-null values.
     */
    private String url = "";
    private String title = "";
    private String description = "";
    private String image = "";
    private String metaUrl = "";
    private String siteName = "";
    private String type = "";
    /**
     * Stays false until setSuccess(true); the empty strings alone do not tell a failed fetch from
     * a page with no metadata.
     */
    private boolean success;
    /**
     * Zero until set, so a preview that was never cached reads as the oldest possible entry.
     */
    private long cacheTimestamp;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMetaUrl() {
        return metaUrl;
    }

    public void setMetaUrl(String metaUrl) {
        this.metaUrl = metaUrl;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public long getCacheTimestamp() {
        return cacheTimestamp;
    }

    public void setCacheTimestamp(long cacheTimestamp) {
        this.cacheTimestamp = cacheTimestamp;
    }
}
