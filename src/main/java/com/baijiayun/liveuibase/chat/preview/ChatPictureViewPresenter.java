/*
 * Handles the viewer's long press. A GIF address is forwarded to the router unchanged. Any other
 * picture is first downloaded through Glide on an IO thread, copied into memory, and its bytes are
 * posted on the main thread. Only one download runs at a time, because each request disposes the
 * previous one. unSubscribe stops a download and destroy drops the router.
 */
package com.baijiayun.liveuibase.chat.preview;

import android.content.Context;

import com.baijiayun.liveuibase.base.BasePresenter;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.widgets.chat.ChatImgSaveModel;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The big-picture viewer's presenter: it reaches the room through the screen's router, and asks
 * it to offer saving the picture (a GIF by its address, another picture by its bytes, fetched
 * through Glide's cache).
 */
public class ChatPictureViewPresenter implements BasePresenter {
    /**
     * Null before setRouter and after destroy. Both the request and its result check it.
     */
    private RouterViewModel router;
    /**
     * The download in flight, if any.
     */
    private Disposable fetching;

    public void setRouter(RouterViewModel router) {
        this.router = router;
    }

    public RouterViewModel getRouter() {
        return router;
    }

    @Override
    public void subscribe() {
    }

    /** Opens the save dialog for the picture at url once its bytes are here. */
    public void showSavePicDialog(Context context, String url) {
        // With no router or no address, nothing is shown.
        if (router == null || url == null) {
            return;
        }
        // GIFs are passed by address alone, with no download.
        if (url.endsWith(".gif")) {
            router.getShowSavePicDialog().setValue(new ChatImgSaveModel(url));
            return;
        }
        // Any earlier download is cancelled, so only the latest long press opens a dialog.
        unSubscribe();
        fetching = Observable.fromCallable(() -> {
                    // submit().get() blocks until Glide has the file in its cache. That is allowed
                    // here because this runs on the IO scheduler.
                    File file = Glide.with(context).downloadOnly().load(url).submit().get();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try (InputStream in = new FileInputStream(file)) {
                        byte[] buffer = new byte[8192];
                        // The file is copied into memory in 8 KB chunks until read reports the
                        // end.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            bytes.write(buffer, 0, n);
                        }
                    }
                    return bytes.toByteArray();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bytes -> {
                    // The router is checked again because destroy may have cleared it while the
                    // download ran.
                    if (router != null) {
                        router.getShowSavePicDialog().setValue(new ChatImgSaveModel(bytes));
                    }
                }, error -> {
                    // a picture that can't be fetched can't be saved
                });
    }

    @Override
    public void unSubscribe() {
        // fetching is not cleared, but disposing an already-disposed download does nothing.
        if (fetching != null) {
            fetching.dispose();
        }
    }

    @Override
    public void destroy() {
        // Only the router is dropped. A late download result then finds it null and is ignored.
        router = null;
    }
}
