/*
 * Holds one member of a personal group: its index, the URL of its detail record and its name
 * entry, all of which stay null until set through the setters.
 */
package com.valsaro.digits.domain.dataaccess.httppab.model;

public class GroupMemberDetail {
    private String strMemberIndex = null;
    private String strMemberDetailUrl = null;
    private NameEntry mMemberNameEntry = null;

    public GroupMemberDetail()
    {

    }

    /**
     * If no name entry has been set, the member name is shown as null.
     */
    public String toString() {
        return  "GroupMemberDetail : strMemberIndex:"+ strMemberIndex +
                " strMemberDetailUrl :"+strMemberDetailUrl+
                " strMemberName:" +  String.valueOf(mMemberNameEntry);
    }
    public  String getMemberIndex() {
        return strMemberIndex;
    }

    public void setMemberIndex(String strMemberIndex) {
        this.strMemberIndex = strMemberIndex;
    }

    public String getMemberDetailUrl() {
        return strMemberDetailUrl;
    }

    public void setMemberDetailUrl(String strMemberDetailUrl) {
        this.strMemberDetailUrl = strMemberDetailUrl;
    }
    public NameEntry getMemberNameEntry() {
        return mMemberNameEntry;
    }

    /**
     * This setter pairs with getMemberNameEntry despite its name, and it stores the NameEntry
     * object that toString prints.
     */
    public void setMemberName(NameEntry strMemberName) {
        this.mMemberNameEntry = strMemberName;
    }
}
