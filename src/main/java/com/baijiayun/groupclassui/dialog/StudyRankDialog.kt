/*
 * Shows a ranking of study-room users by study time in a centered dialog. A list can be handed in
 * through setStudyRankList before the view exists, and onViewCreated builds the list, adapter and
 * empty page from it. When the host context is a RouterListener, a subscription to the
 * StudyRankList subject then replaces the shown data with each non-empty emission on the main
 * thread, and onDestroyView disposes it. StudyRankAdapter turns each LPStudyUserStatus into a row
 * with status text, duration and rank badge.
 */
package com.baijiayun.groupclassui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import io.reactivex.disposables.Disposable
import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.base.BaseDialogFragment
import com.baijiayun.groupclassui.global.EventKey
import com.baijiayun.groupclassui.global.RouterListener
import com.baijiayun.groupclassui.util.InteractiveUtils
import com.baijiayun.groupclassui.util.KUtilsKt.convertTime
import com.baijiayun.livecore.models.LPStudyUserStatus
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.base.BaseAdapter
import com.baijiayun.liveuibase.base.ViewHolder
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.widgets.common.StateTextView
import androidx.core.content.ContextCompat
import io.reactivex.android.schedulers.AndroidSchedulers

class StudyRankDialog : BaseDialogFragment() {
    private var studyRankAdapter: StudyRankAdapter? = null
    /**
     * Latest rank list, null until setStudyRankList or a live update stores one; onViewCreated
     * reads it for the first layout and the adapter's first data.
     */
    private var lpStudyTimeRanks: List<LPStudyUserStatus>? = null
    /**
     * Held so onDestroyView can end the subscription; it stays null when the context is not a
     * RouterListener.
     */
    private var disposableOfTimeRank: Disposable? = null

    override fun getLayout() = R.layout.bjysc_dialog_study_rank

    override fun initView(view: View?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing here stops later emissions from reaching requireView, which throws once the
        // view is gone.
        LPRxUtils.dispose(disposableOfTimeRank)
    }

    override fun onStart() {
        super.onStart()
        // Taps outside the dialog do not dismiss it, so the close icon is the on-screen way out.
        dialog?.setCanceledOnTouchOutside(false)
        this.view?.let {
            // Runs in onStart, when the view exists, rounding its corners by 4dp converted to
            // pixels.
            InteractiveUtils.setRoundCorner(
                it,
                DisplayUtils.dip2px(
                    it.context!!,
                    4f
                )
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = context
        if (context is RouterListener) {
            // Each emission is cast to a list of user statuses. Because observeOn posts to the
            // main looper, handling happens after this method returns, when the adapter below
            // already exists.
            disposableOfTimeRank = context.router.getSubjectByKey(EventKey.StudyRankList)
                    .map { it as List<LPStudyUserStatus> }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { list: List<LPStudyUserStatus>? ->
                        if (list.isNullOrEmpty()) {
                            //显示排行榜空页面
                            requireView().findViewById<View>(R.id.layoutEmpty).visibility = View.VISIBLE
                        } else {
                            // A non-empty list hides the empty page and is stored in the field
                            // before the adapter gets it, so the field always matches what is
                            // shown.
                            requireView().findViewById<View>(R.id.layoutEmpty).visibility = View.GONE
                            setStudyRankList(list)
                            studyRankAdapter?.setNewData(lpStudyTimeRanks)
                        }
                    }
        }

        requireView().findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener { dismissAllowingStateLoss() }
        // This decides the first layout from a list passed in through setStudyRankList before the
        // view exists. With no such list, the empty page shows until a live update brings ranks.
        if (lpStudyTimeRanks.isNullOrEmpty()) requireView().findViewById<View>(R.id.layoutEmpty).visibility = View.VISIBLE
        else requireView().findViewById<View>(R.id.layoutEmpty).visibility = View.GONE
        requireView().findViewById<ListView>(R.id.listView).divider = DrawableBuilder()
                .solidColor(ContextCompat.getColor(view.context, R.color.base_divider_line_other)).build()
        requireView().findViewById<ListView>(R.id.listView).dividerHeight = DisplayUtils.dip2px(context, 1f)
        // The adapter starts with no data and receives the stored list right after it is attached.
        studyRankAdapter = StudyRankAdapter(context)
        requireView().findViewById<ListView>(R.id.listView).adapter = studyRankAdapter
        studyRankAdapter?.setNewData(lpStudyTimeRanks)
    }

    @SuppressLint("SetTextI18n")
    class StudyRankAdapter(context: Context?) : BaseAdapter<LPStudyUserStatus>(context, R.layout.bjysc_item_study_rank, null) {

        override fun convert(helper: ViewHolder, item: LPStudyUserStatus, i: Int) {
            val stateStr: String
            // Leave or hang-up takes priority over the active flag; both state views are disabled
            // so they draw their disabled look.
            if (item.isLeave == 1 || item.isHangUp == 1) {
                stateStr = context.getString(R.string.bjysc_study_room_study_seat_leave)
                helper.convertView.findViewById<StateTextView>(R.id.tvStudyStatus).isEnabled = false
                helper.convertView.findViewById<StateTextView>(R.id.tvStudyDuration).isEnabled = false
            } else {
                // Rows are reused, so views disabled for an earlier leaving user must be enabled
                // again here.
                helper.convertView.findViewById<StateTextView>(R.id.tvStudyStatus).isEnabled = true
                helper.convertView.findViewById<StateTextView>(R.id.tvStudyDuration).isEnabled = true
                // Active tutors show the helping text, other active users the seated text, and
                // inactive users the away-from-seat text.
                if (item.isActive == 1) {
                    stateStr = if (item.isTutor == 1) {
                        context.getString(R.string.bjysc_study_room_tutor_status_helping)
                    } else {
                        context.getString(R.string.bjysc_study_room_study_seat_up)
                    }
                } else {
                    stateStr = context.getString(R.string.bjysc_study_room_study_seat_down)
                }
            }
            helper.convertView.findViewById<StateTextView>(R.id.tvStudyStatus).text = stateStr
            helper.convertView.findViewById<TextView>(R.id.tvStudyUserName).text = item.userName
            helper.convertView.findViewById<StateTextView>(R.id.tvStudyDuration).text = convertTime(item.duration)
            // Ranks 1 to 3 show a badge drawable with no text; any other rank, for example 5,
            // clears the background and shows "5". Clearing matters because a reused row may still
            // carry a badge.
            when (item.rank) {
                1 -> {
                    helper.convertView.findViewById<TextView>(R.id.tvRank).setBackgroundResource(R.drawable.uibase_ic_study_rank_1)
                    helper.convertView.findViewById<TextView>(R.id.tvRank).text = ""
                }
                2 -> {
                    helper.convertView.findViewById<TextView>(R.id.tvRank).setBackgroundResource(R.drawable.uibase_ic_study_rank_2)
                    helper.convertView.findViewById<TextView>(R.id.tvRank).text = ""
                }
                3 -> {
                    helper.convertView.findViewById<TextView>(R.id.tvRank).setBackgroundResource(R.drawable.uibase_ic_study_rank_3)
                    helper.convertView.findViewById<TextView>(R.id.tvRank).text = ""
                }
                else -> {
                    helper.convertView.findViewById<TextView>(R.id.tvRank).background = null
                    helper.convertView.findViewById<TextView>(R.id.tvRank).text = item.rank.toString()
                }
            }
        }
    }

    fun setStudyRankList(lpStudyTimeRanks: List<LPStudyUserStatus>) {
        this.lpStudyTimeRanks = lpStudyTimeRanks
    }

    public override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        // Height is 330/376 of the screen height; a 1080 px screen gives 1080 * 330 / 376 = 947.9,
        // truncated to 947 px. Width is fixed at 320dp.
        windowParams.height = (DisplayUtils.getScreenHeightPixels(context) * 330f / 376).toInt()
        windowParams.width = DisplayUtils.dip2px(context, 320f)
        windowParams.gravity = Gravity.CENTER
    }
}
