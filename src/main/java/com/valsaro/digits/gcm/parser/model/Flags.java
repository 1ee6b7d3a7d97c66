/*
 * Holds a resource URL and a list of flag strings from the JSON keys resourceURL and flag, and
 * answers yes/no questions about the flags. Every has method walks the list, lowercases each entry
 * and tests for a substring, so "\Seen" and "SEEN" both count as seen, and a null list answers
 * false. isRead combines three of these checks.
 */
package com.valsaro.digits.gcm.parser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class Flags {
    @Expose
    @SerializedName("resourceURL")
    private String mResourceUrl;

    @Expose
    @SerializedName("flag")
    private List<String> mFlags;

    public List<String> getFlagList() {
        return mFlags;
    }

    public void setFlagList(List<String> flags) {
        mFlags = flags;
    }

    /**
     * Returns null only for a null or empty list; any other index outside 0 to size-1 throws
     * IndexOutOfBoundsException from List.get.
     */
    public String getFlag(int index) {
        if (mFlags == null || mFlags.isEmpty()) {
            return null;
        }
        return mFlags.get(index);
    }

    public String getResourceUrl() {
        return mResourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        mResourceUrl = resourceUrl;
    }

    /**
     * Unread when any flag contains recent, or when one contains missed and none contains seen.
     * Examples: ["\Recent","\Seen"] gives false; ["missed"] gives false; ["missed","\Seen"] gives
     * true; a null list gives true.
     */
    public boolean isRead() {
        if (hasRecentFlag() || (hasMissedFlag() && !hasSeenFlag())) {
            return false;
        } else {
            return true;
        }
    }

    public boolean hasActiveFlag() {
        if (getFlagList() != null) {
            // A null entry in the list would throw NullPointerException at toLowerCase; the same
            // holds for every check below.
            for (String s : getFlagList()) {
                if (s.toLowerCase().contains("cns-greeting-on")) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasDeletedFlag() {
        if (getFlagList() != null) {
            for (String s : getFlagList()) {
                if (s.toLowerCase().contains("deleted")) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasDeliveredFlag() {
        if (getFlagList() != null) {
            for (String s : getFlagList()) {
                if (s.toLowerCase().contains("delivered")) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasRecentFlag() {
        if (getFlagList() != null) {
            for (String s : getFlagList()) {
                if (s.toLowerCase().contains("recent")) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasSeenFlag() {
        if (getFlagList() != null) {
            for (String s : getFlagList()) {
                if (s.toLowerCase().contains("seen")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Private, used only by isRead.
     */
    private boolean hasMissedFlag() {
        if (getFlagList() != null) {
            for (String s : getFlagList()) {
                if (s.toLowerCase().contains("missed")) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasAnsweredFlag() {
        if (getFlagList() != null) {
            for (String s : getFlagList()) {
                if (s.toLowerCase().contains("answered")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "Flags{" + "mFlags=" + getFlagList() + ", mResourceUrl='" + getResourceUrl() + '\'' + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Flags flags = (Flags) o;
        // Flag order matters, since List.equals compares position by position.
        return Objects.equals(getFlagList(), flags.getFlagList()) && Objects.equals(getResourceUrl(), flags.getResourceUrl());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getFlagList(), getResourceUrl());
    }
}
