package com.valsaro.digits.calllog.model;

import com.valsaro.digits.calllog.CallParticipantInfo;

/**
 * The contact details found for a call log number. EMPTY marks a number that was looked up
 * without a result.
 */
public class ContactEntry {

    public static final ContactEntry EMPTY = new ContactEntry();

    private String mName;
    private String mNumber;
    private int mNumberType;
    private String mNumberLabel;

    public void createEntry(CallParticipantInfo info) {
        mName = info.getName();
        mNumber = info.getNumber();
        mNumberType = info.getNumberType();
        mNumberLabel = info.getNumberLabel();
    }

    public String getName() { return mName; }
    public void setName(String name) { mName = name; }
    public String getNumber() { return mNumber; }
    public void setNumber(String number) { mNumber = number; }
    public int getNumberType() { return mNumberType; }
    public String getNumberLabel() { return mNumberLabel; }
}
