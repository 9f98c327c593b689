/*
 * Holds the picture chosen in the viewer and, on save, posts it to the router. The saving itself
 * happens wherever the router's value is observed.
 */
package com.baijiayun.liveuibase.chat.preview;

import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.widgets.chat.ChatImgSaveModel;

/** Saves the dialog's picture through the screen's router (the chat panel writes the file). */
public class ChatSavePicDialogPresenter implements ChatSavePicDialogContract.Presenter {
    /**
     * The picture from the viewer's presenter: a GIF address or a picture's bytes.
     */
    private final ChatImgSaveModel model;
    private RouterViewModel router;

    public ChatSavePicDialogPresenter(ChatImgSaveModel model) {
        this.model = model;
    }

    public void setRouter(RouterViewModel router) {
        this.router = router;
    }

    @Override
    public void realSavePic() {
        // After destroy the router is null and a save request does nothing.
        if (router != null) {
            router.getSaveChatPictureToGallery().setValue(model);
        }
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
    }

    @Override
    public void destroy() {
        router = null;
    }
}
