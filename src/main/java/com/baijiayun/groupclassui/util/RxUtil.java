/*
 * Disposes a disposable, skipping null ones and ones already disposed.
 */
package com.baijiayun.groupclassui.util;

import io.reactivex.disposables.Disposable;

public class RxUtil {

    public static void dispose(Disposable disposable){
        if (disposable==null||disposable.isDisposed())return;

        disposable.dispose();
    }

}
