/*
 * Models one contact as an id, a name entry, an optional organization entry and any number of
 * phone and email entries, each held in a nested PhoneData or EmailData. The constructor creates
 * the phone and email lists empty, and they only grow through the add methods, so they are never
 * null. The getters hand out those same list objects, so changes made through them alter this
 * contact. toString flattens everything into one line for logging.
 */
package com.valsaro.digits.domain.dataaccess.httppab.model;

import java.util.ArrayList;
import java.util.List;

public class IndividualContactDetail {

    private String contactId;

    private NameEntry nameData;

    private OrgDetailEntry orgDetailEntry = null;

    private List<PhoneData> phonesDataList;

    private List<EmailData> emailsDataList;

    public IndividualContactDetail()
    {
        // Creating both lists here lets addPhonesData, addEmailsData and toString run on a freshly
        // built object without null checks.
        phonesDataList = new ArrayList<PhoneData>();
        emailsDataList = new ArrayList<EmailData>();
        orgDetailEntry = null;
    }

    public String toString() {
        // Entries are appended back to back, and each PhoneData or EmailData string starts with a
        // space, so two phones give " PhoneData :: pref :1 ... PhoneData :: pref :0 ...". An empty
        // list adds nothing.
        String phonesData = "";
        String emailData = "";
        for ( PhoneData phone  :  phonesDataList )
        {
            phonesData+=phone.toString();
        }

        for ( EmailData email  :  emailsDataList )
        {
            emailData+=email.toString();
        }

        // nameData is dereferenced directly, so it must be set before toString is called, while a
        // null orgDetailEntry is printed as an empty string.
        return  " contactId :"+contactId +
                " nameData:" + nameData.toString() +
                " orgDetailEntry:" + (orgDetailEntry !=null?orgDetailEntry.toString():"") +
                " phonesDataList:" +phonesData +
                " emailsDataList: " + emailData;

    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public NameEntry getNameData() {
        return nameData;
    }

    public void setNameData(NameEntry nameData) {
        this.nameData = nameData;
    }

    public OrgDetailEntry getOrgDetailEntry() {
        return orgDetailEntry;
    }

    public void setOrgDetailEntry(OrgDetailEntry orgDetailEntry) {
        this.orgDetailEntry = orgDetailEntry;
    }
    public List<PhoneData> getPhonesData() {
        return phonesDataList;
    }

    public void addPhonesData(PhoneData phonesData) {
        phonesDataList.add(phonesData);
    }

    public List<EmailData> getEmailsData() {
        return emailsDataList;
    }

    public void addEmailsData(EmailData emailData) {
        this.emailsDataList.add(emailData);
    }

    /**
     * Holds one phone number. pref and phoneType are plain ints that read 0 until set, and
     * telephoneNumber and typeLabel read null.
     */
    public static class PhoneData {
        private int pref;
        private int phoneType;
        private String telephoneNumber;
        private String typeLabel;

        public String toString() {
            return   " PhoneData :: pref :" + pref +
                    " phoneType:" + phoneType +
                    " telephoneNumber:" + telephoneNumber +
                    " typeLabel:" + typeLabel;

        }

        public int getPref() {
            return pref;
        }

        public void setPref(int pref) {
            this.pref = pref;
        }

        public int getPhoneType() {
            return phoneType;
        }

        public void setPhoneType(int phoneType) {
            this.phoneType = phoneType;
        }

        public String getTelephoneNumber() {
            return telephoneNumber;
        }

        public void setTelephoneNumber(String telephoneNumber) {
            this.telephoneNumber = telephoneNumber;
        }

        public String getTypeLabel() {
            return typeLabel;
        }

        public void setTypeLabel(String typeLabel) {
            this.typeLabel = typeLabel;
        }
    }



    /**
     * Email counterpart of PhoneData with the same layout: the int fields pref and emailType
     * default to 0, and the two strings default to null.
     */
    public static class EmailData {
        private int pref;
        private int emailType;
        private String emailAddress;
        private String typeLabel;

        public String toString() {
            return   " PhoneData :: pref :" + pref +
                    " emailType:" + emailType +
                    " emailAddress:" + emailAddress +
                    " typeLabel:" + typeLabel;

        }

        public int getPref() {
            return pref;
        }

        public void setPref(int pref) {
            this.pref = pref;
        }

        public int getEmailType() {
            return emailType;
        }

        public void setEmailType(int emailType) {
            this.emailType = emailType;
        }

        public String getEmailAddress() {
            return emailAddress;
        }

        public void setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
        }

        public String getTypeLabel() {
            return typeLabel;
        }

        public void setTypeLabel(String typeLabel) {
            this.typeLabel = typeLabel;
        }
    }

}
