/*
 * Shows a centered confirmation dialog for erasing everything, with a "don't remind" checkbox, and
 * reports the user's choices to the RemindClickListener given at construction. The confirm button
 * calls eraseAll and then closes the dialog. Every change of the checkbox calls check with the new
 * state, including a change made by tapping its label.
 */
package com.baijiayun.liveuibase.ppt;

import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseDialogFragment;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

public final class RemindDialog extends BaseDialogFragment {

    /**
     * Null only when the no-argument constructor was used; in that case init closes the dialog
     * before any click handler is set up.
     */
    private final RemindClickListener remindClickListener;

    /**
     * Leaves the listener null, which makes init dismiss the dialog at once.
     */
    public RemindDialog() {
        this.remindClickListener = null;
    }

    public RemindDialog(RemindClickListener remindClickListener) {
        this.remindClickListener = remindClickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bjy_base_ppt_clear_all_dialog;
    }

    @Override
    public void init(Bundle savedInstanceState, Bundle arguments) {
        if (remindClickListener == null) {
            // Rebuilt by the framework without a listener, so nothing could act on a choice.
            dismissAllowingStateLoss();
            return;
        }
        hideBackground();
        // The button erases first and then dismisses, so eraseAll runs while the dialog is still
        // shown.
        TextView confirmView = (TextView) $.id(R.id.dialog_confirm_tv).view();
        confirmView.setBackground(ThemeDataUtil.getDrawableProductButtonBg(requireContext()));
        confirmView.setOnClickListener(v -> {
            remindClickListener.eraseAll();
            dismissAllowingStateLoss();
        });
        ((CheckBox) $.id(R.id.dialog_not_remind_cb).view()).setOnCheckedChangeListener((buttonView, isChecked) -> remindClickListener.check(isChecked));
        // Tapping the label toggles the checkbox next to it
        $.id(R.id.dialog_not_remind_tv).clicked(v -> {
            // The setChecked call below fires the change listener set above, so a tap on the label
            // also reaches check.
            boolean isCheck = ((CheckBox) $.id(R.id.dialog_not_remind_cb).view()).isChecked();
            ((CheckBox) $.id(R.id.dialog_not_remind_cb).view()).setChecked(!isCheck);
        });
    }

    @Override
    public void setWindowParams(WindowManager.LayoutParams windowParams) {
        super.setWindowParams(windowParams);
        // With null params, only the base class settings apply.
        if (windowParams != null) {
            // The width is 280dp in portrait and 420dp otherwise, and the height is a fixed 200dp.
            windowParams.width = DisplayUtils.dip2px(requireContext(), DisplayUtils.isPortrait(requireContext()) ? 280.0F : 420.0F);
            windowParams.height = DisplayUtils.dip2px(requireContext(), 200.0F);
            windowParams.gravity = Gravity.CENTER;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public interface RemindClickListener {
        void eraseAll();

        void check(boolean isCheck);
    }
}
