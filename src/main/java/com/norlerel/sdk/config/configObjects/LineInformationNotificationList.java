/*
 * Carries the lines of a line-information event across Bundles by writing each line into a Parcel
 * by hand. writeToParcel and the Parcel constructor must read and write the same fields in the
 * same order, because nothing in the stream marks which field is which. A count of -1 stands for a
 * null array, both for the line list and for each line's attributes, so null and empty arrays both
 * survive a round trip. Lines live in an inner class that has no Parcelable code of its own; the
 * outer class writes all of their fields.
 */
package com.norlerel.sdk.config.configObjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * The lines of a "lineInformationNotificationList" event: per line its id, msisdn, default flag,
 * login count, account status, subscriber type, priority and attributes. Parcelable, so it
 * travels in the event Bundles.
 */
public class LineInformationNotificationList implements Parcelable {
    /**
     * Stays null until it is set or read from a parcel whose count is not negative.
     */
    private LineInformationNotification[] lineInformationNotification;

    /**
     * This is an inner, non-static class, so every instance belongs to an enclosing list; the
     * parcel constructor creates lines through its own instance.
     */
    public class LineInformationNotification {
        private String lineId;
        private String msisdn;
        private String defaultLine;
        private String loginCount;
        private String accountStatus;
        private String subscriberType;
        private boolean priority;
        private LineAttributes[] lineAttributes;

        public void setLineId(String lineId) {
            this.lineId = lineId;
        }

        public void setMsisdn(String msisdn) {
            this.msisdn = msisdn;
        }

        public void setDefaultLine(String defaultLine) {
            this.defaultLine = defaultLine;
        }

        public void setLoginCount(String loginCount) {
            this.loginCount = loginCount;
        }

        public void setAccountStatus(String accountStatus) {
            this.accountStatus = accountStatus;
        }

        public void setSubscriberType(String subscriberType) {
            this.subscriberType = subscriberType;
        }

        public boolean isPriority() {
            return priority;
        }

        public void setPriority(boolean priority) {
            this.priority = priority;
        }

        public LineAttributes[] getLineAttributes() {
            return lineAttributes;
        }

        public void setLineAttributes(LineAttributes[] lineAttributes) {
            this.lineAttributes = lineAttributes;
        }

        @Override
        public String toString() {
            return "{lineId=" + lineId + ", msisdn=" + msisdn + ", defaultLine=" + defaultLine
                    + ", loginCount=" + loginCount + ", accountStatus=" + accountStatus
                    + ", subscriberType=" + subscriberType + ", priority=" + priority
                    + ", lineAttributes=" + Arrays.toString(lineAttributes) + "}";
        }
    }

    /**
     * Leaves the line array null; on a parcel write, a null array becomes -1.
     */
    public LineInformationNotificationList() {
    }

    /**
     * Reads the line count, then for each line six strings, a priority byte, an attribute count
     * and that many name/value string pairs. For example, one line with two attributes reads 1,
     * six strings, one byte, 2, then four strings.
     */
    protected LineInformationNotificationList(Parcel in) {
        int count = in.readInt();
        // The -1 written for a null array fails this test, so the array stays null; a count of 0
        // gives an empty array.
        if (count >= 0) {
            lineInformationNotification = new LineInformationNotification[count];
            for (int i = 0; i < count; i++) {
                LineInformationNotification line = new LineInformationNotification();
                line.lineId = in.readString();
                line.msisdn = in.readString();
                line.defaultLine = in.readString();
                line.loginCount = in.readString();
                line.accountStatus = in.readString();
                line.subscriberType = in.readString();
                // Any nonzero byte counts as true, matching the 1 or 0 written below.
                line.priority = in.readByte() != 0;
                int attributes = in.readInt();
                // The same -1 rule applies here: a null attribute array stays null and 0 gives an
                // empty one.
                if (attributes >= 0) {
                    line.lineAttributes = new LineAttributes[attributes];
                    for (int j = 0; j < attributes; j++) {
                        line.lineAttributes[j] = new LineAttributes();
                        line.lineAttributes[j].setName(in.readString());
                        line.lineAttributes[j].setValue(in.readString());
                    }
                }
                lineInformationNotification[i] = line;
            }
        }
    }

    /**
     * Android uses this to rebuild the list from a Bundle; newArray only allocates slots, filled
     * with null.
     */
    public static final Creator<LineInformationNotificationList> CREATOR = new Creator<LineInformationNotificationList>() {
        @Override
        public LineInformationNotificationList createFromParcel(Parcel in) {
            return new LineInformationNotificationList(in);
        }

        @Override
        public LineInformationNotificationList[] newArray(int size) {
            return new LineInformationNotificationList[size];
        }
    };

    public LineInformationNotification[] getLineInformationNotification() {
        return lineInformationNotification;
    }

    public void setLineInformationNotification(LineInformationNotification[] lineInformationNotification) {
        this.lineInformationNotification = lineInformationNotification;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list writes only -1 and nothing else, which the reading constructor turns back
        // into null.
        if (lineInformationNotification == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(lineInformationNotification.length);
        for (LineInformationNotification line : lineInformationNotification) {
            dest.writeString(line.lineId);
            dest.writeString(line.msisdn);
            dest.writeString(line.defaultLine);
            dest.writeString(line.loginCount);
            dest.writeString(line.accountStatus);
            dest.writeString(line.subscriberType);
            // The boolean is sent as a byte, 1 or 0, because it is written with writeByte.
            dest.writeByte((byte) (line.priority ? 1 : 0));
            // Each attribute array gets its own count, or -1 when null, so the reader knows how
            // many pairs follow.
            if (line.lineAttributes == null) {
                dest.writeInt(-1);
            } else {
                dest.writeInt(line.lineAttributes.length);
                for (LineAttributes attribute : line.lineAttributes) {
                    dest.writeString(attribute.getName());
                    dest.writeString(attribute.getValue());
                }
            }
        }
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a null array, so an unset list shows as
        // "LineInformationNotificationList{null}".
        return "LineInformationNotificationList{" + Arrays.toString(lineInformationNotification) + "}";
    }
}
