/*
 * Contract for holding user state with data of type T: login and visitor status, token, phone and
 * profile fields, cached data, refresh and clearing, plus hooks for a loading indicator.
 */
package app.ui;

import com.dranevia.bean.user.UserInfoBean;

public interface UserView<T> {
    boolean isVisitor();

    UserInfoBean getUserInfo();

    void logout();

    void setUserInfo(UserInfoBean userInfoBean);

    void setToken(String token);

    void setExtra(Object extra);

    void setData(T data);

    T getData();

    boolean isLogin();

    boolean isEmpty();

    boolean isValid();

    String getPhone();

    String getToken();

    String getName();

    String getAvatar();

    void clear();

    void setPhone(String phone);

    void setLoggedIn(boolean loggedIn);

    void refresh();

    T getCache();

    void showLoading();

    void hideLoading();
}
