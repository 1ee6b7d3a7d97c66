/*
 * Holds one address with its numeric type and its display label, which is converted to a String on
 * construction.
 */
package com.valsaro.digits.contacts.domain.model;

public class EmailItem {
    public static int DEFAULT_TYPE = 2;
    public static String DEFAULT_TYPE_LABEL = "Mobile";
    public int type;
    public String address;
    public String typeLabel;

    public EmailItem(String address, int type, CharSequence typeLabel) {
        this.address = address;
        this.type = type;
        // typeLabel must be non-null, because toString() is called on it.
        this.typeLabel = typeLabel.toString();
    }

    public String getTypeLabel() {
        return typeLabel;
    }
}
