/*
 * init must be called first with the version URL and the application whose installed version code
 * is compared with the server's. checkUpdate runs the request on a new thread, then posts answer
 * to the main looper, so every callback after onChecking, and the prompt, run on the main thread.
 * Any exception, including a non-2xx reply or unreadable JSON, becomes onError and shows no
 * prompt.
 */
package upgrade;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dranevia.helper.update.AppUpdateBean;
import com.google.gson.Gson;

import app.dialog.MessageDialog;
import app.ui.WidgetFactory;
import com.dranevia.R;
import callback.UpdateCallback;
import lifecycle.AppStack;
import model.UpdateInfo;
import netmgr.NetMgr;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app update check: asks the version URL for the latest version; a higher version code than
 * the installed one is an update, for which a prompt is shown on the top activity (its button
 * opens the download link). notifyReady, once the main screen is up, runs one check that only
 * prompts.
 */
public class UpdateHelper {
    private static String versionUrl;
    private static Application application;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static void init(String url, Application app) {
        versionUrl = url;
        application = app;
    }

    /**
     * With no callback, only a found update has an effect: answer shows the prompt, and errors and
     * no-update results are dropped.
     */
    public static void notifyReady() {
        checkUpdate(null);
    }

    public static void checkUpdate(UpdateCallback callback) {
        if (callback != null) {
            // onChecking runs on the caller's thread before the request starts.
            callback.onChecking();
        }
        // Copying the URL before the thread starts keeps this check on the URL current at call
        // time, even if init runs again.
        String url = versionUrl;
        new Thread(() -> {
            UpdateInfo info = null;
            Throwable error = null;
            try (Response response = NetMgr.getInstance().getClient().newCall(new Request.Builder().url(url).build()).execute()) {
                // A non-2xx status is thrown so that it reaches onError like a network failure.
                if (!response.isSuccessful()) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                AppUpdateBean bean = new Gson().fromJson(response.body().string(), AppUpdateBean.class);
                AppUpdateBean.AppUpdateData data = bean == null ? null : bean.getData();
                // Only a strictly greater server version code is an update; equal codes or missing
                // data give none. Example: server 42 against installed 41 yields an UpdateInfo.
                if (data != null && data.getVersionCode() > getVersionCode(application)) {
                    info = new UpdateInfo(data);
                }
            } catch (Throwable t) {
                error = t;
            }
            UpdateInfo found = info;
            Throwable failure = error;
            MAIN.post(() -> answer(callback, found, failure));
        }, "update-check").start();
    }

    /**
     * Order for a callback: onError alone; or onUpdateFound, then the prompt, then onComplete; or
     * onNoUpdate, then onComplete.
     */
    private static void answer(UpdateCallback callback, UpdateInfo found, Throwable failure) {
        if (failure != null) {
            if (callback != null) {
                callback.onError(failure);
            }
            return;
        }
        if (found != null) {
            if (callback != null) {
                callback.onUpdateFound(found);
            }
            showPrompt(found);
        } else if (callback != null) {
            callback.onNoUpdate();
        }
        if (callback != null) {
            callback.onComplete();
        }
    }

    private static void showPrompt(UpdateInfo info) {
        Activity activity = AppStack.getInstance().getTopActivity();
        // With no activity on the stack, the update is not prompted at all.
        if (activity == null) {
            return;
        }
        MessageDialog dialog = WidgetFactory.createAlertDialog(activity);
        dialog.setTitle("发现新版本 " + info.getVersion())
                .setMessage(info.getContent() == null ? "" : info.getContent())
                .setNegativeText(R.string.common_cancel)
                .setPositiveText("立即更新")
                .setPositiveListener(() -> {
                    dialog.dismiss();
                    if (info.getDownloadUrl() != null) {
                        // The link opens through an ACTION_VIEW intent, handled by whichever app
                        // accepts that URL.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getDownloadUrl())));
                    }
                })
                .show();
    }
}
