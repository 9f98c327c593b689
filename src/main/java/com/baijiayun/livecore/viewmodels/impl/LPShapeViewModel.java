/*
 * Connects the room server's whiteboard shape streams to local receiver listeners and sends local
 * drawing requests back to the server. The constructor stores an optional receiver and calls
 * start(), which subscribes to each server stream and moves delivery to the Android main thread;
 * add and delete messages share one merged stream that is routed by message type. Laser traffic is
 * throttled to 50 ms windows in both directions. Incoming laser shapes are relabelled and go
 * either to a dedicated laser listener or to the receivers with a timed removal, while outgoing
 * ones pass through a KVO subject. destroy() disposes every subscription, completes the repaint
 * subject and drops all listeners.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import io.reactivex.disposables.Disposable;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.roomresponse.LPReqBdsRepaintModel;
import com.baijiayun.livecore.models.roomresponse.LPResBdsRepaintModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LPShapeViewModel extends LPBaseViewModel implements ShapeVM {
    /**
     * Throttle window in milliseconds for laser traffic; throttleLast keeps only the newest item
     * of each window, so ten laser moves within 50 ms produce one emission.
     */
    private static final int INTERVAL_PAINTER_LASER_BROADCAST = 50;
    /**
     * Holds the latest outgoing laser shape; each setParameter from requestShapeLaserUpdate feeds
     * the throttled stream in start that sends it to the server.
     */
    private final LPKVOSubject<LPResRoomShapeSingleModel> laserShapeKVOSubject = new LPKVOSubject<>();
    private Disposable wbShapeAllSubscription;
    private Disposable wbShapeAddAndDelSubscription;
    private Disposable wbShapeAppendSubscription;
    private Disposable wbShapeUpdateSubscription;
    private Disposable wbShapeLaserSubscription;
    /**
     * Pending 3-second removal of a remote laser mark; it is replaced on each new laser shape, so
     * only the latest shape schedules a deletion.
     */
    private Disposable laserTimer;
    private Disposable disposableOfLaserShape;
    private Disposable wbBdsRepaintSubscription;

    /**
     * Receivers notified of remote shape events, called in insertion order by every dispatch loop.
     */
    private List<LPShapeReceiverListener> shapeReceivers = new ArrayList<>();
    /**
     * When non-null, this listener alone receives remote laser shapes, and the general receivers
     * and the removal timer are bypassed.
     */
    private LPShapeReceiverListener laserShapeListener;
    /**
     * Emits the isSuccess flag of each server repaint reply; completed in destroy, after which
     * subscribers get no further values.
     */
    private PublishSubject<Boolean> publishSubjectOfBdsRepaint;

    /**
     * A null listener is skipped rather than stored; subscriptions begin here, so events are
     * delivered only to receivers registered at the moment each one is dispatched.
     */
    public LPShapeViewModel(LPSDKContext lpSDKContext, LPShapeReceiverListener shapeReceiverListener) {
        super(lpSDKContext);
        if (shapeReceiverListener != null) {
            shapeReceivers.add(shapeReceiverListener);
        }
        //动态ppt的重绘结果回调
        publishSubjectOfBdsRepaint = PublishSubject.create();
        // Runs after the subject is created because notifyBdsRepaintResult, subscribed inside
        // start, writes to it.
        start();
    }

    /**
     * Upcast used as a map function so the delete and add streams share the LPResRoomModel type
     * and can be merged in start.
     */
    public static LPResRoomModel asDelRoomModel(LPResRoomShapeDelModel lpResRoomShapeDelModel) throws Exception {
        return lpResRoomShapeDelModel;
    }

    public static LPResRoomModel asSingleRoomModel(LPResRoomShapeSingleModel lpResRoomShapeSingleModel) throws Exception {
        return lpResRoomShapeSingleModel;
    }

    // 设置shape user string
    private void addShapeUser(LPShapeModel lpShapeModel) {
        // Called before every add and append request so the outgoing shape carries the current
        // user's name; a null shape is sent without a name.
        if (lpShapeModel == null) {
            return;
        }
        lpShapeModel.userName = getLPSDKContext().getCurrentUser().name;
    }

    /**
     * Only the success flag of the reply reaches subscribers of publishSubjectOfBdsRepaint.
     */
    private void notifyBdsRepaintResult(LPResBdsRepaintModel lpResBdsRepaintModel) throws Exception {
        publishSubjectOfBdsRepaint.onNext(lpResBdsRepaintModel.isSuccess);
    }

    /**
     * Routes merged add and delete messages by message type, handling the plain and "s_" forms
     * alike; the casts depend on the add stream yielding single models and the delete stream
     * yielding delete models, and other types fall through without effect.
     */
    private void dispatchShapeMessage(LPResRoomModel lpResRoomModel) throws Exception {
        if ("shape_add".equals(lpResRoomModel.getMessageType())
                || "s_shape_add".equals(lpResRoomModel.getMessageType())) {
            LPResRoomShapeSingleModel lpResRoomShapeSingleModel = (LPResRoomShapeSingleModel) lpResRoomModel;
            for (LPShapeReceiverListener shapeReceiverListener : shapeReceivers) {
                shapeReceiverListener.updateShapeInfo(lpResRoomShapeSingleModel);
            }

        } else if ("shape_del".equals(lpResRoomModel.getMessageType())
                || "s_shape_del".equals(lpResRoomModel.getMessageType())) {
            LPResRoomShapeDelModel lpResRoomShapeDelModel = (LPResRoomShapeDelModel) lpResRoomModel;
            // An empty or null shapeId means clear everything, as in the requests built by
            // eraseAllShape and bdsRepaintShape; any other id removes only that shape.
            if (TextUtils.isEmpty(lpResRoomShapeDelModel.shapeId)) {
                for (LPShapeReceiverListener shapeReceiverListener : shapeReceivers) {
                    shapeReceiverListener.deleteAllShape(lpResRoomShapeDelModel);
                }
            } else {
                for (LPShapeReceiverListener shapeReceiverListener : shapeReceivers) {
                    shapeReceiverListener.deleteShape(lpResRoomShapeDelModel);
                }
            }

        }
    }

    private void dispatchDrawAllShape(LPResRoomShapeMultipleModel lpResRoomShapeMultipleModel) throws Exception {
        for (LPShapeReceiverListener shapeReceiverListener : shapeReceivers) {
            shapeReceiverListener.drawAllShape(lpResRoomShapeMultipleModel);
        }
    }

    /**
     * Updates from other users always pass; the user's own updates pass only as a single Text
     * shape. For example, an own update with two shapes is dropped, but an own update with one
     * Text shape is applied.
     */
    private boolean shouldHandleShapeUpdate(LPResRoomShapeMultipleModel lpResRoomShapeMultipleModel) throws Exception {
        //shapeUpdate in text editing
        return !lpResRoomShapeMultipleModel.userId.equals(getLPSDKContext().getCurrentUser().getUserId())
                || (lpResRoomShapeMultipleModel.shapeList != null && lpResRoomShapeMultipleModel.shapeList.size() == 1
                && lpResRoomShapeMultipleModel.shapeList.get(0).getShapeType() == LPConstants.ShapeType.Text);
    }

    private void dispatchShapeUpdate(LPResRoomShapeMultipleModel lpResRoomShapeMultipleModel) throws Exception {
        // Null or empty lists are skipped so receivers never get an update with no shapes.
        if (lpResRoomShapeMultipleModel.shapeList != null && lpResRoomShapeMultipleModel.shapeList.size() > 0) {
            for (LPShapeReceiverListener shapeReceiverListener : shapeReceivers) {
                shapeReceiverListener.updateShape(lpResRoomShapeMultipleModel);
            }
        }
    }

    /**
     * Builds a delete for the fixed "laser" id on the document and page captured when the timer
     * was armed, matching the id handleLaserShape assigns.
     */
    private void deleteLaserShape(String docId, int currentPage, Long aLong) throws Exception {
        LPResRoomShapeDelModel lpResRoomShapeDelModel = new LPResRoomShapeDelModel();
        lpResRoomShapeDelModel.docId = docId;
        lpResRoomShapeDelModel.page = currentPage;
        lpResRoomShapeDelModel.shapeId = "laser";
        for (LPShapeReceiverListener shapeReceiverListener : shapeReceivers) {
            shapeReceiverListener.deleteShape(lpResRoomShapeDelModel);
        }
    }

    private void handleLaserShape(LPResRoomShapeSingleModel lpResRoomShapeSingleModel) throws Exception {
        // Echoes of this user's own laser are dropped, since the local side already draws them.
        if (getLPSDKContext().getCurrentUser().getUserId().equals(lpResRoomShapeSingleModel.userId)) {
            return;
        }
        LPShapeModel lpShapeModel = lpResRoomShapeSingleModel.shape;
        // A fixed id makes each new laser position replace the previous one at receivers and lets
        // the timed delete find it.
        lpShapeModel.id = "laser";
        lpShapeModel.number = "laser_shape";
        // Freehand laser strokes are shown as a Mouse pointer instead of a drawn line.
        if (lpShapeModel.getShapeType() == LPConstants.ShapeType.Doodle || lpResRoomShapeSingleModel.shape.getShapeType() == LPConstants.ShapeType.MarkerDoodle) {
            lpResRoomShapeSingleModel.shape.setShapeType(LPConstants.ShapeType.Mouse);
        }
        if (laserShapeListener != null) {
            laserShapeListener.updateShapeInfo(lpResRoomShapeSingleModel);
        } else {
            //延迟3秒之后删除激光笔
            LPRxUtils.dispose(laserTimer);
            final String docId = lpResRoomShapeSingleModel.docId;
            final int currentPage = lpResRoomShapeSingleModel.page;
            laserTimer = Observable.timer(3, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> deleteLaserShape(docId, currentPage, aLong));
            // Wraps the single shape in a one-element multiple model so receivers handle it
            // through updateShape.
            LPResRoomShapeMultipleModel lpResRoomShapeMultipleModel = new LPResRoomShapeMultipleModel();
            lpResRoomShapeMultipleModel.docId = lpResRoomShapeSingleModel.docId;
            lpResRoomShapeMultipleModel.page = lpResRoomShapeSingleModel.page;
            lpResRoomShapeMultipleModel.shapeList = new ArrayList<>();
            lpResRoomShapeMultipleModel.shapeList.add(lpResRoomShapeSingleModel.shape);
            for (LPShapeReceiverListener shapeReceiverListener : shapeReceivers) {
                shapeReceiverListener.updateShape(lpResRoomShapeMultipleModel);
            }
        }

    }

    private void dispatchAppendShape(LPResRoomShapeSingleModel lpResRoomShapeSingleModel) throws Exception {
        for (LPShapeReceiverListener shapeReceiverListener : shapeReceivers) {
            shapeReceiverListener.appendShape(lpResRoomShapeSingleModel);
        }
    }

    /**
     * Receives only the newest laser shape of each 50 ms window from the KVO stream.
     */
    private void sendLaserShapeUpdate(LPResRoomShapeSingleModel lpResRoomShapeSingleModel) throws Exception {
        getLPSDKContext().getRoomServer().requestShapeLaserUpdate(lpResRoomShapeSingleModel);
    }

    /**
     * Each stream is observed on the main thread, so receiver callbacks run on the UI thread;
     * operators placed before observeOn, such as the update filter and the laser throttle, run on
     * the emitting thread.
     */
    private void start() {
        //删除形状
        final Flowable<LPResRoomModel> shapeDelFlowable = getLPSDKContext().getRoomServer()
                .getObservableOfShapeDel()
                .map(LPShapeViewModel::asDelRoomModel);
        //添加形状
        wbShapeAddAndDelSubscription = getLPSDKContext().getRoomServer()
                .getObservableOfShapeAdd()
                .map(LPShapeViewModel::asSingleRoomModel)
                .mergeWith(shapeDelFlowable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::dispatchShapeMessage);

        //添加所有形状
        wbShapeAllSubscription = getLPSDKContext().getRoomServer()
                .getObservableOfShapeAll()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::dispatchDrawAllShape);
        //更新形状
        wbShapeUpdateSubscription = getLPSDKContext().getRoomServer()
                .getObservableOfShapeUpdate()
                .filter(this::shouldHandleShapeUpdate)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::dispatchShapeUpdate);
        //激光笔
        wbShapeLaserSubscription = getLPSDKContext().getRoomServer()
                .getObservableOfShapeLaser()
                .throttleLast(INTERVAL_PAINTER_LASER_BROADCAST, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleLaserShape);
        //追加形状
        wbShapeAppendSubscription = getLPSDKContext().getRoomServer()
                .getObservableOfShapeAppend()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::dispatchAppendShape);
        //通知激光笔
        disposableOfLaserShape = laserShapeKVOSubject.newObservableOfParameterChanged()
                .throttleLast(INTERVAL_PAINTER_LASER_BROADCAST, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::sendLaserShapeUpdate);
        wbBdsRepaintSubscription = getLPSDKContext().getRoomServer().getObservableOfBdsRepaint()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::notifyBdsRepaintResult);
    }


    /**
     * Null receivers are ignored; duplicates are kept, so a receiver added twice gets each event
     * twice.
     */
    public void addShapeReceiver(LPShapeReceiverListener receiver) {
        if (shapeReceivers != null && receiver != null) {
            shapeReceivers.add(receiver);
        }

    }

    @Override
    public void bdsRepaintShape(String bdsUrl, int width, float ratio) {
        //先清除所有形状
        LPResRoomShapeDelModel lpResRoomShapeDelModel = new LPResRoomShapeDelModel();
        // Document "0", page 0 and an empty shapeId form the clear-all request; the repaint result
        // arrives later through getObservableOfBdsRepaint and publishSubjectOfBdsRepaint.
        lpResRoomShapeDelModel.docId = "0";
        lpResRoomShapeDelModel.shapeId = "";
        lpResRoomShapeDelModel.page = 0;

        // Clearing is requested before the repaint so old shapes do not remain over the repainted
        // page.
        getLPSDKContext().getRoomServer().requestShapeDel(lpResRoomShapeDelModel, false);
        getLPSDKContext().getRoomServer().requestBdsRepaint(new LPReqBdsRepaintModel(bdsUrl, width, ratio, getLPSDKContext().getCurrentUser()));
    }

    @Override
    public void destroy() {
        // Subscriptions are disposed before the listeners are cleared, so no callback arrives
        // after the receiver list is emptied.
        super.destroy();
        LPRxUtils.dispose(wbShapeAllSubscription);
        LPRxUtils.dispose(wbShapeUpdateSubscription);
        LPRxUtils.dispose(wbShapeAppendSubscription);
        LPRxUtils.dispose(wbShapeLaserSubscription);
        LPRxUtils.dispose(wbShapeAddAndDelSubscription);
        LPRxUtils.dispose(laserTimer);
        LPRxUtils.dispose(disposableOfLaserShape);
        LPRxUtils.dispose(wbBdsRepaintSubscription);

        // Ends external subscribers of the repaint results.
        publishSubjectOfBdsRepaint.onComplete();

        shapeReceivers.clear();
        laserShapeListener = null;
    }

    @Override
    public void eraseAllShape(LPResRoomShapeDelModel lpResRoomShapeDelModel) {
        // Delegates with androidOption false.
        eraseAllShape(lpResRoomShapeDelModel, false);
    }

    @Override
    public void eraseShape(LPResRoomShapeDelModel lpResRoomShapeDelModel) {
        // Delegates with androidOption false.
        eraseShape(lpResRoomShapeDelModel, false);
    }

    /**
     * Subscribe here for repaint success flags; the subject completes on destroy.
     */
    public PublishSubject<Boolean> getPublishSubjectOfBdsRepaint() {
        return publishSubjectOfBdsRepaint;
    }

    public void removeShapeReceiver(LPShapeReceiverListener receiver) {
        if (shapeReceivers != null) {
            // ArrayList.remove drops only the first matching entry, so a receiver added twice
            // stays registered once.
            shapeReceivers.remove(receiver);
        }
    }

    @Override
    public void requestPageAllShape(String docId, int page) {
        // Reply arrives on the shape-all stream and is drawn through dispatchDrawAllShape.
        getLPSDKContext().getRoomServer().requestShapeAll(docId, page);
    }

    @Override
    public void requestShapeAdd(LPResRoomShapeSingleModel lpResRoomShapeSingleModel, int timeout) {
        // Stamps the user name before the request leaves.
        addShapeUser(lpResRoomShapeSingleModel.shape);
        getLPSDKContext().getRoomServer().requestShapeAdd(lpResRoomShapeSingleModel, timeout);
    }

    @Override
    public void requestShapeAppend(LPResRoomShapeSingleModel lpResRoomShapeSingleModel) {
        addShapeUser(lpResRoomShapeSingleModel.shape);
        // Stamps the user name before the request leaves.
        getLPSDKContext().getRoomServer().requestShapeAppendAdd(lpResRoomShapeSingleModel);
    }

    @Override
    public void requestShapeLaserUpdate(LPResRoomShapeSingleModel lpResRoomShapeSingleModel) {
        // Not sent here: only the latest value is recorded, and the throttled stream in start
        // sends at most one per 50 ms.
        laserShapeKVOSubject.setParameter(lpResRoomShapeSingleModel);
    }

    @Override
    public void requestShapeUpdate(LPResRoomShapeMultipleModel lpResRoomShapeMultipleModel) {
        getLPSDKContext().getRoomServer().requestShapeUpdate(lpResRoomShapeMultipleModel);
    }

    public void setLaserShapeListener(LPShapeReceiverListener laserShapeListener) {
        // Taking it out of the general receivers stops it from also getting add, delete and update
        // events; passing null restores the timer path for remote lasers.
        this.laserShapeListener = laserShapeListener;
        removeShapeReceiver(laserShapeListener);
    }

    @Override
    public void eraseAllShape(LPResRoomShapeDelModel lpResRoomShapeDelModel, boolean androidOption) {
        // Blanking shapeId on the caller's model makes this a clear-all request, matching the
        // empty-shapeId branch in dispatchShapeMessage.
        lpResRoomShapeDelModel.shapeId = "";
        getLPSDKContext().getRoomServer().requestShapeDel(lpResRoomShapeDelModel, androidOption);
    }

    @Override
    public void eraseShape(LPResRoomShapeDelModel lpResRoomShapeDelModel, boolean androidOption) {
        // Sent unchanged, so the request's shapeId decides between removing one shape and clearing
        // all.
        getLPSDKContext().getRoomServer().requestShapeDel(lpResRoomShapeDelModel, androidOption);
    }

    @Override
    public void requestPageAllShape(String docId, int page, String userId, boolean androidOption) {
        // The reply is handled by the same shape-all subscription as the two-argument overload.
        getLPSDKContext().getRoomServer().requestShapeAll(docId, page, userId, androidOption);
    }

    @Override
    public void requestShapeLaserUpdate(LPResRoomShapeSingleModel lpResRoomShapeSingleModel, boolean androidOption) {
        // Unlike the one-argument overload, this sends immediately, without the KVO subject or
        // throttling.
        getLPSDKContext().getRoomServer().requestShapeLaserUpdate(lpResRoomShapeSingleModel, androidOption);
    }

    @Override
    public void requestShapeUpdate(LPResRoomShapeMultipleModel lpResRoomShapeMultipleModel, boolean androidOption) {
        // Own updates echoed back are still subject to the shouldHandleShapeUpdate filter.
        getLPSDKContext().getRoomServer().requestShapeUpdate(lpResRoomShapeMultipleModel, androidOption);
    }

    @Override
    public void requestShapeAdd(LPResRoomShapeSingleModel lpResRoomShapeSingleModel, int timeout, boolean androidOption) {
        // Stamps the user name before the request leaves.
        addShapeUser(lpResRoomShapeSingleModel.shape);
        getLPSDKContext().getRoomServer().requestShapeAdd(lpResRoomShapeSingleModel, timeout, androidOption);
    }

    @Override
    public void requestShapeAppend(LPResRoomShapeSingleModel lpResRoomShapeSingleModel, boolean androidOption) {
        // Stamps the user name before the request leaves.
        addShapeUser(lpResRoomShapeSingleModel.shape);
        getLPSDKContext().getRoomServer().requestShapeAppendAdd(lpResRoomShapeSingleModel, androidOption);
    }

    @Override
    public void requestShapeUpdate(LPResRoomShapeSingleModel lpResRoomShapeSingleModel) {
        // Single-shape update sent directly, with no user name stamped.
        getLPSDKContext().getRoomServer().requestShapeUpdate(lpResRoomShapeSingleModel);
    }

    @Override
    public void requestShapeUpdate(LPResRoomShapeSingleModel lpResRoomShapeSingleModel, boolean androidOption) {
        // Same as above, with androidOption forwarded to the room server.
        getLPSDKContext().getRoomServer().requestShapeUpdate(lpResRoomShapeSingleModel, androidOption);
    }
}
