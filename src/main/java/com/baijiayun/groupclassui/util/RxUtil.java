package com.baijiayun.groupclassui.util;

import bv.c_2;

public class RxUtil {

    /**
     * Does nothing for null or already disposed handles, so it can be called repeatedly.
     */
    public static void dispose(c_2 disposable){
        if (disposable==null||disposable.isDisposed())return;

        disposable.dispose();
    }

}
