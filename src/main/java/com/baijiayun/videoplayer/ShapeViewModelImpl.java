/*
 * Routes whiteboard shape messages from the room server to an LPShapeReceiverListener. start
 * subscribes to the shape stream and to the global clear-cache stream, and no shape reaches the
 * listener before it runs; destroy disposes both. Each batch is sorted into append, add, update
 * and delete lists. The non-empty lists are passed on in a fixed order, with a delete-all last.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.playback.viewmodel.ShapeVM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShapeViewModelImpl extends BaseViewModel2 implements ShapeVM {
    public io.reactivex.disposables.Disposable globalSubscription, shapeSubscription;
    public LPShapeReceiverListener receiverListener;

    public ShapeViewModelImpl(LPSDKContext sdkContext,
                              LPShapeReceiverListener receiverListener) {
        super(sdkContext);
        this.receiverListener = receiverListener;
    }

    /**
     * Example: the batch shape_append A, shape_add B, shape_append C leaves appendShapes [C] and
     * newShapes [B], because shape_add drops the appends collected before it; the listener then
     * gets appendShape([C]) and addShape([B]).
     */
    private void dispatchShapeMessages(List<LPResRoomShapeListModel> messages) throws Exception {
        List<LPResRoomShapeListModel> newShapes = new ArrayList<>();
        List<LPResRoomShapeListModel> appendShapes = new ArrayList<>();
        List<LPResRoomShapeListModel> updateShape = new ArrayList<>();
        List<LPResRoomShapeListModel> deleteShape = new ArrayList<>();
        LPResRoomShapeListModel deleteAllShape = null;

        for (LPResRoomShapeListModel m : messages) {
            switch (m.getMessageType()) {
                case "shape_append":
                    appendShapes.add(m);
                    break;
                case "shape_all_res":
                    // One shape_all_res can land in both lists when it carries both full and
                    // appended shapes.
                    if (m.shapeList != null && m.shapeList.size() > 0)
                        newShapes.add(m);
                    if (m.shapeAppendList != null && m.shapeAppendList.size() > 0)
                        appendShapes.add(m);
                    break;
                case "shape_del":
                    // An empty shapeId means delete all: everything collected earlier in this
                    // batch is dropped, and only later messages are kept.
                    if (TextUtils.isEmpty(m.shapeId)) {
                        appendShapes.clear();
                        newShapes.clear();
                        updateShape.clear();
                        deleteShape.clear();
                        deleteAllShape = m;
                    } else {
                        // A single delete removes an equal message from the new and update lists,
                        // and drops appends whose shape equals the deleted shape.
                        newShapes.remove(m);
                        for (Iterator<LPResRoomShapeListModel> iterator = appendShapes.iterator(); iterator.hasNext(); ) {
                            if (iterator.next().shape.equals(m.shape))
                                iterator.remove();
                        }
                        updateShape.remove(m);
                        deleteShape.add(m);
                    }
                    break;
                case "shape_add":
                    appendShapes.clear();
                    newShapes.add(m);
                    break;
                case "shape_update":
                    if (m.shapeList != null && m.shapeList.size() > 0) {
                        updateShape.add(m);
                    }
                    break;
                case "shape_laser":
                    // Every laser message is added with the same fixed id and number.
                    m.shape.id = "laser";
                    m.shape.number = "laser_shape";
                    newShapes.add(m);
                    break;
            }
        }
        // Listener calls follow this order no matter how the messages arrived within the batch.
        if (!appendShapes.isEmpty()) {
            receiverListener.appendShape(appendShapes);
        }
        if (!newShapes.isEmpty()) {
            receiverListener.addShape(newShapes);
        }
        if (!updateShape.isEmpty()) {
            receiverListener.updateShape(updateShape);
        }
        if (!deleteShape.isEmpty()) {
            receiverListener.deleteShape(deleteShape);
        }
        if (deleteAllShape != null) {
            receiverListener.deleteAllShape(deleteAllShape);
        }
    }

    @Override
    public void destroy() {
        LPRxUtils.dispose(globalSubscription);
        LPRxUtils.dispose(shapeSubscription);
    }

    @Override
    public void requestPageAllShape(String pageToken, int count) {
        // Page token and count are forwarded unchanged; results arrive through the shape stream
        // subscribed in start.
        getSdkContext().getRoomServer().requestShapeAll(pageToken, count);
    }

    @Override
    public void start() {
        shapeSubscription = getSdkContext().getRoomServer().getObservableOfShapeList()
                .subscribe(this::dispatchShapeMessages);
        globalSubscription = getSdkContext().getGlobalVM().getClearCacheObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onClearCache);
    }

    private void onClearCache(LPMockClearCacheModel lpMockClearCacheModel) throws Exception {
        // A clear-cache event, observed on the main thread, is passed on as deleteAllShape.
        receiverListener.deleteAllShape(lpMockClearCacheModel);
    }
}
