/*
 * Holds the six name parts of one address-book contact entry as plain strings, read and written
 * through getters and setters, with toString joining all six into one labelled line for logs.
 */
package com.valsaro.digits.domain.dataaccess.httppab.model;

/** The name-entry of a network address book contact (index, display, given, family, middle, title). */
public class NameEntry {

    /**
     * Each field starts as null and stays null until its setter is called, so a partly filled
     * entry is normal and any getter may return null.
     */
    private String nameEntryIndex = null;
    private String displayName = null;
    private String givenName = null;
    private String familyName = null;
    private String middleName = null;
    private String title = null;

    public NameEntry() {
    }

    public String toString() {
        // Concatenation prints an unset field as the word null, so an entry with only a given name
        // of Sam yields "... givenName:Sam familyName:null middleName:null title:null".
        return "NameEntry :: index:" + nameEntryIndex +
                " displayName:" + displayName +
                " givenName:" + givenName +
                " familyName:" + familyName +
                " middleName:" + middleName +
                " title:" + title;
    }

    public String getNameEntryIndex() {
        return nameEntryIndex;
    }

    public void setNameEntryIndex(String nameEntryIndex) {
        this.nameEntryIndex = nameEntryIndex;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
