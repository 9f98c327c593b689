/*
 * Exposes a looping image banner to React Native as the native view "RCTBannerManager".
 * createViewInstance builds the pager with its adapter, drawable indicator and page spacing. The
 * data prop arrives as a JSON string, is parsed into an untyped list and restarts the loop. Each
 * page click goes back to JavaScript as a bubbling event that carries the position. The last
 * applied JSON string is kept in the view's tag, so repeated renders with the same string leave
 * the banner alone.
 */
package com.dranevia.manager;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dranevia.R;
import com.dranevia.widget.DrawableIndicator;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.zhpan.bannerview.BannerViewPager;

import com.google.gson.Gson;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

import com.facebook.react.common.MapBuilder;

import com.facebook.react.uimanager.ThemedReactContext;

import com.facebook.react.uimanager.annotations.ReactProp;

public class BannerManager  extends ViewGroupManager<BannerViewPager>{
    /**
     * Native event name; getExportedCustomBubblingEventTypeConstants maps it to the JavaScript
     * prop onItemClick.
     */
    private static final String TOP_ITEM_CLICK = "topClickPosition";

    private void sendTopClickEvent(ThemedReactContext reactContext, BannerViewPager banner, int position) {
        reactContext
                .getJSModule(RCTEventEmitter.class)
                .receiveEvent(
                        banner.getId(),
                        TOP_ITEM_CLICK,
                        serializeEventData(position));
    }


    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel; for example
        // 5dp at density 2.75 gives 13.75 + 0.5 = 14.25, so 14px.
        return (int) (dpValue * scale + 0.5f);
    }

    private WritableMap serializeEventData(int position) {
        WritableMap eventData = Arguments.createMap();
        eventData.putInt("position", position);
        return eventData;
    }

    @Nullable
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.builder().put(TOP_ITEM_CLICK,MapBuilder
                    .of("phasedRegistrationNames", MapBuilder.of("bubbled", "onItemClick"))).build();
    }

    @ReactProp(name = "data")
    public void setData(BannerViewPager banner, String dataStr) {
        // 数据发生变化时重新设置数据
        //如果数据没有变化就不重新设置
        Log.d("setData", dataStr+"");
        if (dataStr == null) {
            return;
        }
        // The comparison is by exact string, so JSON that differs only in spacing or key order
        // still triggers a full reset.
        if (dataStr.equals(banner.getTag())) {
            return;
        }
        // Gson parses the JSON array into a raw List; JSON objects inside it become maps and JSON
        // numbers become doubles.
        List models = new Gson().fromJson(dataStr,List.class);
        // Looping is stopped before the new pages are set and restarted afterwards with a 3000 ms
        // interval, and the tag is recorded only once the new data is in place.
        banner.stopLoop();
        banner.setData(models);
        banner.setTag(dataStr);
        banner.setInterval(3000);
        banner.setAutoPlay(true);
        banner.startLoop();

        // 按当前宽高重新测量并布局
        banner.post(() -> {
            // React Native sizes the native view itself, so on a later UI-thread turn the pager is
            // re-measured at exactly its current width and height and laid out again at its
            // current bounds, giving the new pages a layout at the size already assigned.
            banner.measure(
                    View.MeasureSpec.makeMeasureSpec(banner.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(banner.getHeight(), View.MeasureSpec.EXACTLY)
            );
            banner.layout(banner.getLeft(), banner.getTop(),
                    banner.getRight(), banner.getBottom());
        });
    }

    @Override
    public void addEventEmitters(@NonNull ThemedReactContext reactContext,
                                 @NonNull BannerViewPager pager) {
        super.addEventEmitters(reactContext, pager);
        // The listener captures this context and pager, so each click is sent with that pager's
        // view id as the event target.
        pager.setOnPageClickListener(position -> sendTopClickEvent(reactContext, pager, position));
    }

    @Override
    public @NonNull BannerViewPager createViewInstance(@NonNull ThemedReactContext reactContext) {
        final BannerViewPager banner = new BannerViewPager<>(reactContext);
        banner.setAdapter(new BannerImageAdapter());
        DrawableIndicator indicator = new DrawableIndicator(reactContext);
        indicator.setIndicatorGap(dip2px(reactContext, 3f))
                .setIndicatorDrawable(R.drawable.banner_indicator_nornal, R.drawable.banner_indicator_focus)
                .setIndicatorSize(dip2px(reactContext, 5f),
                        dip2px(reactContext, 5f),
                        dip2px(reactContext, 18f),
                        dip2px(reactContext, 5f));
        banner
                .setCanLoop(true)
                .setIndicatorView(indicator)
                .setIndicatorSlideMode(0)
                .setIndicatorVisibility(View.VISIBLE)
                .setIndicatorGravity(0);

        banner
                .setPageMargin(dip2px(reactContext, 7f))
                .setRevealWidth(dip2px(reactContext, 11f))
                .setPageStyle(8);

        return banner;
    }

    @NonNull
    @Override
    public String getName() {
        return "RCTBannerManager";
    }
}
