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

import e.o0_2;
import e.q0_2;

import java.util.List;
import java.util.Map;

import or.i_2;

import th.e_2;

import xi.n0_2;

import yi.a;

/**
 * Exposes SmartRefreshLayout to JavaScript as "RCTRefreshManager". It sends onRefresh and
 * onLoadMore and accepts the FINISH_LOADING command.
 */
public class RefreshManager extends ViewGroupManager<SmartRefreshLayout> {
    public static final String REACT_CLASS = "RCTRefreshManager";
    private static final String FINISH_LOADING = "FINISH_LOADING";

    /**
     * Set in createViewInstance and shared by every view of this manager. The most recently
     * created view's context supplies it.
     */
    private RCTEventEmitter mEventEmitter;

    /**
     * Ends both the refresh state and the load-more state, whichever is running. The flag then
     * lets JavaScript turn load-more off when no more data remains.
     */
    public void finishLoading(SmartRefreshLayout mSmartRefreshLayout, boolean enableLoadMore) {
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
        mSmartRefreshLayout.setEnableLoadMore(enableLoadMore);
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Direct events, not bubbling: handled only by the view's own onLoadMore and onRefresh
        // props.
        return
            e_2.a().b("onLoadMore",e_2.d("registrationName", "onLoadMore")).b("onRefresh",e_2.d("registrationName", "onRefresh")).a();
    }

    /**
     * When the prop is absent or reset, it defaults to true.
     */
    @a(defaultBoolean = true, name = "enableLoadMore")
    public void setEnableLoadMore(SmartRefreshLayout mSmartRefreshLayout, boolean enableLoadMore) {
        mSmartRefreshLayout.setEnableLoadMore(enableLoadMore);
    }

    @a(defaultBoolean = true, name = "enableRefresh")
    public void setEnableRefresh(SmartRefreshLayout mSmartRefreshLayout, boolean enableRefresh) {
        mSmartRefreshLayout.setEnableRefresh(enableRefresh);
        Log.d("SmartRefreshLayout","setEnableRefresh");
    }

    @a(defaultInt = 0,name = "primaryColor")
    public void setPrimaryColor(SmartRefreshLayout mSmartRefreshLayout, int primaryColor) {
    }

    @Override
    public void addEventEmitters(@o0_2 n0_2 reactContext, @o0_2 final SmartRefreshLayout layout) {
        super.addEventEmitters(reactContext, layout);
        layout.setOnRefreshLoadMoreListener(new tr.e_2() {

            @Override
            public void c(@o0_2 i_2 refreshLayout) {//上拉加载更多
                WritableMap event = Arguments.createMap();
                // The event map is empty. JavaScript learns only which view fired it.
                mEventEmitter.receiveEvent(
                        layout.getId(),
                        "onLoadMore",
                        event);
            }

            @Override
            public void i(@o0_2 i_2 refreshLayout) {//下拉刷新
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
        // The index is ignored. The child is set as the refresh content instead of being inserted
        // at a position.
        parent.setRefreshContent(child);
    }


    @Override
    public void addViews(SmartRefreshLayout parent, List<View> views) {
        super.addViews(parent,views);

    }

    @o0_2
    @Override
    public SmartRefreshLayout createViewInstance(@o0_2 n0_2 reactContext) {
        // RelayoutRefreshLayout posts an extra task on every layout request.
        final SmartRefreshLayout view = new RelayoutRefreshLayout(this,reactContext);

        // 设置 Header 为 NewClassicsHeader
        view.setRefreshHeader(new NewClassicsHeader(reactContext).setTextTimeMarginTop(6));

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
    public void onAfterUpdateTransaction(@o0_2 SmartRefreshLayout view) {
        super.onAfterUpdateTransaction(view);
    }

    @Override
    public void receiveCommand(@o0_2 SmartRefreshLayout root, String commandId, @q0_2 ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        Log.d("SmartRefreshLayout","SmartRefreshLayouthaha"+commandId+"---"+args.getBoolean(0));
        switch (commandId) {
            case FINISH_LOADING: {
                finishLoading(root, args.getBoolean(0));
            }
        }
    }

    @o0_2
    @Override
    public String getName() {
        return REACT_CLASS;
    }

}
