/*
 * Keeps the user's id and nickname; a missing key leaves id at 0 and nickname at null.
 */
package com.dranevia.bean.user;

/** The signed-in user as the JS side sends it (saveInfo). */
public class UserInfoBean {
    private long id;
    private String nickname;

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }
}
