/*
 * Status bar window that shows the class name, the class clock, and a network quality label with a
 * tinted signal icon, and passes setting, close and help taps to its presenter. The constructor
 * builds a StatusBarPresenter with this window as its view and hands it the router from the base
 * window. Room connection changes then subscribe or unsubscribe that presenter. The presenter
 * calls back into the show and update methods; updateWorstNetworkQuality() is where statistics
 * recolor the label and icon.
 */
package com.baijiayun.groupclassui.window.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

import androidx.core.content.ContextCompat;

public class StatusBarWindow extends InteractiveBaseWindow implements StatusBarContract.View {

    private StatusBarContract.Presenter presenter;
    private NetworkPopuwindow networkPopuwindow;

    public StatusBarWindow(Context context) {
        super(context);
        // The presenter is built here with this window as its view. The router is handed to it
        // only after the click listeners are wired.
        presenter = new StatusBarPresenter(this, context);
        $.id(R.id.container_status_bar_setting).visible()
                .clicked(this::onSettingClick);
        $.id(R.id.container_status_bar_close)
                .clicked(this::onCloseClick);
        $.id(R.id.container_status_bar_help)
                .clicked(this::onHelpClick);
        $.id(R.id.container_status_bar_class_signal)
                .clicked(this::onSignalClick);
        $.id(R.id.container_status_bar_network_status)
                .clicked(this::onNetworkStatusClick);
        // Puts the bar in its unknown state until the presenter reports anything.
        showResetStatusBarText();
        // iRouter comes from the base window, and the presenter needs it before subscribe() runs.
        presenter.setRouter(iRouter);
    }

    private void onSettingClick(View v) {
        presenter.setting();
    }

    private void onCloseClick(View v) {
        presenter.exit();
    }

    private void onHelpClick(View v) {
        presenter.help();
    }

    private void onSignalClick(View v) {
        showNetworkStatePanel();
    }

    private void onNetworkStatusClick(View v) {
        showNetworkStatePanel();
    }

    private void showNetworkStatePanel() {
        // Built on the first tap and reused afterwards. Both the signal icon and the status text
        // open it, and it is always anchored at the signal icon.
        if (networkPopuwindow == null) {
            networkPopuwindow = new NetworkPopuwindow(context, iRouter);
        }
        networkPopuwindow.show($.id(R.id.container_status_bar_class_signal).view());
    }

    @Override
    public View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.bjy_group_window_status_bar, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super runs first, then presenter.destroy() disposes the presenter's subscriptions and
        // drops its reference to this window.
        presenter.destroy();
    }

    @Override
    public boolean onRoomStatusChange(boolean isConnected) {
        // Acts only when the base class reports the change as handled. A disconnect stops every
        // presenter stream and restores the unknown state, and a reconnect subscribes again. The
        // method returns true whatever the base class returned.
        if (super.onRoomStatusChange(isConnected)) {
            if (isConnected) {
                if (presenter != null)
                    presenter.subscribe();
            } else {
                if (presenter != null) {
                    presenter.unSubscribe();
                    showResetStatusBarText();
                }
            }
        }
        return true;
    }

    @Override
    public void setPresenter(StatusBarContract.Presenter presenter) {

    }

    @Override
    public void showClassName(String className) {
        $.id(R.id.container_status_bar_class_name).text(className);
    }

    @Override
    public void showClassTime(String classTimeText) {
        TextView tvClassTime = (TextView) $.id(R.id.container_status_bar_class_time).view();
        tvClassTime.setText(classTimeText);
        // Colors by text prefix: the countdown and overtime texts built by the presenter start
        // with these strings and show in the warning color, and every other text uses the theme
        // text color.
        if (classTimeText.startsWith(context.getString(R.string.bjysc_status_bar_distance_from_class))
                || classTimeText.startsWith(context.getString(R.string.bjysc_status_bar_overtime))) {
            tvClassTime.setTextColor(ContextCompat.getColor(context, R.color.bjysc_warning_color));
        } else {
            tvClassTime.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
        }
    }

    /**
     * Unknown state: "--" in the unknown color, the placeholder clock text, and the signal icon
     * tinted with that same unknown color.
     */
    @Override
    public void showResetStatusBarText() {
        ((TextView) $.id(R.id.container_status_bar_network_status).text("--").view()).setTextColor(ContextCompat.getColor(context, R.color.bjysc_net_unknown));
        showClassTime(context.getString(R.string.bjysc_status_bar_class_time));
        ((ImageView) $.id(R.id.container_status_bar_class_signal).view()).setColorFilter(ContextCompat.getColor(context, R.color.bjysc_net_unknown));
    }

    @Override
    public void showUpLinkLossRate(double upLinkLossRate, LPConstants.MediaNetworkQuality upLinkLossRateNetworkQuality) {

    }

    @Override
    public void showUpVideoBitrate(double videoBit, LPConstants.MediaNetworkQuality qualityEnum) {

    }

    @Override
    public void showUpAudioBitrate(double audioBit, LPConstants.MediaNetworkQuality qualityEnum) {

    }

    @Override
    public void showDownLinkLossRate(double downLinkLossRate, LPConstants.MediaNetworkQuality downLinkLossRateNetworkQuality) {

    }

    @Override
    public void showDownVideoBitrate(double downVideoBit, LPConstants.MediaNetworkQuality qualityEnum) {

    }

    @Override
    public void showDownAudioBitrate(double downAudioBit, LPConstants.MediaNetworkQuality qualityEnum) {

    }

    private void updateNetworkStatusLabel(LPConstants.MediaNetworkQuality qualityEnum) {
        // Maps each of the four levels to label text, label color and icon tint; any other value
        // leaves both the label and the icon unchanged.
        switch (qualityEnum) {
            case EXCELLENT:
                $.id(R.id.container_status_bar_network_status).textColor(R.color.bjysc_net_good).text(R.string.bjysc_net_good);
                ((ImageView) $.id(R.id.container_status_bar_class_signal).view()).setColorFilter(ContextCompat.getColor(context, R.color.bjysc_net_good));
                break;
            case GOOD:
                $.id(R.id.container_status_bar_network_status).textColor(R.color.bjysc_net_normal).text(R.string.bjysc_net_normal);
                ((ImageView) $.id(R.id.container_status_bar_class_signal).view()).setColorFilter(ContextCompat.getColor(context, R.color.bjysc_net_normal));
                break;
            case BAD:
                $.id(R.id.container_status_bar_network_status).textColor(R.color.bjysc_net_bad).text(R.string.bjysc_net_bad);
                ((ImageView) $.id(R.id.container_status_bar_class_signal).view()).setColorFilter(ContextCompat.getColor(context, R.color.bjysc_net_bad));
                break;
            case TERRIBLE:
                $.id(R.id.container_status_bar_network_status).textColor(R.color.bjysc_net_terrible).text(R.string.bjysc_net_terrible);
                ((ImageView) $.id(R.id.container_status_bar_class_signal).view()).setColorFilter(ContextCompat.getColor(context, R.color.bjysc_net_terrible));

                break;
            default:
                break;
        }
    }

    @Override
    public void updateWorstNetworkQuality(LPConstants.MediaNetworkQuality upWorstNetworkQuality, LPConstants.MediaNetworkQuality downWorstNetworkQuality) {

        // Both null means neither direction has fresh stats, so the bar returns to its unknown
        // state. If only one is null, the other direction is shown. With both present, the larger
        // getQuality() wins and a tie shows the downstream value.
        if (upWorstNetworkQuality == null && downWorstNetworkQuality == null) {
            showResetStatusBarText();
        } else if (upWorstNetworkQuality == null) {
            updateNetworkStatusLabel(downWorstNetworkQuality);
        } else if (downWorstNetworkQuality == null) {
            updateNetworkStatusLabel(upWorstNetworkQuality);
        } else {
            if (upWorstNetworkQuality.getQuality() > downWorstNetworkQuality.getQuality()) {
                updateNetworkStatusLabel(upWorstNetworkQuality);
            } else {
                updateNetworkStatusLabel(downWorstNetworkQuality);
            }
        }
    }
}
