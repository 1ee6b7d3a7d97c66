/*
 * A plain name/value pair that is serialised field by field by its holders and printed as
 * "name=value".
 */
package com.norlerel.sdk.config.configObjects;

/**
 * One name/value attribute of a line, e.g. "Priority".
 */
public class LineAttributes {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // A null name or value prints as "null".
        return name + "=" + value;
    }
}
