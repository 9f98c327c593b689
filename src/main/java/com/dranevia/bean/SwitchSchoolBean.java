/*
 * Holds only the school's pc field; getPc returns null when the JSON lacked it.
 */
package com.dranevia.bean;

/** The school the user switched to, as the JS side sends it (saveSwitchSchoolInfo). */
public class SwitchSchoolBean {
    private String pc;

    public String getPc() {
        return pc;
    }
}
