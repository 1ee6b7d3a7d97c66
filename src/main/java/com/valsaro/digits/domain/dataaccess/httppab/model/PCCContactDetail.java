/*
 * Gathers the personal groups and individual contacts that belong to one device ID into a single
 * object. Both lists are created with the object and only grow through the add methods. Their
 * getters return the live ArrayLists, so callers can modify them. The device ID stays null until
 * setDeviceID is called.
 */
package com.valsaro.digits.domain.dataaccess.httppab.model;

import java.util.ArrayList;

public class PCCContactDetail {


    private ArrayList<PersonalGroupDetail> mPersonalGroupDetailList = new ArrayList<PersonalGroupDetail>();
    private String mDeviceID = null;

    private ArrayList<IndividualContactDetail> mIndividualContactDetailList = new ArrayList<IndividualContactDetail>();

    public PCCContactDetail() {

    }

    @Override
    public String toString() {
        // Group and contact strings are joined in list order, with no separator beyond the spaces
        // their own toString methods emit, and an empty list contributes an empty string.
        String strGroupDetail = "";
        String strContactDetail = "";

        for (PersonalGroupDetail group : mPersonalGroupDetailList) {
            strGroupDetail += group.toString();
        }
        for (IndividualContactDetail contact : mIndividualContactDetailList) {
            strContactDetail += contact.toString();
        }
        return   " mDeviceID:"+mDeviceID +
                " strPersonalGroupDetailList:" +strGroupDetail+
                " mIndividualContactDetail:"+strContactDetail;

    }

    public void addPersonalGroupDetail(PersonalGroupDetail groupDetail) {
        mPersonalGroupDetailList.add(groupDetail);
    }
    public void addIndividualContactDetail(IndividualContactDetail contactDetail) {
        mIndividualContactDetailList.add(contactDetail);
    }

    public ArrayList<PersonalGroupDetail> getPersonalGroupDetailList() {
        return mPersonalGroupDetailList;
    }

    public String getDeviceID() {
        return mDeviceID;
    }

    public void setDeviceID(String deviceID) {
        this.mDeviceID = deviceID;
    }

    public ArrayList<IndividualContactDetail> getIndividualContactDetail() {
        return mIndividualContactDetailList;
    }
}
