/*
 * Holds one string that has a getter and no setter; data stays null until something fills the
 * field.
 */
package com.dranevia.bean;

/** The first-launch notice as the server sends it: its HTML text. */
public class AppReminderBean {
    private String data;

    public String getData() {
        return data;
    }
}
