package app.dialog;

import android.widget.TextView;

import bv.c_2;

import com.dranevia.R;
import com.dranevia.bean.AppReminderBean;

import f4.a;

import mu.d_2;
import mu.f_2;

import text.ClickableMovementMethod;

import util.StringUtils2;

import wu.i0_2;

/**
 * Result handler for the dialog that fills the same status view its own request does.
 */
public class ReminderObserver implements i0_2<AppReminderBean> {
    final FirstEnterReminderDialog dialog;

    public ReminderObserver(FirstEnterReminderDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onSubscribe(@z10.d_2 c_2 disposable) {

    }

    @Override
    public void onNext(@z10.d_2 AppReminderBean appReminderBean) {
        // Empty data counts as a failure and shows the error view, even if the dialog has closed.
        if (StringUtils2.isEmpty(appReminderBean.getData())) {
            dialog.getStatusView().showError();
            return;
        }

        // Content is rendered only while the dialog is still showing.
        if (dialog.isDialogVisible()) {
            dialog.getStatusView().showContent();

            TextView contentTextView = dialog.findContentTextView();

            f_2.k(appReminderBean.getData())
                    .r(this::applyMainColor)
                    .A(url -> {
                        a.i().c("/public/native_web_view")
                                .t0("url", url).J();
                        return true;
                    }).q(contentTextView);

            if (null != contentTextView) {
                contentTextView.setMovementMethod(new ClickableMovementMethod());
            }
        }
    }

    private void applyMainColor(d_2 builder) {
        builder.d(k0.d_2.e(dialog.getContext(), R.color.common_main_color));
    }

    @Override
    public void onError(@z10.d_2 Throwable e) {
        dialog.getStatusView().showError();
    }

    @Override
    public void onComplete() {

    }
}
