package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.view.ViewGroup;

import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.window.blackboard.BlackboardListener;
import com.baijiayun.groupclassui.window.blackboard.BlackboardWindow;

/**
 * The bottom layer of the synced board: the blackboard filling it. The window is made at once;
 * {@link #initView()} (once the room is entered) shows the room's blackboard with the board's paint.
 */
public class BlackboardLayer extends BaseLayer implements BlackboardListener {

    private BlackboardWindow blackboardWindow;
    private ShapePaint shapePaint;

    public BlackboardLayer(Context context) {
        super(context);
        blackboardWindow = new BlackboardWindow(context);
        addWindow(blackboardWindow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setShapePaint(ShapePaint shapePaint) {
        this.shapePaint = shapePaint;
    }

    public void initView() {
        if (router != null && router.getLiveRoom() != null && shapePaint != null) {
            blackboardWindow.attach(router.getLiveRoom(), shapePaint);
        }
    }

    @Override
    public BlackboardWindow getBlackImageWindow() {
        return blackboardWindow;
    }

    @Override
    public void scrollTo(float scrollTop) {
        blackboardWindow.scrollTo(scrollTop);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        blackboardWindow.onDestroy();
    }
}
