package com.baijiayun.liveuibase.toolbox.responder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.baijiahulian.common.cropperv2.uikit.CircleColorView
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.LPAnswerRacerEndModel
import com.baijiayun.livecore.models.LPGroupItem
import com.baijiayun.livecore.models.LPUserModel
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel
import com.baijiayun.livecore.utils.CommonUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseAdapter
import com.baijiayun.liveuibase.base.BaseWindow
import com.baijiayun.liveuibase.base.ViewHolder
import com.baijiayun.liveuibase.toolbox.responder.model.ResponderRecordModel
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.utils.getDp
import com.baijiayun.liveuibase.utils.getResponderRecord
import com.baijiayun.liveuibase.utils.setResponderRecord
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class ResponderWindow(context: Context) : BaseWindow(context) {

    private var lpUserModel: LPUserModel? = null

    enum class ResponderStatus {
        TO_PUBLISH, PUBLISHING, PUBLISHED, RECORD
    }

    private var responderStatus: ResponderStatus? = ResponderStatus.TO_PUBLISH
    private var preResponderStatus: ResponderStatus? = ResponderStatus.TO_PUBLISH
    private var countdownTime = 0
    private lateinit var groupCircleColorView: CircleColorView

    private val responderAdapter by lazy {
        ResponderAdapter(context)
    }

    private val responderRecordList by lazy {
        view.findViewById<ListView>(R.id.responder_record_listview)
    }

    private fun addClickAction() {
        `$`
                .id(R.id.responder_plus_btn)
                .clicked { updateCountdownText(true) }
                .id(R.id.responder_reduce_btn)
                .clicked { updateCountdownText(false) }
                .id(R.id.responder_publish_btn)
                .clicked {
                    routerListener.getLiveRoom()?.let { it.toolBoxVM.requestAnswerRacerStart(countdownTime) }
                }
                .id(R.id.responder_revoke_btn)
                .clicked {
                    routerListener.getLiveRoom()?.let { it.toolBoxVM.requestAnswerRacerEnd(true) }
                }
                .id(R.id.responder_reset_btn)
                .clicked {
                    resetCountdownStatus()
                }
                .id(R.id.responder_revoke_btn)
                .clicked {
                    routerListener.getLiveRoom()?.let { it.toolBoxVM.requestAnswerRacerEnd(true) }
                }
                .id(R.id.responder_finish_btn)
                .clicked {
                    routerListener.getLiveRoom()?.let { it.toolBoxVM.requestAnswerRacerEnd(false) }
                }
                .id(R.id.responder_edit_again_btn)
                .clicked { changeStatus(ResponderStatus.TO_PUBLISH, "") }
                .id(R.id.responder_record_tv)
                .clicked {
                    if (responderStatus == ResponderStatus.RECORD) {
                        if (preResponderStatus == ResponderStatus.PUBLISHED && lpUserModel != null) {
                            changeStatus(ResponderStatus.PUBLISHED, lpUserModel!!.name, lpUserModel, true)
                        } else {
                            changeStatus(preResponderStatus, "")
                        }
                    } else {
                        preResponderStatus = responderStatus
                        changeStatus(ResponderStatus.RECORD, "")
                    }
                }
                .id(R.id.base_window_title_close)
                .clicked {
                    routerListener.getLiveRoom()?.toolBoxVM?.requestComponentDestroy(LPConstants.ComponentType.Responder)
                    if (responderStatus == ResponderStatus.PUBLISHING) {
                        routerListener.getLiveRoom()?.toolBoxVM?.requestAnswerRacerEnd(true)
                    }
                }
                .id(R.id.responder_invite_answer_btn)
                .clicked {
                    lpUserModel?.apply {
                        routerListener.inviteToSpeak(this)
                    }

                }
    }


    private var finishTimerDisposable: Disposable? = null

    init {
        initView()
        subscribe()
    }

    private fun getGroupItem(groupId: Int): LPGroupItem? {
        val groupList = routerListener.getLiveRoom()?.onlineUserVM?.groupList as List<LPGroupItem>
        for (i in groupList.indices) {
            val groupItem = groupList[i]
            if (groupItem.id == groupId) {
                return groupItem
            }
        }
        return null
    }


    private fun initView() {
        addClickAction()
        responderRecordList.apply {
            dividerHeight = 0
            adapter = responderAdapter
        }
        resetCountdownStatus()
    }

    private fun resetCountdownStatus() {
        countdownTime = 0
        `$`.id(R.id.responder_countdown_time_tv).text(countdownTime.toString())
    }

    private fun showGroupName(model: LPUserModel): LPResRoomGroupInfoModel.GroupItem? {
        val groupItem = getGroupItem(model.groupId)
        var groupItemModel: LPResRoomGroupInfoModel.GroupItem? = null
        // 全体同学不需要显示分组
        if (groupItem != null && groupItem.id != 0 && groupItem.groupItemModel != null) {
            `$`.id(R.id.winner_group_item).visibility(View.VISIBLE)
            `$`.id(R.id.responder_bingo_group_tv).text(groupItem.groupItemModel.name)
            if (!TextUtils.isEmpty(groupItem.groupItemModel.color)) {
                groupCircleColorView.setColor(Color.parseColor(groupItem.groupItemModel.color))
                groupCircleColorView.setVisibility(View.VISIBLE)
            } else {
                groupCircleColorView.setVisibility(View.GONE)
            }
            groupItemModel = groupItem.groupItemModel
        } else {
            `$`.id(R.id.winner_group_item).visibility(View.GONE)
        }
        return groupItemModel
    }

    // Counts down 30 seconds, then finishes the responder automatically
    private fun startFinishTimer() {
        LPRxUtils.dispose(finishTimerDisposable)
        finishTimerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it >= 30) {
                        routerListener.getLiveRoom()?.let { liveRoom -> liveRoom.toolBoxVM.requestAnswerRacerEnd(false) }
                        `$`.id(R.id.responder_finish_btn).text(R.string.base_responder_finish)
                        LPRxUtils.dispose(finishTimerDisposable)
                    } else {
                        `$`.id(R.id.responder_finish_btn).text(
                                `$`.contentView().context.getString(R.string.base_responder_finish) + "(" + (30 - it) + ")"
                        )
                    }
                }
        compositeDisposable.add(finishTimerDisposable!!)
    }

    private fun subscribe() {
        routerListener.getLiveRoom()?.let {
            compositeDisposable.add(it.toolBoxVM.observableOfAnswerRacerEnd
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { model: LPAnswerRacerEndModel ->
                        if (model.isRevoke) {
                            changeStatus(ResponderStatus.TO_PUBLISH, "")
                        } else {
                            model.winner?.apply {
                                changeStatus(ResponderStatus.PUBLISHED, this.getName(), model.winner)
                            } ?: kotlin.run {
                                changeStatus(ResponderStatus.PUBLISHED, "")
                            }
                        }
                    })
        }
    }

    private fun updateCountdownText(increase: Boolean) {
        if (increase) {
            ++countdownTime
        } else {
            --countdownTime
        }
        if (countdownTime >= 10) {
            countdownTime = 10
        } else if (countdownTime <= 0) {
            countdownTime = 0
        }
        `$`.id(R.id.responder_countdown_time_tv).text(countdownTime.toString())
    }

    override fun onCreateView(context: Context?): View {
        return View.inflate(context, R.layout.uibase_window_responder, null).also {
            if (DisplayUtils.isPortrait(context)) {
                it.background = DrawableBuilder().rectangle()
                        .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                        .cornerRadii(12f.getDp().toInt(), 12f.getDp().toInt(), 0, 0).build()
            } else {
                it.background = ThemeDataUtil.getCommonWindowBg(context)
            }
            groupCircleColorView = it.findViewById(R.id.view_group_color)
        }
    }

    fun changeStatus(responderStatus: ResponderStatus?, winner: String?) {
        changeStatus(responderStatus, winner, null)
    }

    private fun changeStatus(status: ResponderStatus?, userName: String?, model: LPUserModel?) {
        changeStatus(status, userName, model, false)
    }

    private fun changeStatus(status: ResponderStatus?, userName: String?, model: LPUserModel?, isReview: Boolean) {
        responderStatus = status
        when (status) {
            ResponderStatus.TO_PUBLISH -> {
                `$`
                        .id(R.id.responder_to_publish_ll).visible()
                        .id(R.id.responder_publishing_rl).visibility(View.GONE)
                        .id(R.id.responder_to_publish_content_ll).visible()
                        .id(R.id.responder_publish_success).visibility(View.GONE)
                        .id(R.id.ll_responder_winner_container).visibility(View.GONE)
                        .id(R.id.responder_record_listview).visibility(View.GONE)
                LPRxUtils.dispose(finishTimerDisposable)
            }

            ResponderStatus.PUBLISHING -> {
                `$`
                        .id(R.id.responder_publishing_rl).visible()
                        .id(R.id.responder_to_publish_ll).visibility(View.GONE)
                        .id(R.id.responder_revoke_btn).visible()
                        .id(R.id.responder_finish_btn).visible()
                        .id(R.id.responder_edit_again_btn).visibility(View.GONE)
                        .id(R.id.responder_to_publish_content_ll).visibility(View.GONE)
                        .id(R.id.responder_publish_success).visible().text(R.string.base_responder_publish_success)
                        .id(R.id.ll_responder_winner_container).visibility(View.GONE)
                        .id(R.id.rl_layout_group).visibility(View.GONE)
                        .id(R.id.responder_record_listview).visibility(View.GONE)
                startFinishTimer()
            }

            ResponderStatus.PUBLISHED -> {
                `$`
                        .id(R.id.responder_publishing_rl).visible()
                        .id(R.id.responder_to_publish_ll).visibility(View.GONE)
                        .id(R.id.responder_revoke_btn).visibility(View.GONE)
                        .id(R.id.responder_finish_btn).visibility(View.GONE)
                        .id(R.id.responder_edit_again_btn).visible()
                        .id(R.id.responder_to_publish_content_ll).visibility(View.GONE)
                        .id(R.id.responder_publish_success).visibility(View.GONE)
                        .id(R.id.ll_responder_winner_container).visible()
                        .id(R.id.responder_record_listview).visibility(View.GONE)
                LPRxUtils.dispose(finishTimerDisposable)

                if (TextUtils.isEmpty(userName)) {
                    `$`
                            .id(R.id.responder_publish_success).visible().text(R.string.base_responder_nobody_rob)
                            .id(R.id.ll_responder_winner_container).visibility(View.GONE)
                } else {
                    (`$`.id(R.id.responder_bingo_user_tv).view() as TextView).text = CommonUtils.getEncodePhoneNumber(userName)

                    var groupItem: LPResRoomGroupInfoModel.GroupItem? = null
                    if (model != null) {
                        groupItem = showGroupName(model)
                    } else {
                        `$`.id(R.id.responder_bingo_group_tv).visibility(View.GONE)
                    }

                    if (!isReview) {
                        val responderRecordModelList = getResponderRecord() as MutableList<ResponderRecordModel>
                        val recordModel = ResponderRecordModel()
                        recordModel.userName = userName
                        val studentList = routerListener.getLiveRoom()?.onlineUserVM?.studentList
                        recordModel.publishCount = studentList?.size ?: 0
                        groupItem?.apply {
                            recordModel.groupName = this.name
                        }
                        responderRecordModelList.add(recordModel)
                        setResponderRecord(responderRecordModelList)
                    }
                }
                lpUserModel = model
            }

            ResponderStatus.RECORD -> {
                `$`
                        .id(R.id.responder_to_publish_content_ll).visibility(View.GONE)
                        .id(R.id.responder_publish_success).visibility(View.GONE)
                        .id(R.id.ll_responder_winner_container).visibility(View.GONE)
                        .id(R.id.responder_record_listview).visible()
                responderAdapter.setNewData(getResponderRecord())
            }
            null -> {}
        }
        `$`.id(R.id.responder_record_tv).text(getString(if (responderStatus != ResponderStatus.RECORD) {
            R.string.base_responder_review_record
        } else {
            R.string.base_back
        }))
        `$`.id(R.id.responder_record_tv).visibility(if (getResponderRecord().isEmpty()) View.GONE else View.VISIBLE)
    }


    override fun onDestroy() {
        super.onDestroy()
        routerListener.getLiveRoom()?.toolBoxVM?.requestComponentDestroy(LPConstants.ComponentType.Responder)
        if (responderStatus == ResponderStatus.PUBLISHING) {
            routerListener.getLiveRoom()?.toolBoxVM?.requestAnswerRacerEnd(true)
        }
    }

    class ResponderAdapter(context: Context?) : BaseAdapter<ResponderRecordModel>(context, R.layout.uibase_item_responder, null) {
        @SuppressLint("SetTextI18n")
        override fun convert(helper: ViewHolder, item: ResponderRecordModel, position: Int) {
            val tvSerialNumber = helper.getView(R.id.tv_serial_number) as TextView
            val tvResponderUsername = helper.getView(R.id.tv_responder_username) as TextView
            val tvGroupName = helper.getView(R.id.tv_responder_group_name) as TextView
            val tvResponderCount = helper.getView(R.id.tv_responder_count) as TextView
            tvSerialNumber.text = (position + 1).toString()
            tvResponderUsername.text = CommonUtils.getEncodePhoneNumber(item.userName)
            tvResponderCount.text = item.publishCount.toString() + "人"
            if (!TextUtils.isEmpty(item.groupName)) {
                tvGroupName.text = item.groupName
                tvGroupName.visibility = View.VISIBLE
                tvResponderCount.visibility = View.VISIBLE
            } else {
                tvGroupName.visibility = View.GONE
            }
        }

    }

}
