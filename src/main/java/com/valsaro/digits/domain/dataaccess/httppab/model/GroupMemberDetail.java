package com.valsaro.digits.domain.dataaccess.httppab.model;

public class GroupMemberDetail {
    private String strMemberIndex = null;
    private String strMemberDetailUrl = null;
    private NameEntry mMemberNameEntry = null;

    public GroupMemberDetail()
    {

    }

    /**
     * A name entry must be set first, because a null mMemberNameEntry makes this throw
     * NullPointerException.
     */
    public String toString() {
        return  "GroupMemberDetail : strMemberIndex:"+ strMemberIndex +
                " strMemberDetailUrl :"+strMemberDetailUrl+
                " strMemberName:" +  mMemberNameEntry.toString();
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
     * This is the setter for the value returned by getMemberNameEntry, despite the differing name.
     */
    public void setMemberName(NameEntry strMemberName) {
        this.mMemberNameEntry = strMemberName;
    }
}
