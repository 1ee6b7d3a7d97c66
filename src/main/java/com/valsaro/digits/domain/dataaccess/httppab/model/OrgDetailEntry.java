/*
 * Holds an organization's display name, entity and unit, each null until set.
 */
package com.valsaro.digits.domain.dataaccess.httppab.model;

public class OrgDetailEntry {

    /**
     * The fields are public, so they can be read and written directly as well as through the
     * accessors. The accessor names differ from the fields: getOrgUnit and setOrgUnit work on
     * unit, and getOrgEntity and setOrgEntity work on entity.
     */
    public String unit = null;
    public String entity = null;
    public String displayName = null;

    public OrgDetailEntry()
    {

    }

    public String toString() {
        return  "OrgDetailEntry :: displayName:"+ displayName  +
                " entity:" + entity +
                " unit:" + unit;
    }
    public String getOrgUnit() {
        return unit;
    }

    public void setOrgUnit(String strOrgUnit) {
        this.unit = strOrgUnit;
    }

    public String getOrgEntity() {
        return entity;
    }

    public void setOrgEntity(String orgEntity) {
        this.entity = orgEntity;
    }
    public  String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
