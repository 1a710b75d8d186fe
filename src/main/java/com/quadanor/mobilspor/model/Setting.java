/*
 * Mutable row of tblSettings; value is kept as a String even for numeric settings, so callers
 * parse it, and id stays 0 when getSetting finds no row.
 */
package com.quadanor.mobilspor.model;

public class Setting {
    public int id;
    public String name;
    public String value;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
