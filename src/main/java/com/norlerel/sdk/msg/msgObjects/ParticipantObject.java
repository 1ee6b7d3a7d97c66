package com.norlerel.sdk.msg.msgObjects;

import android.text.TextUtils;

/**
 * Plain holder with public mutable fields. Only role is normalised on construction.
 */
public class ParticipantObject {

    public String address; /* address of this participant */
    public String name; /* name of this participant */
    public String status; /* status of this participant */
    public String participantURL;
    public boolean isOriginator; /* true if this participant created the chat */
    public String role;


    public ParticipantObject(String address, String name, String status, String participantURL, boolean isOriginator, String role) {

        this.address = address;
        this.name = name;
        this.status = status;
        this.participantURL = participantURL;
        this.isOriginator = isOriginator;

        // TextUtils.isEmpty is true for both null and "", so either becomes "member". A
        // whitespace-only role is kept as given.
        this.role = (TextUtils.isEmpty(role) == true ? "member" : role); //role is member by default

    }

    @Override
    public String toString() {
        return "ParticipantObject{" +
                "address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", status='" + status + '\'' +
                ", participantURL='" + participantURL + '\'' +
                ", isOriginator='" + isOriginator + '\'' +
                ", role='" + role + '\'' +
                '}';
    }
}
