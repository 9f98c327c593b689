/*
 * Keeps the live-selling state of a room: like count, gift totals, the product list, which
 * products are on the shelf, shelf visibility and the product being explained. Like and gift
 * messages from the room socket become cached observables whose handlers update KVO subjects and
 * the gift stream. Product pages come from the web server into sellProductMap. Shelf changes
 * travel as global broadcasts under one key: outgoing requests send them, and onShelfUpdate
 * applies each one received, with pendingShelfIds holding ids whose products have not loaded yet.
 * The constructor calls start, which must create the subjects before any handler emits into them.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import io.reactivex.disposables.Disposable;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.models.roomresponse.LPResLiveGiftAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResLiveGiftBroadcastModel;
import com.baijiayun.livecore.models.roomresponse.LPResLiveGiftModel;
import com.baijiayun.livecore.models.roomresponse.LPResLiveLikeModel;
import com.baijiayun.livecore.models.roomresponse.LPResSellProductModel;
import com.baijiayun.livecore.models.roomresponse.LPResShelfUpdateModel;
import com.baijiayun.livecore.network.LPWSServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPObservable;
import com.baijiayun.livecore.utils.LPWSResponseEmitter;
import com.baijiayun.livecore.viewmodels.LiveShowVM;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public class LPLiveShowViewModel extends LPBaseViewModel implements LiveShowVM {
    /**
     * Broadcast key used both to send shelf changes and to pick them out of the global broadcast
     * streams in start.
     */
    private static final String PRODUCT_SHELF_CHANGE = "bjy_product_shelf_change";

    /**
     * message_type values for requests sent to the room server.
     */
    private static final String LIVE_LIKE_REQ = "live_like_req", LIVE_LIKE_COUNT_REQ = "live_like_count_req", LIVE_GIFT_REQ = "live_gift_req", LIVE_GIFT_TEACHER_REQ = "live_gift_teacher_req";
    public static final String LP_WS_KEY_MESSAGE_TYPE = "message_type";

    /**
     * message_type values of incoming room messages, one for each lazily built observable.
     */
    private static final String LIVE_LIKE_TYPE = "live_like", LIVE_GIFT_RES = "live_gift_res", LIVE_GIFT_TEACHER_MSG = "live_gift_teacher_msg", LIVE_GIFT_BROADCAST = "live_gift_broadcast";

    private static final String TAG = LPLiveShowViewModel.class.getSimpleName();

    /**
     * Holds the enable flag of the latest shelf update; as a BehaviorSubject it replays that value
     * to late subscribers. It is recreated on every start call.
     */
    private BehaviorSubject<Boolean> productVisibleSubject;


    /**
     * Emits gift batches for display: one item for a gift response, or the other users' gifts from
     * a broadcast.
     */
    private PublishSubject<List<LPLiveGiftModel>> sendGiftSubject;


    private Observable<LPResLiveLikeModel> liveLikeObservable;
    private Observable<LPResLiveGiftModel> liveGiftObservable;
    private Observable<LPResLiveGiftAllModel> liveGiftAllObservable;
    private Observable<LPResLiveGiftBroadcastModel> liveGiftBroadcastObservable;

    /**
     * Total likes as last reported by the server, not a local sum of sent likes.
     */
    private final LPKVOSubject<Integer> liveLikeCount;
    /**
     * Gift totals keyed by gift id; onLiveGift adds counts into it and onGiftAll overwrites
     * entries.
     */
    private final LPKVOSubject<Map<Integer, LPLiveGiftModel>> giftMap;

    /**
     * LinkedHashMap keyed by product id, so products keep the order in which pages delivered them.
     */
    private final LPKVOSubject<Map<String, LPLiveProductModel>> sellProductMap;
    /**
     * For teachers and assistants this is the server total; for other users it is the number of
     * shelf ids whose product is loaded.
     */
    private final LPKVOSubject<Integer> productCount;
    /**
     * An empty model, not null, stands for no product being explained.
     */
    private final LPKVOSubject<LPLiveProductModel> explainProduct;
    /**
     * Zero makes the next page response replace the map instead of appending to it; each handled
     * response advances it.
     */
    private int nowPage = 0;
    private static final int pageSize = 9999;

    private boolean hasNextPage = false;
    private Disposable pageDisposable;
    /**
     * Shelf ids received before their product was loaded; onSellProducts marks them on shelf once
     * the product arrives.
     */
    private final List<String> pendingShelfIds;
    private Disposable explainDisposable;
    /**
     * Last shelf update received or built by setProductVisible; outgoing broadcasts copy its
     * enable flag and explained product from it.
     */
    private LPResShelfUpdateModel shelfUpdate;
    /**
     * Ids currently on the shelf per the last update; null until an update carrying ids arrives.
     */
    private String[] shelfIds;

    public LPLiveShowViewModel(LPSDKContext LPSDKContext) {
        super(LPSDKContext);
        liveLikeCount = new LPKVOSubject<>(0);
        giftMap = new LPKVOSubject<>(new HashMap<>());

        sellProductMap = new LPKVOSubject<>(new LinkedHashMap<>());
        productCount = new LPKVOSubject<>(0);
        explainProduct = new LPKVOSubject<>(new LPLiveProductModel());

        pendingShelfIds = new ArrayList<>();
        // Subscriptions and the first page, gift and shelf-cache requests all start during
        // construction.
        start();
    }

    /**
     * Base of the like and gift requests: message type plus the current user serialized as JSON.
     */
    private JsonObject buildRequest(String msgType) {
        JsonObject jsonNode = new JsonObject();
        jsonNode.addProperty(LP_WS_KEY_MESSAGE_TYPE, msgType);
        jsonNode.add("user", LPJsonUtils.toJsonObject(getLPSDKContext().getCurrentUser()));
        return jsonNode;
    }

    /**
     * Only one page request is tracked: removing the old disposable from the CompositeDisposable
     * also disposes it, so an earlier in-flight page is dropped before the new one starts.
     */
    private void requestProductPage() {

        if (pageDisposable != null) {
            compositeDisposable.remove(pageDisposable);
            pageDisposable = null;
        }
        // The page is requested as the pair {nowPage, pageSize}.
        pageDisposable = getLPSDKContext().getWebServer().getRoomGoodsList(String.valueOf(getLPSDKContext().getRoomInfo().roomId), new int[]{nowPage, pageSize})
                .subscribe(this::onSellProducts);
        compositeDisposable.add(pageDisposable);
    }

    /**
     * Built once and cached, so each later call returns the same stream for live_like messages.
     */
    private Observable<LPResLiveLikeModel> getLiveLikeObservable() {
        if (liveLikeObservable == null) {
            // The room server must be an LPWSServer here, or the cast throws ClassCastException.
            liveLikeObservable = LPObservable.create(new LPWSResponseEmitter<>((LPWSServer) getLPSDKContext().getRoomServer()
                    , LPResLiveLikeModel.class, LIVE_LIKE_TYPE));
        }
        return liveLikeObservable;
    }

    private Observable<LPResLiveGiftModel> getLiveGiftObservable() {
        if (liveGiftObservable == null) {
            liveGiftObservable = LPObservable.create(new LPWSResponseEmitter<>((LPWSServer) getLPSDKContext().getRoomServer()
                    , LPResLiveGiftModel.class, LIVE_GIFT_RES));
        }
        return liveGiftObservable;
    }

    private Observable<LPResLiveGiftAllModel> getLiveGiftAllObservable() {
        if (liveGiftAllObservable == null) {
            liveGiftAllObservable = LPObservable.create(new LPWSResponseEmitter<>((LPWSServer) getLPSDKContext().getRoomServer()
                    , LPResLiveGiftAllModel.class, LIVE_GIFT_TEACHER_MSG));
        }
        return liveGiftAllObservable;
    }

    private Observable<LPResLiveGiftBroadcastModel> getLiveGiftBroadcastObservable() {
        if (liveGiftBroadcastObservable == null) {
            liveGiftBroadcastObservable = LPObservable.create(new LPWSResponseEmitter<>((LPWSServer) getLPSDKContext().getRoomServer()
                    , LPResLiveGiftBroadcastModel.class, LIVE_GIFT_BROADCAST));
        }
        return liveGiftBroadcastObservable;
    }

    /**
     * Unlike buildRequest this carries no user; the reply, typed live_gift_teacher_msg, is handled
     * by onGiftAll.
     */
    private void requestTeacherGifts() {
        JsonObject jsonNode = new JsonObject();
        jsonNode.addProperty(LP_WS_KEY_MESSAGE_TYPE, LIVE_GIFT_TEACHER_REQ);
        getLPSDKContext().getRoomServer().sendRequest(jsonNode);
    }

    // 监听赠送礼物
    private void onLiveGift(LPResLiveGiftModel resModel) throws Exception {
        // A non-zero result marks a rejected gift; it is logged and changes nothing.
        if (resModel.getResult() != 0) {
            LPLogger.d(TAG, "getObservableOfLiveGiftChange 礼物无效，result = " + resModel.getResult());
            return;
        }
        Map<Integer, LPLiveGiftModel> map = giftMap.getParameter();
        LPLiveGiftModel giftModel = resModel.getGiftModel();
        if (giftModel == null) {
            LPLogger.d(TAG, "getObservableOfLiveGiftChange, giftModel == null");
            return;
        }
        // Counts are summed per gift id: a stored count of 3 plus an incoming 2 leaves 5 in the
        // map.
        LPLiveGiftModel innerModel = map.get(giftModel.getGiftId());
        if (innerModel == null) {
            map.put(giftModel.getGiftId(), giftModel);
        } else {
            innerModel.setCount(innerModel.getCount() + giftModel.getCount());
        }
        // The map was changed in place; setting it again passes the new state to giftMap.
        giftMap.setParameter(map);
        List<LPLiveGiftModel> receiveList = new ArrayList<>();
        // The stream gets one item built from the whole response, separate from the model stored
        // in the map.
        receiveList.add(new LPLiveGiftModel(resModel));
        sendGiftSubject.onNext(receiveList);
    }

    /**
     * Any sell update reloads the list from the first page; the enable value itself is not used.
     */
    private void onShelfVisibleChanged(Boolean enable) throws Exception {
        nowPage = 0;
        requestProductPage();

    }

    private void updateLiveLikeCount(LPResLiveLikeModel model) throws Exception {
        liveLikeCount.setParameter(model.getTotalCount());
    }

    /**
     * Handles one product page: page 0 starts a fresh map, later pages add to the current one.
     */
    private void onSellProducts(LPResSellProductModel response) throws Exception {
        Map<String, LPLiveProductModel> map = null;
        List<LPLiveProductModel> products = response.getProductModels();
        if (nowPage == 0) {
            map = new LinkedHashMap<>();
        } else {
            map = sellProductMap.getParameter();
        }
        if (products != null) {
            for (LPLiveProductModel model : products) {
                if (model == null) continue;
                // Looks up the product in the map currently published, so a reload keeps the
                // on-shelf flags set by earlier shelf updates.
                LPLiveProductModel lastModel = sellProductMap.getParameter().get(model.getId());
                if (lastModel != null) {
                    model.setOnShelf(lastModel.isOnShelf());
                }
                map.put(model.getId(), model);
            }
        }
        // Iterates over a copy because ids are removed from pendingShelfIds inside the loop, which
        // would otherwise throw ConcurrentModificationException.
        List<String> peddingShelfIdsCopy = new ArrayList<>(pendingShelfIds);
        for (String productId : peddingShelfIdsCopy) {
            LPLiveProductModel productModel = map.get(productId);
            if (productModel != null) {
                productModel.setOnShelf(true);
                pendingShelfIds.remove(productId);
            }
        }
        // An empty page while fewer products are held than the server total restarts from page 0.
        // With a total of 12, 10 held and an empty page, the list is requested again from the
        // start.
        if (map.size() < response.getTotal() && (products == null || products.size() == 0)) {
            nowPage = 0;
            requestProductPage();
        } else {

            // Other users count only shelf ids present in the map. With shelf ids A, B and C and
            // only A and C loaded, the count is 2.
            if (!getLPSDKContext().isTeacherOrAssistant()) {
                if (shelfIds != null) {
                    int count = 0;
                    for (String id : shelfIds) {
                        if (map.containsKey(id)) {
                            count++;
                        }
                    }
                    productCount.setParameter(count);
                }
            }
            sellProductMap.setParameter(map);
            // Teachers and assistants see every product, so their count is the server total.
            if (response.getTotal() != productCount.getParameter() && getLPSDKContext().isTeacherOrAssistant()) {
                productCount.setParameter(response.getTotal());
            }
            // With 9999 products held and a total of 10005, hasNextPage is true and
            // requestNextPage asks for the next page.
            hasNextPage = map.size() < response.getTotal();
            nowPage++;
            pageDisposable.dispose();
        }
    }

    /**
     * A null detail clears the explained product by storing an empty model.
     */
    private void onExplainProduct(LPLiveProductModel model) throws Exception {
        if (model == null) {
            explainProduct.setParameter(new LPLiveProductModel());
        } else {
            explainProduct.setParameter(model);
        }
    }

    /**
     * As with pages, disposing any earlier detail request keeps only the latest product's answer.
     */
    private void requestProductDetail(String productId) {
        if (explainDisposable != null) {
            compositeDisposable.remove(explainDisposable);
            explainDisposable = null;
        }
        explainDisposable = getLPSDKContext().getWebServer().getRoomGoodInfo(getLPSDKContext().getRoomToken(), getLPSDKContext().getPartnerId(),
                String.valueOf(getLPSDKContext().getRoomInfo().roomId), productId)
                .subscribe(this::onExplainProduct);
        compositeDisposable.add(explainDisposable);
    }

    /**
     * Completes both streams, so their subscribers get onComplete; start creates new ones.
     */
    @Override
    public void destroy() {
        super.destroy();
        sendGiftSubject.onComplete();
        productVisibleSubject.onComplete();
        pendingShelfIds.clear();
    }

    @Override
    public LPLiveProductModel getExplainProduct() {
        return explainProduct.getParameter();
    }

    @Override
    public Map<Integer, LPLiveGiftModel> getGiftAll() {
        // Returns a new map, so callers cannot change the stored one, though the gift models
        // inside are shared.
        return new HashMap<>(giftMap.getParameter());
    }

    @Override
    public int getLiveLikeCount() {
        return liveLikeCount.getParameter();
    }

    @Override
    public int getLiveShowType() {
        return getLPSDKContext().getRoomInfo().enableLiveSell;
    }

    @Override
    public Observable<Map<Integer, LPLiveGiftModel>> getObservableOfGiftChange() {
        return giftMap.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Observable<Integer> getObservableOfLiveLikeCountChange() {
        return liveLikeCount.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Observable<Integer> getObservableOfProductCount() {
        return productCount.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Observable<LPLiveProductModel> getObservableOfProductExplain() {
        return explainProduct.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Observable<Boolean> getObservableOfProductVisible() {
        // Being a BehaviorSubject, it gives a new subscriber the last enable flag at once.
        return productVisibleSubject;
    }

    @Override
    public Observable<List<LPLiveProductModel>> getObservableOfSellProducts() {
        // Each map change is passed through filterSellProducts, so other users only see products
        // on the shelf.
        return sellProductMap.newObservableOfParameterChanged().toObservable().map(map -> filterSellProducts(map));
    }

    @Override
    public Observable<List<LPLiveGiftModel>> getObservableOfSendGift() {
        return sendGiftSubject;
    }

    @Override
    public int getProductCount() {
        return productCount.getParameter();
    }

    @Override
    public List<LPLiveProductModel> getSellProductsAll() {
        return filterSellProducts(sellProductMap.getParameter());
    }

    @Override
    public boolean isProductVisible() {
        // False until a shelf update has delivered a flag.
        return productVisibleSubject.getValue() != null && productVisibleSubject.getValue();
    }

    @Override
    public void refreshProductList() {
        nowPage = 0;
        requestProductPage();
    }

    /**
     * Only teachers and assistants may change the shelf. The broadcast carries the full list of
     * ids to be on the shelf afterwards: with A and B on shelf, putting C on gives A, B and C, and
     * taking B off gives A. No local flag changes here; only onShelfUpdate sets them. Id order
     * comes from a HashMap and is unspecified.
     */
    @Override
    public void requestChangeShelfState(String productId, boolean onShelf) {
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return;
        }
        Map<String, LPLiveProductModel> map = new HashMap<>(sellProductMap.getParameter());
        List<String> ids = new ArrayList<>();
        Iterator<Map.Entry<String, LPLiveProductModel>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, LPLiveProductModel> entry = it.next();
            if (onShelf) {
                if (entry.getValue().isOnShelf() || productId.equals(entry.getKey())) {
                    ids.add(entry.getKey());
                }
            } else {
                if (entry.getValue().isOnShelf() && !productId.equals(entry.getKey())) {
                    ids.add(entry.getKey());
                }
            }
        }
        LPResShelfUpdateModel res = new LPResShelfUpdateModel(ids.toArray(new String[ids.size()]), onShelf ? 1 : 0, productId);

        // Copies the enable flag and explained product from the last update so this broadcast does
        // not reset them.
        if (shelfUpdate != null) {
            res.enable = shelfUpdate.enable;
            res.refProductId = shelfUpdate.refProductId;
        }
        getLPSDKContext().getGlobalVM().sendBroadCast(PRODUCT_SHELF_CHANGE, res, true);

    }

    @Override
    public void requestExplainProduct(String productId) {

        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return;
        }
        // A non-empty id is sent only if it is on the shelf; an empty id clears the explanation.
        if (!TextUtils.isEmpty(productId)) {

            boolean find = false;
            for (String s : shelfIds != null ? shelfIds : new String[0]) {
                if (TextUtils.equals(s, productId)) {
                    find = true;
                    break;
                }
            }
            // find can only be true after onShelfUpdate stored shelfIds, and that method sets
            // shelfUpdate first, so shelfUpdate is not null here.
            if (find) {
                LPResShelfUpdateModel model = new LPResShelfUpdateModel(shelfIds, productId);
                model.enable = shelfUpdate.enable;
                getLPSDKContext().getGlobalVM().sendBroadCast(PRODUCT_SHELF_CHANGE, model, true);
            }
        } else {
            LPResShelfUpdateModel model = new LPResShelfUpdateModel(shelfIds, productId);
            if (shelfUpdate != null) {
                model.enable = shelfUpdate.enable;
            }
            getLPSDKContext().getGlobalVM().sendBroadCast(PRODUCT_SHELF_CHANGE, model, true);
        }
    }

    @Override
    public void requestLiveLikeCount() {
        JsonObject jsonNode = buildRequest(LIVE_LIKE_COUNT_REQ);
        getLPSDKContext().getRoomServer().sendRequest(jsonNode);
    }

    @Override
    public void requestNextPage() {

        // nowPage was already advanced by the last handled page, so this asks for the following
        // one.
        if (!hasNextPage) {
            return;
        }
        requestProductPage();
    }

    @Override
    public void requestSendGift(LPLiveGiftModel giftModel) {
        // Null gifts and counts of zero or less are dropped without a request.
        if (giftModel == null || giftModel.getCount() <= 0) {
            return;
        }
        JsonObject jsonNode = buildRequest(LIVE_GIFT_REQ);
        jsonNode.add("gift", LPJsonUtils.toJsonObject(giftModel));
        getLPSDKContext().getRoomServer().sendRequest(jsonNode);
    }

    @Override
    public void requestSendLiveLike(int num) {
        // Like counts of zero or less are ignored.
        if (num <= 0) return;
        JsonObject jsonNode = buildRequest(LIVE_LIKE_REQ);
        jsonNode.addProperty("like_count", num);
        getLPSDKContext().getRoomServer().sendRequest(jsonNode);
    }

    /**
     * No role check here. With no earlier update, a new one is built from the current shelf ids,
     * type 0 and no explained product. The local visible flag only changes when onShelfUpdate
     * receives a shelf update.
     */
    @Override
    public void setProductVisible(boolean enable) {
        if (shelfUpdate == null) {
            shelfUpdate = new LPResShelfUpdateModel(shelfIds, 0, "");
        }
        // Writes into the stored update, which onShelfUpdate may have set from a received
        // broadcast.
        shelfUpdate.enable = enable;
        getLPSDKContext().getGlobalVM().sendBroadCast(PRODUCT_SHELF_CHANGE, shelfUpdate, true);
    }

    @Override
    public void start() {
        // Subjects are created before any subscription, because the handlers emit into them.
        sendGiftSubject = PublishSubject.create();
        productVisibleSubject = BehaviorSubject.create();
        nowPage = 0;
        requestProductPage();
        // Each listener is subscribed before requestTeacherGifts and requestBroadcastCache, so
        // their replies find a handler.
        compositeDisposable.add(getLiveLikeObservable().subscribe(this::updateLiveLikeCount));
        compositeDisposable.add(getLiveGiftObservable().subscribe(this::onLiveGift));
        // Broadcasts without a gift list are dropped before onGiftBroadcast copies the list.
        compositeDisposable.add(getLiveGiftBroadcastObservable().filter(model -> hasGiftList(model))
                .subscribe(this::onGiftBroadcast));
        compositeDisposable.add(getLiveGiftAllObservable().subscribe(this::onGiftAll));
        requestTeacherGifts();
        // Cached and live broadcasts are merged, so a stored shelf state and new changes take the
        // same path: key check, non-empty check, parse, then onShelfUpdate.
        compositeDisposable.add(getLPSDKContext().getGlobalVM().getPublishSubjectForBroadcastCacheRev()
                .mergeWith(getLPSDKContext().getGlobalVM().getPublishSubjectForBroadcastRev())
                .filter(lpkvModel -> isShelfChange(lpkvModel))
                .filter(lpkvModel -> isValueNotEmpty(lpkvModel))
                .map(model -> parseShelfUpdate(model)
                ).subscribe(this::onShelfUpdate));
        // Asks for the stored shelf state so a late joiner gets the current shelf.
        getLPSDKContext().getGlobalVM().requestBroadcastCache(PRODUCT_SHELF_CHANGE);

        compositeDisposable.add(getLPSDKContext().getGlobalVM().getObservableOfSellUpdate()
                .subscribe(this::onShelfVisibleChanged));
    }

    private static boolean hasGiftList(LPResLiveGiftBroadcastModel model) throws Exception {
        return model.getGiftList() != null;
    }

    /**
     * A string value counts as empty when its text is empty; any other value is judged by its JSON
     * text.
     */
    private static boolean isValueNotEmpty(LPKVModel model) throws Exception {
        if (model.value instanceof JsonPrimitive) {
            return !TextUtils.isEmpty(((JsonPrimitive) model.value).getAsString());
        } else {
            return !TextUtils.isEmpty(LPJsonUtils.toJsonObject(model.value).toString());
        }
    }

    private static boolean isShelfChange(LPKVModel lpkvModel) throws Exception {
        return PRODUCT_SHELF_CHANGE.equals(lpkvModel.key);
    }

    /**
     * Works on an ordered copy. Teachers and assistants get every product; other users get only
     * those marked on shelf.
     */
    private List<LPLiveProductModel> filterSellProducts(Map<String, LPLiveProductModel> map) {
        Map<String, LPLiveProductModel> originMap = new LinkedHashMap<>(map);
        List<LPLiveProductModel> list = new ArrayList<>();
        if (getLPSDKContext().isTeacherOrAssistant()) {
            list.addAll(originMap.values());
        } else {
            Iterator<Map.Entry<String, LPLiveProductModel>> it = originMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, LPLiveProductModel> entry = it.next();
                if (entry.getValue().isOnShelf()) {
                    list.add(entry.getValue());
                }
            }
        }
        return list;
    }

    private void onGiftBroadcast(LPResLiveGiftBroadcastModel model) throws Exception {
        List<LPLiveGiftModel> list = new ArrayList<>();
        List<LPLiveGiftModel> copyList = new ArrayList<>(model.getGiftList());
        for (LPLiveGiftModel giftModel : copyList) {
            // Gifts whose user id matches the current user are left out; if none remain, nothing
            // is emitted.
            if (!getLPSDKContext().getCurrentUser().userId.equals(giftModel.getUserId())) {
                list.add(giftModel);
            }
        }
        if (list.size() > 0) {
            sendGiftSubject.onNext(list);
        }
    }

    /**
     * Sets each listed gift by id, replacing any stored entry rather than adding counts as
     * onLiveGift does. Changes go into a copy, which then replaces giftMap's value.
     */
    private void onGiftAll(LPResLiveGiftAllModel model) throws Exception {
        Map<Integer, LPLiveGiftModel> sourceMap = new HashMap<>(giftMap.getParameter());
        if (model.getGiftList() != null) {
            for (int i = 0; i < model.getGiftList().size(); i++) {
                LPLiveGiftModel giftModel = model.getGiftList().get(i);
                sourceMap.put(giftModel.getGiftId(), giftModel);
            }
        }
        giftMap.setParameter(sourceMap);
    }

    /**
     * The value may be a JSON string holding the update or an already parsed JSON value; both
     * become an LPResShelfUpdateModel.
     */
    private static LPResShelfUpdateModel parseShelfUpdate(LPKVModel lpkvModel) throws Exception {
        if (lpkvModel.value instanceof JsonPrimitive) {
            return LPJsonUtils.parseString(((JsonPrimitive) lpkvModel.value).getAsString(), LPResShelfUpdateModel.class);
        } else {
            return LPJsonUtils.parseJsonObject(LPJsonUtils.toJsonObject(lpkvModel.value), LPResShelfUpdateModel.class);
        }
    }

    private void onShelfUpdate(LPResShelfUpdateModel lpResShelfUpdateModel) throws Exception {

        // Stored first, so later outgoing broadcasts reuse this update's enable flag and explained
        // product.
        shelfUpdate = lpResShelfUpdateModel;
        if (productVisibleSubject != null) {
            productVisibleSubject.onNext(lpResShelfUpdateModel.enable);
        }
        Map<String, LPLiveProductModel> map = sellProductMap.getParameter();
        shelfIds = lpResShelfUpdateModel.getShelfIds();
        // Without shelf ids only the visible flag is applied; shelf flags, count and explained
        // product keep their values.
        if (shelfIds == null) return;
        Iterator<Map.Entry<String, LPLiveProductModel>> iterator = map.entrySet().iterator();

        // Clears every flag first, so products missing from the new list end up off the shelf.
        while (iterator.hasNext()) {
            Map.Entry<String, LPLiveProductModel> entry = iterator.next();
            entry.getValue().setOnShelf(false);
        }
        for (String shelfId : shelfIds) {
            LPLiveProductModel model = map.get(shelfId);
            if (model != null) {
                model.setOnShelf(true);
            } else {
                // Ids of products not loaded yet wait here until onSellProducts loads them.
                pendingShelfIds.add(shelfId);
            }
        }
        // Other users count only listed ids whose product is loaded; teachers and assistants keep
        // the server total from onSellProducts.
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            int count = 0;
            for (String shelfId : shelfIds) {
                if (map.containsKey(shelfId)) {
                    count++;
                }
            }
            productCount.setParameter(count);
        }
        sellProductMap.setParameter(map);
        // A referenced product starts a detail fetch that becomes the explained product; otherwise
        // the explanation is cleared.
        if (!TextUtils.isEmpty(lpResShelfUpdateModel.refProductId)) {
            requestProductDetail(lpResShelfUpdateModel.refProductId);
        } else {
            explainProduct.setParameter(new LPLiveProductModel());
        }

    }
}
