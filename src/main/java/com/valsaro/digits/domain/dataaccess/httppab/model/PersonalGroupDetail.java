/*
 * Describes one personal group by its index and display name, and keeps its members in a
 * GroupMemberDetail list. That list grows through addGroupMemberDetail, and its getter returns the
 * live list.
 */
package com.valsaro.digits.domain.dataaccess.httppab.model;

import java.util.ArrayList;

public class PersonalGroupDetail {

    private String strGroupIndex = null;
    private String strGroupDisplayName = null;
    private ArrayList<GroupMemberDetail> GroupMemberDetailList = new ArrayList<GroupMemberDetail>();

    public PersonalGroupDetail() {

    }

    public String toString() {
        // Unlike the other models, the member list is printed with ArrayList's own toString,
        // giving "[]" when empty and "[GroupMemberDetail : ..., GroupMemberDetail : ...]" for two
        // members.
        return " strGroupIndex:" + strGroupIndex +
                " strGroupDisplayName:" + strGroupDisplayName +
                " GroupMemberDetailList:" + GroupMemberDetailList;
    }
    public void addGroupMemberDetail(GroupMemberDetail groupDetail) {
        GroupMemberDetailList.add(groupDetail);
    }

    public ArrayList<GroupMemberDetail> getGroupMemberDetailList() {
        return GroupMemberDetailList;
    }

    public String getStrGroupIndex() {
        return strGroupIndex;
    }

    public void setStrGroupIndex(String strGroupIndex) {
        this.strGroupIndex = strGroupIndex;
    }

    public String getStrGroupDisplayName() {
        return strGroupDisplayName;
    }

    public void setStrGroupDisplayName(String strGroupDisplayName) {
        this.strGroupDisplayName = strGroupDisplayName;
    }

}
