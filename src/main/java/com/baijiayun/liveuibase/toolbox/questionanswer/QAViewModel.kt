/*
 * Keeps a paged, time-sorted list of live-room questions and hands it to the UI through
 * questionList. loadMoreQuestions sends pull requests, and the streams wired in subscribe feed the
 * results back. Those streams carry pull responses, publish events and send results, and each one
 * merges its items into the shared allQuestions list. After merging, each handler re-sorts by
 * lastTime and recomputes total, maxPage and page. The first pull response after a refresh only
 * learns the total, then jumps to the last page, so later loads count page down toward zero.
 * subscribe must run before any load, or responses are never received.
 */
package com.baijiayun.liveuibase.toolbox.questionanswer

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPQuestionCategoryModel
import com.baijiayun.livecore.models.LPQuestionPubTriggerModel
import com.baijiayun.livecore.models.LPQuestionPullListItem
import com.baijiayun.livecore.models.LPQuestionPullReqModel
import com.baijiayun.livecore.models.LPQuestionPullResItem
import com.baijiayun.livecore.models.LPUserModel
import com.baijiayun.liveuibase.base.BaseViewModel
import com.baijiayun.liveuibase.utils.isAdmin
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.viewmodel.RouterViewModel.QATabStatus

class QAViewModel(val routerViewModel: RouterViewModel) : BaseViewModel() {
    /**
     * Each handler assigns the same allQuestions instance here, so observers always see the
     * mutable accumulator, not a copy.
     */
    val questionList = MutableLiveData<List<LPQuestionPullResItem>>()
    /**
     * Fires when a pull response passes the role filter but carries a null or empty list.
     */
    val notifyLoadEmpty = MutableLiveData<Unit>()
    private var total = 0
    /**
     * Becomes true only when a non-admin on the All tab receives a send result. Every other
     * handler resets it to false.
     */
    var needScroll = false
    /**
     * Becomes true only when a publish event adds a question for a non-admin. Pull and send
     * handlers clear it.
     */
    var showNewReminder = false
    /**
     * Index of the next page to request. The handlers count it down from maxPage - 1. A negative
     * value makes loadMoreQuestions refuse.
     */
    private var page = 0
    /**
     * Bitmask from the last request. The three stream filters compare each item's status against
     * it with a bitwise and.
     */
    private var status = QuestionStatus.QuestionPublished.status
    private var isSelf = false
    var tabStatus = QATabStatus.AllStatus
    private val liveRoom: LiveRoom by lazy { routerViewModel.liveRoom }

    /**
     * Ceiling division by PAGE_COUNT. For example, 25 gives 2 + 1 = 3, 20 gives 2, and 0 gives 0.
     */
    private fun getPageCeil(num: Int): Int {
        return if (num % PAGE_COUNT != 0) {
            num / PAGE_COUNT + 1
        } else {
            num / PAGE_COUNT
        }
    }

    /**
     * Appends a reply entry, authored by the current user, to the matching question in place and
     * returns it, or null if no id matches. The cast throws ClassCastException when currentUser is
     * not an LPUserModel.
     */
    private fun getReplyItem(id: String, content: String, dataList: ArrayList<LPQuestionPullResItem>): LPQuestionPullResItem? {
        dataList.forEach {
            if (it.id == id) {
                val listItem = LPQuestionPullListItem()
                listItem.from = liveRoom.currentUser as LPUserModel
                listItem.content = content
                it.itemList.add(listItem)
                return it
            }
        }
        return null
    }

    /**
     * Picks the count that belongs to the current tab. For example, on ToAnswer with total 12 and
     * reply 5, this returns 7.
     */
    private fun getTotal(lpQuestionCategoryModelItem: LPQuestionCategoryModel): Int {
        return when (tabStatus) {
            QATabStatus.AllStatus -> lpQuestionCategoryModelItem.total
            QATabStatus.Published -> lpQuestionCategoryModelItem.pub
            QATabStatus.ToAnswer -> lpQuestionCategoryModelItem.total - lpQuestionCategoryModelItem.reply
            QATabStatus.ToPublish -> lpQuestionCategoryModelItem.replynopub
        }
    }

    /**
     * Refuses with an error when page is below zero, or at or past maxPage once that is known.
     * While maxPage is -1, any page of zero or more passes. The status and isSelf arguments are
     * stored so later stream filters judge items against them.
     */
    fun loadMoreQuestions(status: Int = 15, isSelf: Boolean = false): LPError? {
        if (page >= maxPage && maxPage != -1) {
            return LPError(-29)
        }
        if (page < 0) {
            return LPError(-29)
        }
        val model = LPQuestionPullReqModel()
        this.status = status
        this.isSelf = isSelf
        model.page = page
        model.countPerPage = PAGE_COUNT
        model.status = status
        model.isSelf = if (isSelf) 1 else 0
        return liveRoom.toolBoxVM.requestQuestionPullReq(model)
    }

    /**
     * -1 means the page count is not known yet. It is reset by refreshQuestions and replaced by
     * the first pull response.
     */
    private var maxPage = -1
    /**
     * Shared accumulator for every handler in subscribe. All of them mutate it after
     * observeOn(mainThread).
     */
    private val allQuestions = ArrayList<LPQuestionPullResItem>()

    @SuppressLint("CheckResult")
    override fun subscribe() {
        compositeDisposable.add(
                liveRoom.toolBoxVM.observableOfQuestionPullRes.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .filter {
                            // Admins keep a response only if its status overlaps the requested
                            // mask. On the ToPublish tab, its status must also be 6 or 4.
                            if (liveRoom.isAdmin()) {
                                (it.status == 6 ||
                                        it.status == 4 ||
                                        tabStatus != QATabStatus.ToPublish) &&
                                        (it.status and status) != 0
                            } else {
                                // Parsed as (isSelf xor it.isSelf) != true, so a response is kept
                                // only when its isSelf equals the requested one.
                                isSelf xor it.isSelf != true
                            }
                        }
                        .filter {
                            val result = it.list != null && it.list.isNotEmpty()
                            if (!result) {
                                // An empty page steps page back by one, but never below -1. At -1,
                                // loadMoreQuestions refuses further loads.
                                if (page >= 0) {
                                    page--
                                }
                                notifyLoadEmpty.value = Unit
                            }
                            result
                        }
                        .map {
                            // the to-publish tab only keeps questions with status 6 or 4
                            if (tabStatus == QATabStatus.ToPublish) {
                                val list = ArrayList<LPQuestionPullResItem>()
                                it.list.forEach { item ->
                                    if (item.status == 6 ||
                                            item.status == 4) {
                                        list.add(item)
                                    }
                                }
                                // The filtered list replaces the response's own list before it
                                // reaches subscribe.
                                it.list = list
                            }
                            it
                        }
                        .subscribe {
                            // First response after a refresh: only the counts are taken here. Its
                            // list is used below only when there is a single page.
                            if (maxPage == -1) {
                                total = getTotal(it.lpQuestionCategoryModel)
                                maxPage = getPageCeil(total)
                            } else {
                                allQuestions.addAll(it.list)
                                // Ascending by lastTime, so the newest question ends up last.
                                allQuestions.sortWith(
                                        Comparator { o1, o2 ->
                                            (o1.lastTime - o2!!.lastTime).toInt()
                                        }

                                )
                                total = getTotal(it.lpQuestionCategoryModel)
                                maxPage = getPageCeil(total)
                                val allTotal = getPageCeil(allQuestions.size)
                                // For example, total 35 gives maxPage 4, and the first load of
                                // page 3 returns 5 items. allTotal is then 1, so page becomes 2.
                                // After 10 more items, allTotal is 2 and page becomes 1.
                                page = maxPage - 1 - allTotal
                                needScroll = false
                                showNewReminder = false
                                questionList.value = allQuestions
                                return@subscribe
                            }
                            // With several pages, this first response is discarded and the last
                            // page is requested instead.
                            if (maxPage > 1) {
                                page = maxPage - 1
                                loadMoreQuestions(status, isSelf)
                                return@subscribe
                            }
                            allQuestions.addAll(it.list)
                            allQuestions.sortWith(
                                    Comparator { o1, o2 ->
                                        (o1.lastTime - o2!!.lastTime).toInt()
                                    }

                            )
                            val allTotal = getPageCeil(allQuestions.size)
                            // On a single page, for example maxPage 1 with 7 items, page becomes
                            // -1 and further loads are refused.
                            page = maxPage - 1 - allTotal
                            needScroll = false
                            showNewReminder = false
                            questionList.value = allQuestions
                        }
        )
        // Publish events change a question's status or content.
        compositeDisposable.add(liveRoom.toolBoxVM.observableOfQuestionPub.filter {
            !compositeDisposable.isDisposed
        }

                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    // The old entry is removed, and a rebuilt copy is added only if it still
                    // matches the filter. A question whose new status leaves the current view
                    // therefore disappears.
                    var item: LPQuestionPullResItem? = null
                    for (model in allQuestions) {
                        if (it.id == model.id) {
                            allQuestions.remove(model)
                            item = model
                            break
                        }
                    }
                    val liveQuestion = LPQuestionPullResItem()
                    liveQuestion.lastTime = it.lastTime
                    liveQuestion.id = it.id
                    liveQuestion.status = it.status
                    // Empty or null event content keeps the previous reply list, or starts an
                    // empty one.
                    liveQuestion.itemList = it.content.takeIf { cc -> cc.isNullOrEmpty().not() }
                            ?: (item?.itemList ?: ArrayList())

                    if (liveRoom.isAdmin()) {
                        val pass = (it.status and status) != 0
                        if (pass && (it.status == 6 ||
                                        it.status == 4 ||
                                        tabStatus != QATabStatus.ToPublish)) {
                            allQuestions.add(liveQuestion)
                        }
                    } else {
                        // In self view, only events the current user owns are kept.
                        if (isSelf) {
                            if (it.owner == routerViewModel.liveRoom.currentUser.number &&
                                    (it.status and status) != 0) {
                                allQuestions.add(liveQuestion)
                                showNewReminder = true
                            }
                        } else {
                            if ((it.status and status) != 0) {
                                allQuestions.add(liveQuestion)
                                showNewReminder = true
                            }
                        }
                    }
                    allQuestions.sortWith(
                            Comparator { o1, o2 ->
                                (o1.lastTime - o2!!.lastTime).toInt()
                            }

                    )
                    // In self view, total keeps its previous value rather than the event's
                    // category counts.
                    if (!isSelf) {
                        total = getTotal(it.categoryModel)
                    }
                    maxPage = getPageCeil(total)
                    val allTotal = getPageCeil(allQuestions.size)
                    page = maxPage - 1 - allTotal
                    needScroll = false
                    questionList.value = allQuestions
                })
        // These filters run before observeOn, so they execute on the emitting thread.
        compositeDisposable.add(liveRoom.toolBoxVM.observableOfQuestionSendRes.filter {
            !compositeDisposable.isDisposed
        }.filter {
            if (liveRoom.isAdmin()) {
                (it.status == 6 ||
                        it.status == 4 ||
                        tabStatus != QATabStatus.ToPublish) &&
                        (it.status and status) != 0
            } else {
                // Same role rules as the publish handler, checked against the sender instead of
                // the owner.
                if (isSelf) {
                    it.from.number == routerViewModel.liveRoom.currentUser.number &&
                            (it.status and status) != 0
                } else {
                    (it.status and status) != 0
                }
            }

        }.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    // A sent question becomes a new entry whose single reply item holds the sent
                    // content.
                    val liveQuestion = LPQuestionPullResItem()
                    liveQuestion.id = it.id
                    liveQuestion.lastTime = it.lastTime
                    liveQuestion.status = it.status
                    val listItem = LPQuestionPullListItem()
                    listItem.content = it.content
                    listItem.from = it.from
                    listItem.time = it.time
                    liveQuestion.itemList = arrayListOf(listItem)

                    allQuestions.add(liveQuestion)
                    allQuestions.sortWith(
                            Comparator { o1, o2 ->
                                (o1.lastTime.toInt() - o2!!.lastTime.toInt())
                            }

                    )
                    total = getTotal(it.lpQuestionCategoryModel)
                    maxPage = getPageCeil(total)
                    val allTotal = getPageCeil(allQuestions.size)
                    page = maxPage - 1 - allTotal
                    // Only a non-admin on the All tab is scrolled toward the new question.
                    needScroll = (!liveRoom.isAdmin() && tabStatus == QATabStatus.AllStatus)
                    showNewReminder = false
                    questionList.value = allQuestions
                })

    }

    /**
     * Returns whatever error requestQuestionSend reports. The list is updated later through the
     * send-result stream.
     */
    fun generateQuestion(content: String): LPError? {
        return liveRoom.toolBoxVM.requestQuestionSend(content)
    }

    fun publishAnswer(questionId: String, content: String) {
        // Published and Replied bits together.
        val pubModel = LPQuestionPubTriggerModel(questionId,
                QuestionStatus.QuestionPublished.status or QuestionStatus.QuestionReplied.status,
                content, liveRoom.currentUser)
        liveRoom.toolBoxVM.requestQuestionPub(pubModel)
    }

    fun publishQuestion(questionId: String, content: String) {
        // Sets Published, Replied and UnReplied together.
        val pubModel = LPQuestionPubTriggerModel(questionId,
                QuestionStatus.QuestionPublished.status or QuestionStatus.QuestionReplied.status or
                        QuestionStatus.QuestionUnReplied.status,
                content, liveRoom.currentUser)
        liveRoom.toolBoxVM.requestQuestionPub(pubModel)
    }

    /**
     * Clears the cache and restarts from the first-response path, reusing the last status and
     * isSelf.
     */
    fun refreshQuestions() {
        page = 0
        maxPage = -1
        allQuestions.clear()
        loadMoreQuestions(status, isSelf)
    }

    fun saveQuestion(questionId: String, content: String) {
        var pubModel: LPQuestionPubTriggerModel
        // The reply is appended to the cached question before the publish request is sent.
        val item = getReplyItem(questionId, content, allQuestions)
        if (item != null) {
            // A question that was already published stays published. Otherwise, and also for an
            // unknown id, it is saved as UnPublished plus Replied.
            val pubStatus = if ((item.status and QuestionStatus.QuestionPublished.status) != 0) {
                QuestionStatus.QuestionPublished.status or QuestionStatus.QuestionReplied.status
            } else {
                QuestionStatus.QuestionUnPublished.status or QuestionStatus.QuestionReplied.status
            }
            pubModel = LPQuestionPubTriggerModel(questionId, pubStatus, content, liveRoom.currentUser)
        } else {
            pubModel = LPQuestionPubTriggerModel(questionId,
                    QuestionStatus.QuestionUnPublished.status or QuestionStatus.QuestionReplied.status,
                    content, liveRoom.currentUser)
        }
        liveRoom.toolBoxVM.requestQuestionPub(pubModel)
    }

    fun unPublishQuestion(questionId: String, content: String = "") {
        val pubModel: LPQuestionPubTriggerModel = LPQuestionPubTriggerModel(questionId,
                QuestionStatus.QuestionUnPublished.status or QuestionStatus.QuestionReplied.status or QuestionStatus.QuestionUnReplied.status,
                liveRoom.currentUser)
        // Blank content leaves the model's content unset, because it was built with the
        // constructor that takes none.
        if (!content.isBlank()) {
            pubModel.content = content
        }
        liveRoom.toolBoxVM.requestQuestionPub(pubModel)
    }

    /**
     * Used both as the request page size and as the divisor in getPageCeil.
     */
    private val PAGE_COUNT = 10
}
