/*
 * Holds a courseware page view and a transparent WhiteboardView stacked inside a PPTView. The
 * manager passes the room, pages, sizes and visibility to both views, or to the one that needs
 * them. Taps go to the shape layer because it lies on top. attachRoom must be called before the
 * page can load, and destroy releases both views.
 */
package com.baijiayun.videoplayer;

import android.graphics.Color;
import android.view.GestureDetector;

import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.ppt.PPTView;
import com.baijiayun.playback.ppt.WhiteboardView;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.playback.ppt.animppt.LPAnimPPTView;

import java.util.List;

/**
 * A playback's animated (H5) courseware in a PPTView: the courseware web page (LPAnimPPTView, which
 * reports its page changes and sizes to the PPTView) with a transparent shape layer over it that
 * draws the recorded shapes of the page shown and takes the taps.
 */
public class AnimPPTManager {
    private final LPAnimPPTView animPPTView;
    private final WhiteboardView shapeView;

    public AnimPPTManager(PPTView pptView) {
        animPPTView = new LPAnimPPTView(pptView.getContext());
        // The PPTView becomes the page view's router listener, so page events go to the PPTView
        // directly, not through this class.
        animPPTView.setRouterListener(pptView);
        shapeView = new WhiteboardView(pptView.getContext());
        shapeView.setZoomable(false);
        // The transparent background lets the animated page show through under the shapes.
        shapeView.setBackgroundColor(Color.TRANSPARENT);
        // -1 is MATCH_PARENT for width and height, so both layers cover the whole PPTView.
        pptView.addView(animPPTView, -1, -1);
        // Added second, so the shape layer is drawn over the page and receives touches first.
        pptView.addView(shapeView, -1, -1);
    }

    /** Opens the courseware page, which asks the room for its documents and page changes. */
    public void attachRoom(PBRoom pbRoom) {
        // Both views get the room before loadUrl, since the page loaded next asks the room for its
        // documents.
        animPPTView.setPBRoom(pbRoom);
        shapeView.attachPBRoom(pbRoom);
        animPPTView.loadUrl(PBConstants.BASE_ANIM_PPT_URL);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        shapeView.setOnViewTapListener(listener);
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        shapeView.setOnDoubleTapListener(listener);
    }

    public void setDocList(List<DocListViewModel.DocInfo> docList) {
        shapeView.setDocList(docList);
    }

    /** The shape layer over the animated page. */
    public WhiteboardView getShapeView() {
        return shapeView;
    }

    /** Turns the courseware to the page (and step). */
    public void updatePage(LPAnimChangeModel pageChangeModel) {
        // Only the page view is turned. The shape layer is not called here.
        animPPTView.gotoPage(pageChangeModel);
    }

    public void onSizeChange() {
        animPPTView.sizeChange();
    }

    public void setVisibility(int visibility) {
        // Both layers change together, so shapes never show over a hidden page.
        animPPTView.setVisibility(visibility);
        shapeView.setVisibility(visibility);
    }

    public void destroy() {
        animPPTView.destroy();
        shapeView.destroy();
    }
}
