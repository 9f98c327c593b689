/*
 * Non-cancellable first-launch notice whose text is fetched from the server each time the dialog
 * is shown. show() calls requestContent. That method puts the status view into loading and
 * requests the public contract. On success it renders the app reminder as rich text, with
 * main-colored links that open the in-app web page route. A failure shows the error state, and its
 * retry repeats the request. Confirm dismisses the dialog, records confirmation with
 * FirstEnterHelper and notifies the listener. Cancel finishes the host activity. ReminderObserver
 * uses the package-private accessors to render a different response type the same way.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import api.PublicApi;

import com.dranevia.R;
import com.dranevia.bean.response.PublicContractResponse;
import com.nj.baijiayun.basic.widget.MultipleStatusView;

import app.config.UrlProvider;
import app.ui.SchedulerTransformers;

import com.alibaba.android.arouter.launcher.ARouter;

import launch.FirstEnterHelper;

import com.zzhoujay.richtext.LinkHolder;
import com.zzhoujay.richtext.RichText;

import network.NetManager;

import observer.BaseObserver;

import text.ClickableMovementMethod;

public class FirstEnterReminderDialog extends Dialog {
    private MultipleStatusView statusView;
    private ConfirmListener listener;

    public FirstEnterReminderDialog(@NonNull Activity activity) {
        super(activity, R.style.BasicCommonDialog);
        setContentView(R.layout.public_dialog_app_first_enter_reminder);

        statusView = (MultipleStatusView) findViewById(R.id.multiple_status_view);

        Button cancelButton = (Button) findViewById(R.id.btn_cancel);
        Button confirmButton = (Button) findViewById(R.id.btn_confirm);

        // Back press and outside touches are ignored, so the two buttons are the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        cancelButton.setOnClickListener(view -> {
            // Declining closes the owning activity and records no confirmation.
            activity.finish();
        });

        confirmButton.setOnClickListener(this::onConfirmClicked);

        // The status view inflates this layout as its content. findContentTextView needs
        // tv_content to be a direct child of the status view.
        statusView.setContentViewResId(R.layout.public_layout_textview);
        statusView.setOnRetryClickListener(this::onRetryClicked);
    }

    @Override
    public void show() {
        super.show();

        // Every show() sends a new request, starting only once the window is showing.
        requestContent();
    }

    private void requestContent() {
        statusView.showLoading();

        // The base URL is read on each request, so a changed stored base URL applies on the next
        // retry.
        NetManager.getInstance().withBaseUrl(UrlProvider.getApiHost()).create(PublicApi.class).getPublicContract()
                .compose(SchedulerTransformers.ioToMainTransformer())
                .subscribe(new BaseObserver<PublicContractResponse>() {
                    private void applyMainColor(LinkHolder builder) {
                        builder.setColor(ContextCompat.getColor(FirstEnterReminderDialog.this.getContext(), R.color.common_main_color));
                    }

                    @Override
                    public void onFail(Exception e) {
                        statusView.showError();
                    }

                    @Override
                    public void onSuccess(PublicContractResponse response) {
                        // A response that arrives after the dialog was dismissed is dropped,
                        // leaving the hidden views untouched.
                        if (isDialogVisible()) {
                            statusView.showContent();

                            TextView contentTextView = findContentTextView();

                            RichText.from(response.getData().getAppReminder())
                                    .linkFix(this::applyMainColor)
                                    .urlClick(url -> {
                                        ARouter.getInstance().build("/public/native_web_view")
                                                .withString("url", url).navigation();
                                        return true;
                                    }).into(contentTextView);

                            if (null != contentTextView) {
                                // Link spans only receive taps with a clickable movement method.
                                // It is set after into(), and skipped when no tv_content child was
                                // found.
                                contentTextView.setMovementMethod(new ClickableMovementMethod());
                            }
                        }
                    }

                    @Override
                    public void onPreRequest() {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void onRetryClicked(View view) {
        requestContent();
    }

    private void onConfirmClicked(View view) {
        // Dismisses before recording and notifying, so the listener runs with the dialog already
        // closed.
        dismiss();
        FirstEnterHelper.getInstance().setConfirmed();

        if (null != listener) {
            listener.onConfirm();
        }
    }

    MultipleStatusView getStatusView() {
        return statusView;
    }

    boolean isDialogVisible() {
        return isShowing();
    }

    /**
     * The content text view is inflated by the status view, so it is looked up among its children.
     */
    TextView findContentTextView() {
        // Checks only the status view's direct children. It returns null when none has the id, and
        // callers check for that before using the result.
        for (int i = 0; i < statusView.getChildCount(); i++) {
            View childView = statusView.getChildAt(i);
            if (childView.getId() == R.id.tv_content) {
                return (TextView) childView;
            }
        }

        return null;
    }

    public FirstEnterReminderDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
