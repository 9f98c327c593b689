package com.baijiayun.liveshow.ui.chat;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.imodels.IExpressionModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel;
import com.baijiayun.liveuibase.base.BaseViewModel;

import java.util.HashMap;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public final class ChatViewModel extends BaseViewModel {
   private boolean isLotterying;
   private int receivedNewMsgNum;
   @NotNull
   private final LiveShowRouterViewModel routerViewModel;
   @NotNull
   private final MutableLiveData<Integer> notifyItemInsert;
   @NotNull
   private final MutableLiveData<Unit> notifyDataSetChange;
   @NotNull
   private final MutableLiveData<Unit> notifyLotteryEnd;
   @NotNull
   private final HashMap<String, String> expressions;
   @NotNull
   private MsgType receiveMsgType;
   @NotNull
   private final Lazy liveRoom$delegate;

   public ChatViewModel(@NotNull LiveShowRouterViewModel routerViewModel) {
      super();
      this.routerViewModel = routerViewModel;
      this.notifyItemInsert = new MutableLiveData<>();
      this.notifyDataSetChange = new MutableLiveData<>();
      this.notifyLotteryEnd = new MutableLiveData<>();
      this.expressions = new HashMap<>();
      this.receiveMsgType = ChatViewModel.MsgType.None;
      this.liveRoom$delegate = LazyKt.lazy(new Function0<LiveRoom>() {
         @Override
         @NotNull
         public final LiveRoom invoke() {
            return ChatViewModel.this.getRouterViewModel().getLiveRoom();
         }
      });
   }

   private final LiveRoom getLiveRoom() {
      return (LiveRoom)this.liveRoom$delegate.getValue();
   }

   public final int getCount() {
      return this.getLiveRoom().getChatVM().getMessageCount();
   }

   @NotNull
   public final HashMap<String, String> getExpressions() {
      return this.expressions;
   }

   public final IMessageModel getMessage(int position) {
      return this.getLiveRoom().getChatVM().getMessage(position);
   }

   @NotNull
   public final MutableLiveData<Unit> getNotifyDataSetChange() {
      return this.notifyDataSetChange;
   }

   @NotNull
   public final MutableLiveData<Integer> getNotifyItemInsert() {
      return this.notifyItemInsert;
   }

   @NotNull
   public final MutableLiveData<Unit> getNotifyLotteryEnd() {
      return this.notifyLotteryEnd;
   }

   @NotNull
   public final MsgType getReceiveMsgType() {
      return this.receiveMsgType;
   }

   public final int getReceivedNewMsgNum() {
      return this.receivedNewMsgNum;
   }

   @NotNull
   public final LiveShowRouterViewModel getRouterViewModel() {
      return this.routerViewModel;
   }

   public final boolean isLotterying() {
      return this.isLotterying;
   }

   public final void setLotterying(boolean isLotterying) {
      this.isLotterying = isLotterying;
   }

   public final void setReceiveMsgType(@NotNull MsgType receiveMsgType) {
      this.receiveMsgType = receiveMsgType;
   }

   public final void setReceivedNewMsgNum(int receivedNewMsgNum) {
      this.receivedNewMsgNum = receivedNewMsgNum;
   }

   @Override
   public void subscribe() {
      // Each expression is reachable by its name, key and English name in brackets
      for (IExpressionModel lpExpressionModel : this.getLiveRoom().getChatVM().getExpressions()) {
         this.expressions.put("[" + lpExpressionModel.getName() + "]", lpExpressionModel.getUrl());
         this.expressions.put("[" + lpExpressionModel.getKey() + "]", lpExpressionModel.getUrl());
         this.expressions.put("[" + lpExpressionModel.getNameEn() + "]", lpExpressionModel.getUrl());
      }

      this.getCompositeDisposable().add(this.getLiveRoom().getChatVM().getObservableOfNotifyDataChange().onBackpressureBuffer(1000).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
         this.notifyDataSetChange.setValue(Unit.INSTANCE);
      }));
      this.getCompositeDisposable().add(this.getLiveRoom().getChatVM().getObservableOfReceiveMessage().onBackpressureBuffer().doOnNext(lpMessageModel -> {
         if (!Objects.equals(lpMessageModel.getFrom().getUserId(), this.getLiveRoom().getCurrentUser().getUserId())) {
            this.receiveMsgType = ChatViewModel.MsgType.Other;
            ++this.receivedNewMsgNum;
         } else {
            this.receiveMsgType = ChatViewModel.MsgType.Me;
            if (this.isLotterying) {
               LPCommandLotteryModel lpCommandLotteryModel = (LPCommandLotteryModel)this.routerViewModel.getActionCommandLotteryStart().getValue();
               // Sending the lottery command ends the current user's participation
               if (Objects.equals(lpMessageModel.getContent(), lpCommandLotteryModel == null ? null : lpCommandLotteryModel.command)) {
                  this.isLotterying = false;
                  this.notifyLotteryEnd.setValue(Unit.INSTANCE);
                  this.getLiveRoom().getToolBoxVM().requestCommandLottery(this.getLiveRoom().getCurrentUser().getNumber());
               }
            }
         }
      }).observeOn(AndroidSchedulers.mainThread()).subscribe(it -> {
         this.notifyItemInsert.setValue(this.getCount() - 1);
      }));
   }

   public static enum MsgType {
      None,
      Me,
      Other
   }
}
