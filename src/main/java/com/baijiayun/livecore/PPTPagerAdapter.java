/*
 * Supplies the pages of a ViewPager that shows a document. Each page is a WhiteboardView that
 * displays a slide image loaded with Glide, with drawn shapes on top. An empty document list gives
 * a single placeholder image instead. Drawing settings are stored in the adapter and applied to
 * each page when it is built; most setters also forward them to the ShapeDispatcher for pages that
 * already exist. Destroyed pages are kept in a reuse list. A failed image load is retried, and
 * each retry moves to the next backup picture host.
 */
package com.baijiayun.livecore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnScaleChangedListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;
import com.baijiayun.livecore.ppt.whiteboard.ShapeDispatcher;
import com.baijiayun.livecore.ppt.whiteboard.Whiteboard;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.utils.LPBJUrl;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PPTPagerAdapter extends PagerAdapter {
    private static final int staticPptSize = LPConstants.STATIC_PPT_SIZE;

    /**
     * Size used when a page is reloaded after zooming: 1.5 times the static size, capped at 4096.
     * For example, a static size of 2000 gives 3000, and 3000 gives 4096.
     */
    private static final int maxBitmapSize = staticPptSize * 1.5 < 4096 ? (int) (staticPptSize * 1.5) : 4096;
    private ShapeDispatcher shapeDispatcher;

    private List<LPDocListViewModel.DocModel> docList;

    /**
     * Page views released by destroyItem, kept here so instantiateItem can reuse them instead of
     * building new ones.
     */
    private LinkedList<WhiteboardView> trash;

    private boolean flipEnable = true;

    private boolean touchAble = true;

    private boolean isDoubleTapScaleEnable = true;

    private boolean isPreviewDoc = false;

    private int currentPosition;

    private PPTView pptView;

    private List<String> picHosts;

    private String defaultPicHost;

    private ShapeVM shapeVM;

    private LayerDrawable blackboardDrawable;

    private OnViewTapListener onViewTapListener;

    private OnDoubleTapListener onDoubleTapListener;

    private boolean mZoomEnable = true;

    private float shapeStrokeWidth = 4;

    private float customShapeStrokeWidth = 2;

    private int paintColor = Color.parseColor("#FF1795FF");

    /**
     * Edit mode and shape type are stored so that pages built later start in the same state as
     * pages that already exist.
     */
    private LPConstants.PPTEditMode pptEditMode = LPConstants.PPTEditMode.Normal;
    private LPConstants.ShapeType shapeType = null;

    /**
     * Shared by every Glide request in this adapter. Both callbacks return false, so Glide still
     * notifies the target afterwards, and the target's onLoadFailed starts the host-rotating
     * retry.
     */
    private RequestListener<Bitmap> glideListener = new RequestListener<Bitmap>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            if (e != null) {
                LPLogger.d("bjy", "glide onLoadFailed url=" + model.toString() + " exception=" + e.getMessage());
                e.printStackTrace();
            }
            // After destroy, nothing is recorded for loads that finish late.
            if (destroyed.get()) {
                return false;
            }
            if (pptView != null && pptView.getDocListVM() != null) {
                // The failed url is recorded in the document list view model.
                pptView.getDocListVM().addPPTLoadFailedRecord(model.toString());
            }
            AliYunLogHelper.getInstance().addErrorLog("glide onLoadFailed url=" + model.toString() + ", exception=" + (e == null ? "" : e.getMessage()));

            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            if (destroyed.get()) {
                return false;
            }
            if (pptView != null && pptView.getDocListVM() != null) {
                // The url that loaded is recorded with a "pptView:" prefix.
                pptView.getDocListVM().setCurrentCNDUrl("pptView:" + model.toString());
            }
            return false;
        }

    };

    /**
     * Set by destroy and checked by the Glide callbacks and setDocList. An AtomicBoolean is used
     * because Glide may report results outside the code that called destroy.
     */
    private AtomicBoolean destroyed = new AtomicBoolean(false);

    public PPTPagerAdapter(PPTView pptView) {
        this.pptView = pptView;
        docList = new ArrayList<>();
        shapeDispatcher = pptView.getShapeDispatcher();
        // Animated PPT handling is turned off in the shared dispatcher as soon as this adapter is
        // created.
        shapeDispatcher.setAnimPPTEnabled(false);
        shapeVM = pptView.getShapeVM();
        trash = new LinkedList<>();
    }

    public void destroy() {
        destroyed.set(true);
        // Clearing shapeVM makes requestPageShapes and dispatchMotionEvent do nothing from now on.
        shapeVM = null;
        onViewTapListener = null;
        onDoubleTapListener = null;
        trash.clear();
        this.onShapeSelectedListener = null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Only whiteboard pages are unregistered and recycled. The placeholder ImageView is just
        // removed from the container.
        if (object instanceof Whiteboard) {
            shapeDispatcher.removeWhiteboard((Whiteboard) object);
            ((Whiteboard) object).destroy();
            ((WhiteboardView) object).setImageBitmap(null);
            trash.add((WhiteboardView) object);
        }
    }

    public void forceTouchEnd() {
        shapeDispatcher.forceTouchEnd();
    }

    /**
     * Each setter of this kind stores the value, which instantiateItem later applies to new pages,
     * and forwards it to the dispatcher for pages already registered.
     */
    public void setFlipEnable(boolean flipEnable) {
        this.flipEnable = flipEnable;
        shapeDispatcher.changePPTFlipEnable(flipEnable);
    }

    @Override
    public int getCount() {
        // An empty list still reports one page, so instantiateItem shows the placeholder.
        return docList.size() == 0 ? 1 : docList.size();
    }

    public void invalidateCurrentPage() {
        shapeDispatcher.invalidateCurrentPage();
    }

    public void setDefaultPicHost(String defaultPicHost) {
        this.defaultPicHost = defaultPicHost;
    }

    @Override
    public int getItemPosition(Object object) {
        // The tag holds the page position set in instantiateItem.
        if (object instanceof WhiteboardView) {
            ImageView imgView = (ImageView) object;
            if ((Integer) imgView.getTag() >= (currentPosition - 1) || (Integer) imgView.getTag() <= (currentPosition - 1)) {
                return POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        } else {
            // The placeholder always reports POSITION_NONE, so it is replaced once
            // notifyDataSetChanged runs with a real document list.
            return POSITION_NONE;
        }
    }

    public void sendDrawTextConfirmed(String docId, String text) {
        shapeDispatcher.sendDrawTextConfirmed(docId, text);
    }

    public void setCustomShapeStrokeWidth(float customShapeStrokeWidth) {
        this.customShapeStrokeWidth = customShapeStrokeWidth;
        shapeDispatcher.setCustomShapeStrokeWidth(customShapeStrokeWidth);
    }

    public void setCustomShapeType(LPConstants.ShapeType shapeType) {
        // A null type is ignored. Any other type also switches the edit mode to ShapeMode.
        if (shapeType == null) {
            return;
        }
        this.shapeType = shapeType;
        this.pptEditMode = LPConstants.PPTEditMode.ShapeMode;
        shapeDispatcher.setCustomShapeType(shapeType);
    }

    public ShapeVM getShapeVM() {
        return shapeVM;
    }

    private Whiteboard.OnShapeSelectedListener onShapeSelectedListener;

    public void setDoubleTapScaleEnable(boolean doubleTapScaleEnable) {
        isDoubleTapScaleEnable = doubleTapScaleEnable;
        shapeDispatcher.setDoubleTapScaleEnable(doubleTapScaleEnable);
    }

    public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
        shapeDispatcher.setOnDoubleTapListener(onDoubleTapListener);
    }

    public void setOnShapeSelectedListener(Whiteboard.OnShapeSelectedListener onShapeSelectedListener) {
        // Only stored, not forwarded to the dispatcher, so it reaches only pages built after this
        // call.
        this.onShapeSelectedListener = onShapeSelectedListener;
    }

    public void setOnViewTapListener(OnViewTapListener onViewTapListener) {
        this.onViewTapListener = onViewTapListener;
        shapeDispatcher.setOnViewTapListener(onViewTapListener);
    }

    public void setPPTAuth(boolean isHasAuth) {
        shapeDispatcher.setPPTAuth(isHasAuth);
    }

    public void setPPTEditMode(LPConstants.PPTEditMode pptEditMode) {
        this.pptEditMode = pptEditMode;
        shapeDispatcher.setPPTEditMode(pptEditMode);
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
        shapeDispatcher.setPaintColor(paintColor);
    }

    public void setPaintTextSize(int textSize) {
        shapeDispatcher.setPaintTextSize(textSize);
    }

    public void setPreviewDoc(boolean previewDoc) {
        isPreviewDoc = previewDoc;
    }

    public void setShapeStrokeWidth(float shapeStrokeWidth) {
        this.shapeStrokeWidth = shapeStrokeWidth;
        shapeDispatcher.setShapeStrokeWidth(shapeStrokeWidth);
    }

    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
        shapeDispatcher.setTouchAble(touchAble);
    }

    public void setZoomable(boolean zoomable) {
        mZoomEnable = zoomable;
        shapeDispatcher.setZoomable(zoomable);
    }

    private LPConstants.LPPPTShowWay pptShowWay;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With no documents, a centred placeholder image on the PPT background colour fills the
        // pager.
        if (docList.size() == 0) {
            ImageView imgView = new ImageView(container.getContext());
            imgView.setImageResource(R.drawable.live_bg_ppt_place_holder);
            imgView.setScaleType(ImageView.ScaleType.CENTER);
            imgView.setBackgroundColor(pptView.getPPTBgColor());
            container.addView(imgView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imgView;
        }
        WhiteboardView imgView;
        // A recycled view restarts its shape cursor timer, since it had been destroyed.
        if (trash.size() > 0) {
            imgView = trash.removeFirst();
            imgView.startShapeCursorTimer();
        } else {
            imgView = new WhiteboardView(container.getContext());
        }
        imgView.setTag(position);
        // Identity comes from the document entry at this position: doc id, page index and page id.
        imgView.setIdentity(docList.get(position).docId, docList.get(position).index, docList.get(position).pageId);
        imgView.setPreviewDoc(isPreviewDoc);
        imgView.setShapeSendListener(pptView);
        imgView.setCurrentIndex(position);
        imgView.setPPTAuth(pptView.getPPTAuth());
        imgView.setOnPageSelectedListener(pptView);
        imgView.setFlipEnable(flipEnable);
        imgView.setPPTShowWay(pptShowWay);
        imgView.setOnViewTapListener(onViewTapListener);
        imgView.setOnDoubleTapListener(onDoubleTapListener);
        imgView.setTouchAble(touchAble);
        imgView.setDoubleTapScaleEnable(isDoubleTapScaleEnable);
        imgView.setOnWindowSizeListener(pptView);
        imgView.setBackgroundColor(pptView.getPPTBgColor());
        imgView.drawLoading(true);
        imgView.setShapeColor(paintColor);
        imgView.setZoomable(mZoomEnable);
        imgView.setShapeStrokeWidth(shapeStrokeWidth);
        imgView.setCustomShapeType(shapeType);
        imgView.setPPTEditMode(pptEditMode);
        // The partner config and the current user's role come from the live room, which must
        // already be available here.
        imgView.setEnableStudentOperatePaint(pptView.getLiveRoom().getPartnerConfig().enableStudentOperatePaint);
        imgView.setEnableEraseTeacherPaint(pptView.getLiveRoom().getPartnerConfig().enableEraseTeacherPaint);
        imgView.setUserRole(pptView.getLiveRoom().getCurrentUser().getType());
        imgView.setCustomShapeStrokeWidth(customShapeStrokeWidth);
        imgView.setOnShapeSelectedListener(onShapeSelectedListener);
        imgView.setTag(position);
        final WhiteboardView pageView = imgView;
        String url;
        // Reloads the skin on every call. The image callbacks read the field when they run, so
        // they use whichever skin was loaded last.
        loadBlackboardSkin(container.getContext());

        if (LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE) {
            url = docList.get(position).url;
        } else {
            url = docList.get(position).url;
            // Unless the original size is wanted, an Aliyun-style scaled url is requested, fitted
            // within staticPptSize on each side.
            url = AliCloudImageUtil.getScaledUrl(url, "m_lfit", staticPptSize, staticPptSize);
        }
        final String picUrl = url;
        if (!LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE) {
            // On the first zoom, reload the page at a larger size and keep the current scale
            imgView.setOnScaleChangedListener(new OnScaleChangedListener() {
                @Override
                public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                    // isLoadLargePic is set once the larger load has started, so later scale
                    // changes on this view do not request it again.
                    if (!pageView.isLoadLargePic) {
                        String scaledUrl = AliCloudImageUtil.getScaledUrl(docList.get(position).url, "m_lfit",
                                maxBitmapSize, maxBitmapSize);
                        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                            // Retry helper. If backup hosts are configured, it advances the host
                            // index with a pre-increment and modulo. With three hosts, -1 becomes
                            // 0, then 1, 2, and back to 0. With no hosts the index stays the same
                            // and the same url is tried again.
                            private void loadImage(WhiteboardView pageView, ViewGroup container, String picUrl, Target<Bitmap> target) {
                                if (picHosts != null && picHosts.size() != 0) {
                                    pageView.backupPicHostIndex = ++pageView.backupPicHostIndex % picHosts.size();
                                }
                                if (isContextAlive(container.getContext())) {
                                    Glide.with(container.getContext())
                                            .asBitmap()
                                            .load(getBackupUrl(picUrl, pageView.backupPicHostIndex))
                                            .listener(glideListener)
                                            .into(target);
                                }
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                pageView.onShapeClear();
                                pageView.setCurrentWidth(resource.getWidth());
                                pageView.setCurrentHeight(resource.getHeight());
                                requestPageShapes(position);
                                pageView.resetDisplayRec(resource.getWidth(), resource.getHeight());
                                // The current zoom is read before the new bitmap replaces the
                                // image, so it can be applied again afterwards.
                                float scale = pageView.getScale();
                                // Doc id "0" marks the blackboard. Its bitmap is layered over the
                                // blackboard skin instead of being set directly.
                                if (TextUtils.equals("0", docList.get(position).docId)) {
                                    BitmapDrawable bd = new BitmapDrawable(container.getResources(), resource);
                                    pageView.setImageDrawable(new LayerDrawable(new Drawable[]{blackboardDrawable, bd}));
                                } else {
                                    pageView.setImageBitmap(resource);
                                }
                                try {
                                    // This keeps the user's zoom and focus point after the
                                    // higher-resolution bitmap arrives. If setScale throws
                                    // IllegalArgumentException, the call is skipped and the page
                                    // keeps the scale set when it was reset.
                                    pageView.setScale(scale, focusX, focusY, false);
                                } catch (IllegalArgumentException e) {
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // The retry is posted to the view's message queue, not started
                                // inside Glide's failure callback. Each failure posts another
                                // attempt.
                                pageView.post(() -> loadImage(pageView, container, picUrl, this));
                            }
                        };
                        // The larger-image target replaces the page's previous target.
                        pageView.setTarget(target);
                        if (isContextAlive(container.getContext())) {
                            Glide.with(container.getContext())
                                    .asBitmap()
                                    .load(getBackupUrl(scaledUrl,
                                            pageView.backupPicHostIndex))
                                    .listener(glideListener)
                                    .into(target);
                        }
                        pageView.isLoadLargePic = true;
                    }
                }
            });
        }
        // Loads the normal-size page image. Its helper and callbacks match the larger-image
        // target, except that the zoom is not restored afterwards.
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            private void loadImage(WhiteboardView pageView, ViewGroup container, String picUrl, Target<Bitmap> target) {
                if (picHosts != null && picHosts.size() != 0) {
                    pageView.backupPicHostIndex = ++pageView.backupPicHostIndex % picHosts.size();
                }
                if (isContextAlive(container.getContext())) {
                    Glide.with(container.getContext())
                            .asBitmap()
                            .load(getBackupUrl(picUrl, pageView.backupPicHostIndex))
                            .listener(glideListener)
                            .into(target);
                }
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Existing shapes are cleared and the page size is updated before shapes are
                // requested again, so shapes are laid out against the new bitmap size.
                pageView.onShapeClear();
                pageView.setCurrentWidth(resource.getWidth());
                pageView.setCurrentHeight(resource.getHeight());
                requestPageShapes(position);
                pageView.resetDisplayRec(resource.getWidth(), resource.getHeight());
                if (TextUtils.equals("0", docList.get(position).docId)) {
                    BitmapDrawable bd = new BitmapDrawable(container.getResources(), resource);
                    pageView.setImageDrawable(new LayerDrawable(new Drawable[]{blackboardDrawable, bd}));
                } else {
                    pageView.setImageBitmap(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // Same retry as the larger-image target: the next attempt uses the next backup
                // host.
                pageView.post(() -> loadImage(pageView, container, picUrl, this));
            }
        };
        pageView.setTarget(target);
        // Glide.with rejects an Activity that is destroyed, so the load is skipped when the
        // container's Activity is finishing or destroyed.
        if (isContextAlive(container.getContext())) {
            Glide.with(container.getContext())
                    .asBitmap()
                    .load(getBackupUrl(url, pageView.backupPicHostIndex))
                    .listener(glideListener)
                    .into(target);
        }
        // The page is registered with the dispatcher, so later setter calls and drawing events
        // reach it. destroyItem removes it again.
        shapeDispatcher.addWhiteboard(pageView);
        container.addView(imgView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imgView;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private void loadBlackboardSkin(Context context) {
        // The skin is assumed to be a LayerDrawable.
        blackboardDrawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.livecore_whiteboard_skin);
        try {
            // The custom blackboard colour comes from the live room. If it is missing or cannot be
            // parsed, the exception is ignored and the skin keeps its resource colours. Tinting is
            // only applied on API 21 and above.
            int color = Color.parseColor(pptView.getLiveRoom().getCustomColor().blackboardColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                blackboardDrawable.setTint(color);
            }
        } catch (Exception e) {

        }
    }

    public void setDocList(List<LPDocListViewModel.DocModel> docList) {
        // Ignored after destroy.
        if (destroyed.get()) return;
        // The reuse list is emptied before the new list is shown.
        trash.clear();
        this.docList = docList;
        // notifyDataSetChanged makes the pager ask getItemPosition for each existing page.
        notifyDataSetChanged();
    }

    /**
     * Removes shapes on a page and reports the removed shape id through shapeVM.
     */
    public void eraseShape(String docId, int page) {
        String shapeId;
        // Teachers and assistants erase all shapes. Other users erase all shapes only when the
        // partner config allows erasing teacher paint. Otherwise the erase goes through
        // eraseFilterShapes with the Teacher and Assistant types.
        if (pptView.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher
                || pptView.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
            shapeId = shapeDispatcher.eraseShapes(docId, page);
        } else {
            if (pptView.getLiveRoom().getPartnerConfig().enableEraseTeacherPaint) {
                shapeId = shapeDispatcher.eraseShapes(docId, page);
            } else {
                shapeId = shapeDispatcher.eraseFilterShapes(docId, page, LPConstants.LPUserType.Teacher, LPConstants.LPUserType.Assistant);
            }
        }
        // If the dispatcher returns an empty or null id, nothing is sent.
        if (TextUtils.isEmpty(shapeId))
            return;
        shapeVM.eraseShape(new LPResRoomShapeDelModel(docId, page, shapeId));
    }

    /**
     * A non-Activity context, such as the application context, counts as alive. Only null, or an
     * Activity that is finishing or destroyed, does not.
     */
    public boolean isContextAlive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            return !((Activity) context).isFinishing() && !((Activity) context).isDestroyed();
        }
        return true;
    }

    public void refreshEditMode(boolean auth) {
        // The auth argument is not read. Only the stored edit mode is applied again.
        shapeDispatcher.setPPTEditMode(pptEditMode);
    }

    public void sendDrawTextConfirmed(String text) {
        shapeDispatcher.sendDrawTextConfirmed("", text);
    }

    public void setPPTShowWay(LPConstants.LPPPTShowWay pptShowWay) {
        this.pptShowWay = pptShowWay;
        shapeDispatcher.setPPTShowWay(pptShowWay);
    }

    public void dispatchMotionEvent(int position, LPMotionEvent event) {
        // Out-of-range positions and null entries are ignored. The null check on shapeVM also
        // makes this do nothing after destroy.
        if (position < docList.size() && position >= 0 && docList.get(position) != null) {
            if (shapeVM != null) {
                // Blackboard pages (doc id "0") are identified by page id, and other documents by
                // page index. requestPageShapes makes the same choice.
                if ("0".equals(docList.get(position).docId)) {
                    shapeDispatcher.onZXYBMotionEvent(docList.get(position).docId, docList.get(position).pageId, event);
                } else {
                    shapeDispatcher.onZXYBMotionEvent(docList.get(position).docId, docList.get(position).index, event);
                }
            }
        }
    }

    // Replaces the default picture host in the url with the backup host at the given index
    private String getBackupUrl(String url, int backupPicHostIndex) {
        // An index of -1 keeps the original url.
        if (backupPicHostIndex == -1) {
            return url;
        }
        if (picHosts != null && picHosts.size() != 0) {
            // An index past the end of the host list also keeps the url, for example after the
            // list has been replaced with a shorter one.
            if (backupPicHostIndex >= picHosts.size()) {
                return url;
            }
            LPBJUrl bjUrl = LPBJUrl.parse(url);
            // The host is swapped only when the url's host equals the default host. For example,
            // with hosts [H0, H1] and index 1, a url on the default host is rewritten to H1. Urls
            // on other hosts, or any url when no default host is set, are returned unchanged.
            if (!TextUtils.isEmpty(defaultPicHost) && defaultPicHost.equals(bjUrl.getHost())) {
                url = url.replaceFirst(bjUrl.getHost(), picHosts.get(backupPicHostIndex));
            }
        }
        return url;
    }

    /**
     * Asks shapeVM for every shape on the page at this position. The image callbacks call it each
     * time a bitmap arrives, so shapes are fetched again after each load.
     */
    public void requestPageShapes(int position) {
        if (position < docList.size() && position >= 0 && docList.get(position) != null) {
            if (shapeVM != null) {
                if ("0".equals(docList.get(position).docId)) {
                    shapeVM.requestPageAllShape(docList.get(position).docId, docList.get(position).pageId);
                } else {
                    shapeVM.requestPageAllShape(docList.get(position).docId, docList.get(position).index);
                }
            }
        }
    }

    public void setPicHosts(List<String> picHosts) {
        // The backup host list is read by the retry helpers and getBackupUrl each time they run.
        this.picHosts = picHosts;
    }

    public void setCurrentPosition(int currentPosition) {
        // Read by getItemPosition.
        this.currentPosition = currentPosition;
    }
}
