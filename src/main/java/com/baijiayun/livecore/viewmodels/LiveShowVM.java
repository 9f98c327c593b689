/*
 * Declares live-show selling and interaction: it explains and shelves products, pages through the
 * product list, sends likes and gifts, and exposes current values through getters alongside
 * Observables for product, gift, like-count and visibility changes. It also declares start and
 * destroy.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPLiveProductModel;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Most state appears twice, as a getter for the current value and an Observable for changes, e.g.
 * getLiveLikeCount with getObservableOfLiveLikeCountChange and getProductCount with
 * getObservableOfProductCount.
 */
public interface LiveShowVM {
    LPLiveProductModel getExplainProduct();

    boolean isProductVisible();

    void setProductVisible(boolean productVisible);

    void requestExplainProduct(String productId);

    void requestLiveLikeCount();

    void requestSendLiveLike(int count);

    void requestSendGift(LPLiveGiftModel giftModel);

    Observable<LPLiveProductModel> getObservableOfProductExplain();

    Observable<Boolean> getObservableOfProductVisible();

    /**
     * Gifts are returned in a map keyed by Integer.
     */
    Map<Integer, LPLiveGiftModel> getGiftAll();

    /**
     * 获取礼物变化订阅
     *
     * @return Observable<Map<Integer, LPLiveGiftModel>>
     */
    Observable<Map<Integer, LPLiveGiftModel>> getObservableOfGiftChange();

    void requestNextPage();

    void refreshProductList();

    List<LPLiveProductModel> getSellProductsAll();

    Observable<Integer> getObservableOfProductCount();

    int getProductCount();

    void requestChangeShelfState(String productId, boolean isShow);


    /**
     * 获取直播点赞 UV
     *
     * @return current live UV
     */
    int getLiveLikeCount();


    /**
     * 获取直播点赞数变化订阅
     *
     * @return Observable<Integer>
     */
    Observable<Integer> getObservableOfLiveLikeCountChange();

    /**
     * 获取 LiveShowType
     *
     * @return 当前 LiveShowType
     */
    int getLiveShowType();

    /**
     * 销毁
     */
    void destroy();

    void start();

    /**
     * 获取 礼物/点赞 礼物流
     *
     * @return Observable<List<LPLiveGiftModel>>
     */
    Observable<List<LPLiveGiftModel>> getObservableOfSendGift();

    Observable<List<LPLiveProductModel>> getObservableOfSellProducts();

}
