/*
 * Static entry point for starting the live show room and configuring it before entry. Each setter
 * only forwards its argument to a static setter on LiveShowActivity or LiveRoomBaseActivity. Both
 * enterRoom overloads check their model first. They then install the default login-conflict dialog
 * and start LiveShowActivity with the model as an intent extra. The listener interfaces declared
 * here describe the callbacks the room screen takes for exit, login conflict, gift clicks and shop
 * products.
 */
package com.baijiayun.liveshow.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.baijia.bjydialog.MaterialDialog;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity;
import com.baijiayun.liveuibase.listeners.share.LPShareListener;
import com.baijiayun.liveuibase.widgets.webview.ControllerWebView;

import androidx.annotation.NonNull;

import java.util.List;

public class LiveShowSDKWithUI {

    /**
     * Both enterRoom overloads call this after their checks pass, and it goes through the same
     * public setter a caller would use for a custom conflict listener. The listener turns the
     * other login's end type into a display name and shows a dialog whose confirm button runs the
     * exit callback.
     */
    private static void addDefaultLoginConflictCallback(Context context) {
        LiveShowSDKWithUI.setEnterRoomConflictListener((confClt, endType, exitCallback) -> {
            String deviceName;
            switch (endType) {
                case iOS:
                    deviceName = "iOS";
                    break;
                case PC_H5:
                case PC_HTML:
                    deviceName = "PC网页";
                    break;
                case PC_Client:
                    deviceName = "PC客户";
                    break;
                case PC_MAC_Client:
                    deviceName = "MAC客户";
                    break;
                case Android:
                    deviceName = "Android";
                    break;
                default:
                    // End types without a case of their own are shown by their enum constant name.
                    deviceName = endType.name();
                    break;
            }
            // The dialog is built on the context the listener receives, while the message text is
            // loaded from the context given to enterRoom. Touching outside does not cancel it, so
            // the user must press confirm.
            new MaterialDialog.Builder(confClt)
                    .content(String.format(context.getString(R.string.live_show_login_conflict_tip), deviceName))
                    .positiveText(R.string.live_confirm)
                    .canceledOnTouchOutside(false)
                    .onPositive((dialog, which) -> exitCallback.exit())
                    .show();
        });
    }

    /**
     * A null model, an empty user name or an empty join code is logged and the method returns. No
     * activity starts and no callback reports the failure.
     */
    public static void enterRoom(@NonNull final Context context, LPJoinCodeEnterRoomModel lpJoinCodeEnterRoomModel) {
        if (lpJoinCodeEnterRoomModel == null) {
            LPLogger.e("lpJoinCodeEnterRoomModel is null");
            return;
        }
        if (TextUtils.isEmpty(lpJoinCodeEnterRoomModel.userName)) {
            LPLogger.e("name is empty");
            return;
        }
        if (TextUtils.isEmpty(lpJoinCodeEnterRoomModel.joinCode)) {
            LPLogger.e("code is empty");
            return;
        }
        addDefaultLoginConflictCallback(context);
        Intent intent = new Intent(context, LiveShowActivity.class);
        // The join-code model goes under the key "code"; the sign overload below uses "sign".
        intent.putExtra("code", lpJoinCodeEnterRoomModel);
        context.startActivity(intent);
    }

    /*
     * 进入直播间
     *
     * @param lpSignEnterRoomModel
     *                                        roomId 房间id  必填
     *                                        sign 用户登录sign 必填
     */

    public static void enterRoom(@NonNull final Context context, LPSignEnterRoomModel lpSignEnterRoomModel) {
        // A roomId of zero or below stops here, just like a null model or an empty sign.
        if (lpSignEnterRoomModel == null) {
            LPLogger.e("lpSignEnterRoomModel is null");
            return;
        }
        if (lpSignEnterRoomModel.roomId <= 0) {
            LPLogger.e("roomId is wrong");
            return;
        }
        if (TextUtils.isEmpty(lpSignEnterRoomModel.sign)) {
            LPLogger.e("sign is empty");
            return;
        }
        addDefaultLoginConflictCallback(context);
        Intent intent = new Intent(context, LiveShowActivity.class);
        intent.putExtra("sign", lpSignEnterRoomModel);
        context.startActivity(intent);
    }

    private static boolean isPad(Context con) {
        // Keeps only the size bits of screenLayout and compares them with SCREENLAYOUT_SIZE_LARGE,
        // so large and xlarge screens give true, while small and normal give false.
        return (con.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void setGiftSendTimeOut(long l) {
        // Values below 10 are dropped without notice, leaving whatever timeout LiveShowActivity
        // already holds. For example, 5 is ignored and 10 is passed on.
        if (l >= 10) {
            LiveShowActivity.setGiftSendTimeOut(l);
        }
    }

    public static void setShopFragment(Fragment fragment) {
        LiveShowActivity.setLiveShowShopFragment(fragment);
    }

    public static void setLiveRoomMarqueeTape(String content, int lat) {
        LiveRoomBaseActivity.setLiveRoomMarqueeTape(content, lat);
    }

    public static void setLiveRoomMarqueeTape(String content) {
        LiveRoomBaseActivity.setLiveRoomMarqueeTape(content);
    }

    public static void setOnShareClickListener(LPShareListener shareListener) {
        LiveRoomBaseActivity.setShareListener(shareListener);
    }

    public interface LiveSDKEnterRoomListener {
        void onError(String msg);
    }

    public interface LPRoomExitListener {
        void onRoomExit(Context context, LPRoomExitCallback exitCallback);
    }

    public static void setRoomExitListener(LPRoomExitListener lpRoomExitListener) {
        LiveShowActivity.setRoomExitListener(lpRoomExitListener);
    }

    /**
     * Given to exit and conflict listeners. The default conflict dialog calls only exit.
     */
    public interface LPRoomExitCallback {
        void exit();

        void cancel();
    }

    /**
     * confClt is the context the default handler uses to build its dialog, and endType names the
     * other login's platform.
     */
    public interface RoomEnterConflictListener {
        void onConflict(Context confClt, LPConstants.LPEndType endType, LPRoomExitCallback exitCallback);
    }

    public interface LPRoomGiftClickListener {
        /**
         * A single callback carries the view, the room, an error, the gift and its count.
         */
        void onClick(View view, LiveRoom room, LPError error, LPLiveGiftModel liveGift, int count);
    }

    /**
     * 设置礼物点击事件回调
     */
    public static void setOnGiftClickListener(LPRoomGiftClickListener lpRoomGiftClickListener) {
        LiveShowActivity.setLPRoomGiftClickListener(lpRoomGiftClickListener);
    }

    /**
     * 添加礼物列表
     */
    public static void addGiftItems(List<LPLiveGiftModel> liveGifts) {
        // Forwards to addGiftModels, while setGiftItems below forwards to setGiftModels.
        LiveShowActivity.addGiftModels(liveGifts);
    }

    public static void setGiftItems(List<LPLiveGiftModel> liveGifts) {
        LiveShowActivity.setGiftModels(liveGifts);
    }

    /**
     * The product callbacks that receive a ControllerWebView are handed it along with the product;
     * onProductShelfStateChanged gets only the product and its new shelf state.
     */
    public interface LPShopProductCallback {

        void onExplainProduct(Context context, ControllerWebView webView, LPLiveProductModel product);

        void onProductShelfStateChanged(Context context, LPLiveProductModel product, boolean onShelf);

        void onOpenProductDetail(Context context, ControllerWebView webView, LPLiveProductModel product);

        void onOpenBrowserToBuy(Context context, ControllerWebView webView, LPLiveProductModel product);
    }

    public static void setShopProductCallback(LPShopProductCallback lpShopProductCallback) {
        LiveShowActivity.setLPShopProductCallback(lpShopProductCallback);
    }

    public static void setEnterRoomConflictListener(RoomEnterConflictListener roomEnterConflictListener) {
        // enterRoom calls this again through addDefaultLoginConflictCallback every time it starts
        // the room.
        LiveShowActivity.setEnterRoomConflictListener(roomEnterConflictListener);
    }
}
