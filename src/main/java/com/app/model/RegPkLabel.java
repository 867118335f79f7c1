package com.app.model;

/**
 * A label of the register PK dialog's recommend flow.
 */
public class RegPkLabel {
    /**
     * Filled by Gson from "name", and null when absent.
     */
    private String name;

    public String getName() {
        return name;
    }
}
