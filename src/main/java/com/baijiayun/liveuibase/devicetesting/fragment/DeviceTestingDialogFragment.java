/*
 * Shows a centred dialog with a title, content and two buttons, filling the texts from fields the
 * caller sets and passing clicks to an OnButtonClickedListener.
 */
package com.baijiayun.liveuibase.devicetesting.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseDialogFragment;

/**
 * The device test's two-button dialog (give up or continue): texts and listener are set before
 * each show.
 */
public class DeviceTestingDialogFragment extends BaseDialogFragment {
    public interface OnButtonClickedListener {
        void onNegative();

        void onPositive();
    }

    /**
     * These four texts are copied into the views only in init, so changing a field afterwards does
     * not update a dialog already shown.
     */
    private String title;
    private String content;
    private String negativeText;
    private String positiveText;
    /**
     * Looked up at click time; while it is null, clicks are ignored.
     */
    private OnButtonClickedListener listener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNegativeButtonText(String text) {
        this.negativeText = text;
    }

    public void setPositiveButtonText(String text) {
        this.positiveText = text;
    }

    public void setButtonClickedListener(OnButtonClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bjy_base_fragment_device_testing_dialog;
    }

    @Override
    public void init(Bundle savedInstanceState, Bundle arguments) {
        hideBackground();
        ((TextView) $.id(R.id.bjy_base_device_testing_dialog_title).view()).setText(title);
        ((TextView) $.id(R.id.bjy_base_device_testing_dialog_content).view()).setText(content);
        ((TextView) $.id(R.id.bjy_base_device_testing_dialog_negative).view()).setText(negativeText);
        ((TextView) $.id(R.id.bjy_base_device_testing_dialog_positive).view()).setText(positiveText);
        // The negative button maps to onNegative and the positive button to onPositive; each
        // handler checks the listener when clicked, so a listener set after init still receives
        // the clicks.
        $.id(R.id.bjy_base_device_testing_dialog_negative).clicked(v -> {
            if (listener != null) {
                listener.onNegative();
            }
        });
        $.id(R.id.bjy_base_device_testing_dialog_positive).clicked(v -> {
            if (listener != null) {
                listener.onPositive();
            }
        });
    }

    @Override
    public void setWindowParams(WindowManager.LayoutParams windowParams) {
        // Only the gravity is changed, so the window sits in the centre of the screen.
        windowParams.gravity = Gravity.CENTER;
    }
}
