/*
 * Shows a two-item list dialog. Choosing the first item asks the presenter to save, and either
 * choice closes the dialog. The presenter is destroyed together with the fragment.
 */
package com.baijiayun.liveuibase.chat.preview;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.baijiayun.liveuibase.R;

/** Asks whether to save a chat picture to the gallery: Save saves it, Cancel closes. */
public class ChatSavePicDialogFragment extends DialogFragment implements ChatSavePicDialogContract.View {
    @Nullable
    private ChatSavePicDialogContract.Presenter presenter;

    @Override
    public void setPresenter(ChatSavePicDialogContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Item order matters: index 0 is Save and index 1 is Cancel, which the handler below
        // relies on.
        return new AlertDialog.Builder(requireContext())
                .setItems(new CharSequence[]{getString(R.string.bjy_base_chat_save_picture), getString(R.string.bjy_base_chat_report_cancel)}, (dialog, which) -> {
                    if (which == 0 && presenter != null) {
                        presenter.realSavePic();
                    }
                    // Dismisses on either choice, without throwing if the state was already saved.
                    dismissAllowingStateLoss();
                })
                .create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the presenter drops its router, so a presenter reused later cannot save.
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
