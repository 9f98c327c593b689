/*
 * Exposes SmartRefreshLayout to React Native as "RCTRefreshManager", with pull-to-refresh and
 * load-more. createViewInstance builds a RelayoutRefreshLayout with its header, sizes and colors,
 * and saves the JavaScript event emitter in a field. addEventEmitters then registers a listener
 * that forwards each pull gesture as an empty onRefresh or onLoadMore direct event. JavaScript
 * ends a refresh or a load by sending the FINISH_LOADING command with one boolean that decides
 * whether load-more stays enabled. A React child becomes the layout's content.
 */
package com.dranevia.manager;

import android.util.Log;
import android.view.View;

import com.dranevia.R;
import com.dranevia.refresh.NewClassicsHeader;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.nj.baijiayun.refresh.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.facebook.react.common.MapBuilder;

import com.facebook.react.uimanager.ThemedReactContext;

import com.facebook.react.uimanager.annotations.ReactProp;

public class RefreshManager extends ViewGroupManager<SmartRefreshLayout> {
    public static final String REACT_CLASS = "RCTRefreshManager";
    private static final String FINISH_LOADING = "FINISH_LOADING";

    /**
     * One emitter field serves every view made by this manager; it is set in createViewInstance,
     * which React Native runs before addEventEmitters, so the listeners find it assigned.
     */
    private RCTEventEmitter mEventEmitter;

    public void finishLoading(SmartRefreshLayout mSmartRefreshLayout, boolean enableLoadMore) {
        // Both finish calls are made whatever state the layout is in, so one command ends either
        // gesture; load-more is switched only afterwards, and passing false stops further
        // load-more pulls.
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
        mSmartRefreshLayout.setEnableLoadMore(enableLoadMore);
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Each direct event uses the same name for the native event and for the JavaScript prop,
        // so JavaScript listens through onLoadMore and onRefresh.
        return
            MapBuilder.builder().put("onLoadMore",MapBuilder.of("registrationName", "onLoadMore")).put("onRefresh",MapBuilder.of("registrationName", "onRefresh")).build();
    }

    /**
     * With defaultBoolean true, removing the prop in JavaScript turns load-more back on instead of
     * keeping the last value.
     */
    @ReactProp(defaultBoolean = true, name = "enableLoadMore")
    public void setEnableLoadMore(SmartRefreshLayout mSmartRefreshLayout, boolean enableLoadMore) {
        mSmartRefreshLayout.setEnableLoadMore(enableLoadMore);
    }

    @ReactProp(defaultBoolean = true, name = "enableRefresh")
    public void setEnableRefresh(SmartRefreshLayout mSmartRefreshLayout, boolean enableRefresh) {
        mSmartRefreshLayout.setEnableRefresh(enableRefresh);
        Log.d("SmartRefreshLayout","setEnableRefresh");
    }

    @ReactProp(defaultInt = 0,name = "primaryColor")
    public void setPrimaryColor(SmartRefreshLayout mSmartRefreshLayout, int primaryColor) {
    }

    @Override
    public void addEventEmitters(@NonNull ThemedReactContext reactContext, @NonNull final SmartRefreshLayout layout) {
        super.addEventEmitters(reactContext, layout);
        layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {//上拉加载更多
                WritableMap event = Arguments.createMap();
                mEventEmitter.receiveEvent(
                        layout.getId(),
                        "onLoadMore",
                        event);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {//下拉刷新
                WritableMap event = Arguments.createMap();
                mEventEmitter.receiveEvent(
                        layout.getId(),
                        "onRefresh",
                        event);
            }
        });
    }

    @Override
    public void addView(SmartRefreshLayout parent, View child, int index) {
        // The child is handed to setRefreshContent instead of being added as an ordinary child, so
        // the layout treats it as its content.
        parent.setRefreshContent(child);
    }


    @Override
    public void addViews(SmartRefreshLayout parent, List<View> views) {
        super.addViews(parent,views);

    }

    @NonNull
    @Override
    public SmartRefreshLayout createViewInstance(@NonNull ThemedReactContext reactContext) {
        // The layout subclass receives this manager, so each instance keeps a reference back to
        // it.
        final SmartRefreshLayout view = new RelayoutRefreshLayout(this,reactContext);

        // 设置 Header 为 NewClassicsHeader
        view.setRefreshHeader(new NewClassicsHeader(reactContext).setTextTimeMarginTop(6));

        // The header and the footer both shift the content while they show, and the footer keeps
        // following the content after loading finishes.
        view.setFooterHeight(60)
                .setEnableFooterFollowWhenLoadFinished(true)
                .setEnableFooterTranslationContent(true)
                .setEnableHeaderTranslationContent(true)
                .setEnableRefresh(true)
                .setEnableLoadMore(true)
                .setHeaderHeight(56)
                .setPrimaryColorsId(R.color.primary_color,R.color.primary_color1);
        mEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
        return view;
    }

    @Override
    public void onAfterUpdateTransaction(@NonNull SmartRefreshLayout view) {
        super.onAfterUpdateTransaction(view);
    }

    @Override
    public void receiveCommand(@NonNull SmartRefreshLayout root, String commandId, @Nullable ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        Log.d("SmartRefreshLayout","SmartRefreshLayouthaha"+commandId+"---"+args.getBoolean(0));
        // commandId arrives as a string, so the switch matches on the FINISH_LOADING name, and
        // index 0 of args must hold the boolean for load-more.
        switch (commandId) {
            case FINISH_LOADING: {
                finishLoading(root, args.getBoolean(0));
            }
        }
    }

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

}
