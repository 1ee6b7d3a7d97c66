/*
 * Carries the list of conference participants and moves it across a Parcel by hand. writeToParcel
 * emits a count followed by four strings per participant, and the Parcel constructor reads them
 * back in the same order, so the two must change together. A null participant array is marked by a
 * count of -1 and restored as null, while a count of zero gives an empty array. The only declared
 * constructor reads from a Parcel, and CREATOR is the hook Android's Parcelable mechanism calls to
 * reach it.
 */
package com.norlerel.sdk.call.callObject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * A "conferenceParticipantStatusNotification" event, read by Gson: every participant of the
 * conference with its address, status, own flag and resource link. Parcelable, so it travels in
 * the event Bundles.
 */
public class ConferenceParticipantStatusNotification implements Parcelable {
    private Participant[] participant;

    public static class Participant {
        private String address;
        private String status;
        private String yourown;
        private Link link;

        public String getAddress() {
            return address;
        }

        public String getStatus() {
            return status;
        }

        public String getYourown() {
            return yourown;
        }

        public Link getLink() {
            return link;
        }

        @Override
        public String toString() {
            return "{address=" + address + ", status=" + status + ", yourown=" + yourown + ", link=" + link + "}";
        }
    }

    public static class Link {
        private String href;

        public String getHref() {
            return href;
        }

        @Override
        public String toString() {
            return href;
        }
    }

    protected ConferenceParticipantStatusNotification(Parcel in) {
        int count = in.readInt();
        // A negative count is the null marker written by writeToParcel, so participant is left
        // null.
        if (count >= 0) {
            participant = new Participant[count];
            for (int i = 0; i < count; i++) {
                Participant p = new Participant();
                p.address = in.readString();
                p.status = in.readString();
                p.yourown = in.readString();
                // A null href is read back as no Link at all, so a Link whose href was null before
                // parceling comes back as a null link.
                String href = in.readString();
                if (href != null) {
                    p.link = new Link();
                    p.link.href = href;
                }
                participant[i] = p;
            }
        }
    }

    public static final Creator<ConferenceParticipantStatusNotification> CREATOR = new Creator<ConferenceParticipantStatusNotification>() {
        @Override
        public ConferenceParticipantStatusNotification createFromParcel(Parcel in) {
            return new ConferenceParticipantStatusNotification(in);
        }

        @Override
        public ConferenceParticipantStatusNotification[] newArray(int size) {
            return new ConferenceParticipantStatusNotification[size];
        }
    };

    public Participant[] getParticipant() {
        return participant;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (participant == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(participant.length);
        for (Participant p : participant) {
            dest.writeString(p.address);
            dest.writeString(p.status);
            dest.writeString(p.yourown);
            // Link is flattened to its href, and writing null here keeps the layout at exactly
            // four strings per participant. Example: two participants write the int 2 and then
            // eight strings.
            dest.writeString(p.link == null ? null : p.link.href);
        }
    }

    @Override
    public String toString() {
        return "ConferenceParticipantStatusNotification{participant=" + Arrays.toString(participant) + "}";
    }
}
