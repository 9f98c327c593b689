/*
 * Shows a form for publishing a red packet: a packet count, a total score and one of four
 * durations. A shared text watcher re-runs checkInput on every edit of either field to enable or
 * disable the start button. Clicking start sends the publish request through the live room; on a
 * zero status it requests the red packet with the returned package id and the selected duration,
 * then asks the router to dismiss the window. onCreateContentView assigns every view, so the input
 * and selection methods rely on it having run first.
 */
package com.baijiayun.liveuibase.toolbox.redpacket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;

import com.baijiayun.livecore.context.LPException;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.ToastCompat;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseTitleWindow;
import com.baijiayun.liveuibase.toolbox.redpacket.model.PublishRedPacketModel;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.UtilsKt;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;

import com.google.gson.JsonObject;

import androidx.core.content.ContextCompat;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class RedPacketPublishWindow extends BaseTitleWindow {
    private TextView tvNumSuggest;
    private EditText etNum;
    private TextView tvTime1;
    private TextView tvTime2;
    private TextView tvTime3;
    private TextView tvTime4;

    private TextView tvScoreSuggest;
    private EditText etScore;
    private TextView tvStart;

    private Disposable disposableOfPublish;

    /**
     * Shared cap for both count and score, read from the partner config in initRoomData; it stays
     * 0 when there is no live room, so checkInput then rejects any positive count.
     */
    private int maxRedPacketLimit;
    /**
     * Duration of the chosen time button (5, 10, 15 or 30). It is sent with the publish request
     * and read again when the result arrives.
     */
    private int nowSelectTime;


    public RedPacketPublishWindow(Context context) {
        super(context);
        setTitle(getString(R.string.base_red_packet_title));
    }

    /**
     * Valid only when the count is at least 1, the score is at least the count and both are within
     * the cap. With a cap of 100, count 10 and score 5 fails, while count 10 and score 50 passes.
     * Empty or non-numeric text makes parseInt throw, which yields false.
     */
    private boolean checkInput() {
        try {
            if (routerListener.getLiveRoom() == null)
                return false;
            int num = Integer.parseInt(etNum.getText().toString());
            int score = Integer.parseInt(etScore.getText().toString());

            return num > 0 && score >= num && num <= maxRedPacketLimit && score <= maxRedPacketLimit;
        } catch (Exception e) {
            return false;
        }
    }

    private void clearInput() {
        etScore.setText("");
        etNum.setText("");
    }

    /**
     * Clears all four buttons before selecting the clicked one, so only one shows the selected
     * background.
     */
    private void selectTimeOption(int whichSelect, TextView selectView, View v) {
        nowSelectTime = whichSelect;
        tvTime1.setSelected(false);
        tvTime2.setSelected(false);
        tvTime3.setSelected(false);
        tvTime4.setSelected(false);
        selectView.setSelected(true);
    }

    private void onPublishClick(View v) {
        sendPublish();
    }


    private void initRoomData() {
        if (routerListener.getLiveRoom() == null)
            return;
        maxRedPacketLimit = routerListener.getLiveRoom().getPartnerConfig().maxRedPacketCount;
        etNum.setHint(context.getString(R.string.base_red_packet_num_hint, String.valueOf(maxRedPacketLimit)));
        etScore.setHint(context.getString(R.string.base_red_packet_score_hint, String.valueOf(maxRedPacketLimit)));
        initSuggestViews();
    }

    /**
     * Multiplies the per-user factors by the online user count and caps both ends at the limit.
     * With 3 users, factors 5 and 20 and a limit of 100, this gives "15~60". With 10 users both
     * ends cap at 100, so a single value is shown. It returns an empty string when there is no
     * room.
     */
    private String initSuggestString(int min, int max, int limit, int stringId) {
        if (routerListener != null && routerListener.getLiveRoom() != null) {
            int onlineUserCount = routerListener.getLiveRoom().getOnlineUserVM().getUserCount();
            int min2Show = Math.min(onlineUserCount * min, limit);
            int max2Show = Math.min(onlineUserCount * max, limit);
            // Equal ends are passed as one int instead of a range string.
            if (min2Show == max2Show) {
                return context.getString(stringId, max2Show);
            }
            return context.getString(stringId, min2Show + "~" + max2Show);
        }
        return "";
    }

    private void initSuggestViews() {
        if (routerListener.getLiveRoom() == null)
            return;
        tvNumSuggest.setText(initSuggestString(5, 20, maxRedPacketLimit, R.string.base_red_packet_num_suggest));
        tvScoreSuggest.setText(initSuggestString(10, 40, maxRedPacketLimit, R.string.base_red_packet_score_suggest));
    }

    private void initTimeSelView(TextView timeSelView, int timeOption) {
        // The selected state uses a fill in the product theme color; the normal state uses a 1dp
        // outline with the same corner radius.
        timeSelView.setBackground(new StateListDrawableBuilder()
                .selected(new DrawableBuilder()
                        .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                        .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build())
                .normal(new DrawableBuilder()
                        .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                        .strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke))
                        .strokeWidth(DisplayUtils.dip2px(context, 1f)).build()).build());
        timeSelView.setTextColor(ThemeDataUtil.getColorSelectWhite2MainText(context));
        timeSelView.setOnClickListener(v -> selectTimeOption(timeOption, timeSelView, v));
    }

    /**
     * Converts the response data to a JsonObject and parses it into PublishRedPacketModel. Only
     * status 0 continues: the numeric package id is turned into a string for LPRedPacketModel,
     * paired with nowSelectTime as it stands when the response arrives.
     */
    private void handlePublishResult(LPShortResult result) throws Exception {
        PublishRedPacketModel model = LPJsonUtils.parseJsonObject((JsonObject) result.data, PublishRedPacketModel.class);
        if (model.status == 0 && routerListener != null) {
            LPRedPacketModel redPacketModel = new LPRedPacketModel(String.valueOf(model.packageId), nowSelectTime);
            routerListener.getLiveRoom().requestRedPacket(redPacketModel);
            routerListener.onDismissRedPacketPublish();
        }
    }

    /**
     * Only LPException messages are shown; other errors produce no feedback.
     */
    private void handlePublishError(Throwable it) throws Exception {
        if (it instanceof LPException)
            ToastCompat.showToastCenter(context, it.getMessage(), 1);
    }

    /**
     * Checks the input again because this method can be reached only through the button, whose
     * enabled state may lag behind the room state.
     */
    private void sendPublish() {
        if (routerListener.getLiveRoom() == null || !checkInput())
            return;
        DisplayUtils.hideKeyboard(etNum);
        // Disposes any pending publish so that only the latest response reaches
        // handlePublishResult.
        LPRxUtils.dispose(disposableOfPublish);
        // Both parses match the text that checkInput just accepted, so neither can throw here.
        disposableOfPublish = routerListener.getLiveRoom().requestPublishRedPacket(
                Integer.parseInt(etNum.getText().toString()),
                Integer.parseInt(etScore.getText().toString()),
                nowSelectTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handlePublishResult, this::handlePublishError);
        // Tracks the subscription together with the window's other subscriptions.
        compositeDisposable.add(disposableOfPublish);
        // Clearing fires the watcher, which disables the start button until new valid input is
        // entered.
        clearInput();
    }

    @Override
    public void onCloseWindow() {
        if (routerListener != null)
            routerListener.onDismissRedPacketPublish();
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void onCreateContentView(Context context) {
        // In portrait, two corners are rounded by 12dp and the other two stay square.
        if (DisplayUtils.isPortrait(context)) {
            view.setBackground(new DrawableBuilder()
                    .rectangle()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                    .cornerRadii(Math.round(UtilsKt.getDp(12f)),
                            Math.round(UtilsKt.getDp(12f)),
                            0, 0)
                    .build());
        }
        LayoutInflater.from(context).inflate(R.layout.uibase_window_red_packet_publish_layout, clContentContainer);
        tvNumSuggest = clContentContainer.findViewById(R.id.base_red_packet_num_suggest);
        etNum = clContentContainer.findViewById(R.id.base_red_packet_num_input);
        tvTime1 = clContentContainer.findViewById(R.id.base_red_packet_num_time_1);
        initTimeSelView(tvTime1, 5);
        tvTime2 = clContentContainer.findViewById(R.id.base_red_packet_num_time_2);
        initTimeSelView(tvTime2, 10);
        tvTime3 = clContentContainer.findViewById(R.id.base_red_packet_num_time_3);
        initTimeSelView(tvTime3, 15);
        tvTime4 = clContentContainer.findViewById(R.id.base_red_packet_num_time_4);
        initTimeSelView(tvTime4, 30);
        // Selects the 5 option by default, so nowSelectTime is set before any publish.
        tvTime1.performClick();

        tvScoreSuggest = clContentContainer.findViewById(R.id.base_red_packet_score_suggest);
        etScore = clContentContainer.findViewById(R.id.base_red_packet_score_input);
        tvStart = clContentContainer.findViewById(R.id.base_red_packet_bt_start);
        tvStart.setBackground(ThemeDataUtil.getEnableProductBgWithCorner(context));
        tvStart.setTextColor(ThemeDataUtil.getColorEnableWhite2NegativeText(context));
        // The button stays disabled until the watcher sees valid input.
        tvStart.setEnabled(false);
        // Clears the fields before the watchers are attached, so this clearing triggers no check.
        clearInput();
        TextWatcher inputCheckWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tvStart != null)
                    tvStart.setEnabled(checkInput());
            }
        };
        etScore.addTextChangedListener(inputCheckWatcher);
        etNum.addTextChangedListener(inputCheckWatcher);
        tvStart.setOnClickListener(this::onPublishClick);
        // Runs last because it writes hints and suggestion texts into views assigned above.
        initRoomData();
    }
}
