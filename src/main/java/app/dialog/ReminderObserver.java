/*
 * RxJava observer that renders an AppReminderBean into a FirstEnterReminderDialog, following the
 * dialog's own success path. Empty data or any stream error switches the dialog's status view to
 * its error state. Non-empty data that arrives while the dialog is showing becomes rich text. Its
 * links get the main color and open through the in-app web view route.
 */
package app.dialog;

import android.widget.TextView;

import io.reactivex.disposables.Disposable;

import com.dranevia.R;
import com.dranevia.bean.AppReminderBean;

import com.alibaba.android.arouter.launcher.ARouter;

import com.zzhoujay.richtext.LinkHolder;
import com.zzhoujay.richtext.RichText;

import text.ClickableMovementMethod;

import util.StringUtils2;

import io.reactivex.Observer;

import androidx.core.content.ContextCompat;

import org.jetbrains.annotations.NotNull;

public class ReminderObserver implements Observer<AppReminderBean> {
    final FirstEnterReminderDialog dialog;

    public ReminderObserver(FirstEnterReminderDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onSubscribe(@NotNull Disposable disposable) {

    }

    @Override
    public void onNext(@NotNull AppReminderBean appReminderBean) {
        // Empty data counts as a failure and shows the retryable error state, whether or not the
        // dialog is still showing.
        if (StringUtils2.isEmpty(appReminderBean.getData())) {
            dialog.getStatusView().showError();
            return;
        }

        // Non-empty data that arrives after the dialog closed is dropped without touching the
        // status view.
        if (dialog.isDialogVisible()) {
            dialog.getStatusView().showContent();

            TextView contentTextView = dialog.findContentTextView();

            RichText.from(appReminderBean.getData())
                    .linkFix(this::applyMainColor)
                    .urlClick(url -> {
                        // Returning true tells RichText the tap was handled by routing to the web
                        // view.
                        ARouter.getInstance().build("/public/native_web_view")
                                .withString("url", url).navigation();
                        return true;
                    }).into(contentTextView);

            if (null != contentTextView) {
                // Links only get taps with this movement method. It is skipped when the layout has
                // no tv_content child.
                contentTextView.setMovementMethod(new ClickableMovementMethod());
            }
        }
    }

    private void applyMainColor(LinkHolder builder) {
        builder.setColor(ContextCompat.getColor(dialog.getContext(), R.color.common_main_color));
    }

    @Override
    public void onError(@NotNull Throwable e) {
        dialog.getStatusView().showError();
    }

    @Override
    public void onComplete() {

    }
}
