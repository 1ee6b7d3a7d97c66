/*
 * Holds one phone number with its type, label, primary flags and data id. The short constructor
 * sets both flags to false and the id to -1.
 */
package com.valsaro.digits.contacts.domain.model;

public class PhoneItem {
    public static int DEFAULT_TYPE = 2;
    public static String DEFAULT_TYPE_LABEL = "Mobile";
    public int type;
    public String number;
    public String typeLabel;
    public boolean isPrimary = false;
    public boolean isSuperPrimary = false;
    /**
     * -1 is the value given to an item built without a data id.
     */
    public long dataId = -1;

    public PhoneItem(String number, int type, CharSequence typeLabel) {
        this.number = number;
        this.type = type;
        // typeLabel must be non-null in both constructors, because toString() is called on it.
        this.typeLabel = typeLabel.toString();
        this.isPrimary = false;
        this.isSuperPrimary = false;
        this.dataId = -1;
    }

    public PhoneItem(String number, int type, CharSequence typeLabel, boolean isPrimary, boolean isSuperPrimary,long dataId) {
        this.number = number;
        this.type = type;
        this.typeLabel = typeLabel.toString();
        this.isPrimary = isPrimary;
        this.isSuperPrimary = isSuperPrimary;
        this.dataId = dataId;

    }

}
