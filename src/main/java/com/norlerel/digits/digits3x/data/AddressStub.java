/*
 * Holds one postal address as plain mutable state. The constructor fills only the first address
 * line; every other field, the label included, stays null until its setter runs. Getters return
 * exactly what was last set, with no trimming, checking or formatting, so callers must handle null
 * and empty values themselves.
 */
package com.norlerel.digits.digits3x.data;

/**
 * One postal address being edited on the create/edit contact screen. Every field may be null;
 * type is the address label (home, work, ...).
 */
public class AddressStub {
    private String addressLine_1;
    private String addressLine2;
    private String addressLine3;
    private String city;
    private String state;
    private String zipCode;
    private String country;
    private String type;

    /**
     * A complete address takes this constructor followed by one setter call for each further
     * field.
     */
    public AddressStub(String addressLine_1) {
        this.addressLine_1 = addressLine_1;
    }

    public String getAddressLine_1() {
        return addressLine_1;
    }

    public void setAddressLine_1(String addressLine_1) {
        this.addressLine_1 = addressLine_1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getAddressLine3() {
        return addressLine3;
    }

    public void setAddressLine3(String addressLine3) {
        this.addressLine3 = addressLine3;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Free text that is not checked against any fixed set of labels.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
