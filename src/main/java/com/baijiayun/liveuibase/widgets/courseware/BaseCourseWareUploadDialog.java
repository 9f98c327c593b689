/*
 * Turns a tap on one of three buttons into at most one listener callback. onCreate sets the
 * layout, applies the theme background and wires the buttons. Each choice button closes the dialog
 * first and then reports to the listener if one was given. Cancel only closes the dialog.
 */
package com.baijiayun.liveuibase.widgets.courseware;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

/**
 * Asks how a document or cloud file is to be uploaded: as an animated PPT (kept with its
 * animations) or as a static file (converted to pictures). The choice closes the dialog and goes
 * to the listener.
 */
public class BaseCourseWareUploadDialog extends Dialog {

    public interface IOnChooseUploadTypeListener {
        void onChooseAnim();

        void onChooseStatic();
    }

    /**
     * May be null. Every click handler checks it, so with no listener the buttons just close the
     * dialog.
     */
    private final IOnChooseUploadTypeListener listener;

    public BaseCourseWareUploadDialog(@NonNull Context context, IOnChooseUploadTypeListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uibase_courseware_upload_dialog);
        // The container's background is set in code from the theme when the dialog is created,
        // over whatever the layout gives it.
        findViewById(R.id.uibase_courseware_upload_dialog_container).setBackground(ThemeDataUtil.getCommonWindowBg(getContext()));
        findViewById(R.id.uibase_courseware_upload_anim).setOnClickListener(v -> {
            // The dialog is dismissed before the callback runs, so a listener that opens another
            // dialog does so with this one already closing.
            dismiss();
            if (listener != null) {
                listener.onChooseAnim();
            }
        });
        findViewById(R.id.uibase_courseware_upload_static).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onChooseStatic();
            }
        });
        // Cancel reports nothing, so the listener hears neither choice.
        findViewById(R.id.uibase_courseware_upload_cancel).setOnClickListener(v -> dismiss());
    }
}
