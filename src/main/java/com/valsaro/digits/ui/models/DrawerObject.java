/*
 * Mutable record for one entry in a list. objectType tags the entry as a card, menu item, line,
 * header or one of two add-line rows, and the other fields carry what such an entry may show: a
 * name, phone number, message, voicemail and call counts, an account type, an image as resource id
 * or URL, and a backing Line. Nothing here checks that the filled fields match the chosen type.
 * Every field keeps its default (null, 0 or false) until set.
 */
package com.valsaro.digits.ui.models;

import com.valsaro.digits.esflow.Line;

public class DrawerObject {
    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    private String name;

    private String phoneNumber;

    private int messageCount;

    private int voiceMailCount;

    private int callCount;

    /**
     * The line id is stored apart from the Line object and is not derived from it; setLine leaves
     * it unchanged.
     */
    private String lineId;

    private int imageResource;

    private Line line;

    /**
     * The two refresh flags are independent: setting isRefreshLineSwitchAndText does not change
     * isRefreshLineSwitch, so each must be set and read on its own.
     */
    private  boolean isRefreshLineSwitch;

    /**
     * Stays 0 until setErrorCode is called.
     */
    private int errorCode;

    private boolean isRefreshLineSwitchAndText;

    public enum ObjectType {
        CARD, MENU_ITEM, LINE_ITEM, HEADER_ITEM, ADD_LINE_ITEM_WITH_LINES, ADD_REQUEST_LINE_ITEM

    };

    public ObjectType getObjectType() {
        return objectType;
    }

    public void setObjectType(ObjectType objectType) {
        this.objectType = objectType;
    }

    /**
     * Starts null, so getObjectType returns null for an entry whose type was never set.
     */
    private ObjectType objectType;
    private String imageUrl;
    private String accountType;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getVoiceMailCount() {
        return voiceMailCount;
    }

    public void setVoiceMailCount(int voiceMailCount) {
        this.voiceMailCount = voiceMailCount;
    }

    public int getCallCount() {
        return callCount;
    }

    public void setCallCount(int callCount) {
        this.callCount = callCount;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public int getImageResource() { return imageResource; }

    public void setImageResource(int imageResource) { this.imageResource = imageResource; }

    public Line getLine() {
        return line;
    }

    public void setLine(Line line) {
        this.line = line;
    }

    public boolean isRefreshLineSwitch() {
        return isRefreshLineSwitch;
    }

    public void setRefreshLineSwitch(boolean refreshLineSwitch) {
        isRefreshLineSwitch = refreshLineSwitch;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isRefreshLineSwitchAndText() {
        return isRefreshLineSwitchAndText;
    }

    public void setRefreshLineSwitchAndText(boolean refreshLineSwitchAndText) {
        isRefreshLineSwitchAndText = refreshLineSwitchAndText;
    }
}
