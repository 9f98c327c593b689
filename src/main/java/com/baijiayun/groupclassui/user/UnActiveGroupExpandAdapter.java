package com.baijiayun.groupclassui.user;

/**
 * The online users not on a seat, by group: the same rows as the seated list, the seat button
 * putting the student on a seat (or into the replace flow when the seats are full).
 */
public class UnActiveGroupExpandAdapter extends ActiveGroupExpandAdapter {

    public UnActiveGroupExpandAdapter(OnlineUserPresenter presenter, IUserContract listener) {
        super(presenter, listener);
    }

    @Override
    protected boolean isSeatedList() {
        return false;
    }
}
