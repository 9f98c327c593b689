/*
 * Builds a small two-row popup menu for the study room, with a quick-question row and a
 * question-record row, shown relative to an anchor view. Tapping a row passes its index (0 or 1)
 * to itemClickListener and then dismisses the popup. The constructor lays the rows out in a
 * ConstraintLayout and starts two subscriptions, which onDestroy disposes. Any tutor answer closes
 * the menu, and a Question_Record_Open event hides the red dot. addTextView hands that dot to the
 * constructor through the root layout's tag.
 */
package com.baijiayun.groupclassui.window.study

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.global.EventKey
import com.baijiayun.groupclassui.global.IRouter
import com.baijiayun.groupclassui.util.InteractiveUtils
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class QuestionSelectWindow: BaseAutoArrangePopupWindow {

    val router: IRouter
    private var disposableOfNewMsg: Disposable? = null
    private var disposableOfNewMsgClose: Disposable? = null
    var itemClickListener:OnItemClickListener? = null

    /**
     * hasDot only sets whether the second row's red dot starts visible; the dot itself is created
     * either way.
     */
    constructor(context: Context, router: IRouter,hasDot: Boolean) : super(context) {
        this.router = router

        val rootView = ConstraintLayout(context)
        directionMode = 1

        rootView.background = DrawableBuilder()
                .cornerRadius(context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke_10))
                .strokeWidth(1)
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_brand_container_color))
                .build()
        InteractiveUtils.setRoundCorner(rootView, context.resources.getDimension(R.dimen.bjy_base_common_bg_radius))
        // The first row has no row above it, so it pins to the parent's top, and it is the only
        // row that gets a divider.
        val view1 = addTextView(rootView, null, context.getString(R.string.bjysc_study_room_quick_question), true)
        view1.setOnClickListener {
            itemClickListener?.onItemClick(0)
            dismiss()
        }

        // Both rows pass a non-null showDot (false by default, hasDot here), so each row gets a
        // dot view. The root's tag ends up holding the second row's dot, because that call runs
        // last.
        val view2 = addTextView(rootView, view1, context.getString(R.string.bjysc_study_room_question_record),false,hasDot)
        view2.setOnClickListener {
            itemClickListener?.onItemClick(1)
            dismiss()
        }
        createView(rootView, false)

        // The emitted answer is not inspected: any tutor answer dismisses the menu on the main
        // thread.
        disposableOfNewMsg = router.liveRoom.studyRoomVM.observableOfTutorAnswer
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { tutorAnswerQuestionModel ->
                    dismiss()
                }

        // Only Question_Record_Open acts; every other DisplayStudyQuestion value is ignored.
        disposableOfNewMsgClose = router.getSubjectByKey(EventKey.DisplayStudyQuestion)
                .ofType(DisplayStudyQuestion::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { displayStudyQuestion: DisplayStudyQuestion ->
                    when(displayStudyQuestion){
                        DisplayStudyQuestion.Question_Record_Open->{
                            // The tag is the dot ImageView stored by addTextView, so opening the
                            // record hides the second row's dot.
                            if ( rootView.tag !== null) {
                                (rootView.tag as View).visibility = View.GONE
                            }
                        }
                        else -> {}
                    }
                }
    }

    /**
     * Rows stack vertically: each row's top links to the previous row's generated id, or to the
     * parent when topTextView is null.
     */
    private fun addTextView(container: ConstraintLayout,topTextView: TextView? = null,text:String,isAddDiv:Boolean = false,showDot:Boolean? = false):TextView {
        val itemTv = TextView(context)
        itemTv.id = View.generateViewId()
        itemTv.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_window_main_text_color))
        val layoutParams1 = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams1.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams1.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        if (topTextView == null) {
            layoutParams1.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        } else {
            layoutParams1.topToBottom = topTextView.id
        }
        val padding = DisplayUtils.dip2px(context, 8f)
        // With padding = 8dp, the text gets 16dp at the start and end and 8dp at the top and
        // bottom.
        itemTv.setPadding(padding * 2, padding, padding * 2, padding)
        itemTv.text = text
        // The normal state is an empty drawable; only the pressed state shows the theme product
        // colour.
        itemTv.background = StateListDrawableBuilder()
                .normal(DrawableBuilder().build())
                .pressed(DrawableBuilder()
                        .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_live_product_color))
                        .build()
                )
                .build()
        container.addView(itemTv, layoutParams1)

        // The 1dp divider hangs from the row's bottom, but it has no id, so the next row still
        // links to the text view.
        if (isAddDiv){
            val divTv = TextView(context)
            divTv.setBackgroundColor(ContextCompat.getColor(context, R.color.base_divider_line_other))
            val layoutParams2 = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 1f))
            layoutParams2.topToBottom = itemTv.id
            container.addView(divTv,layoutParams2)
        }

        if (null!==showDot) {
            val hasPointsImageView = ImageView(context)
            hasPointsImageView.id = View.generateViewId()
            hasPointsImageView.setImageResource(R.drawable.shape_red_exclamation)
            val size = DisplayUtils.dip2px(context, 6f)
            val layoutParams = ConstraintLayout.LayoutParams(size, size)
            layoutParams.topToTop = itemTv.id
            layoutParams.endToEnd = itemTv.id
            // With size 6dp and padding 8dp, marginEnd is 13dp and topMargin is 5dp. The dot spans
            // 13–19dp from the end and 5–11dp from the top, which centres it at (16dp, 8dp), the
            // corner where the text begins inside its padding.
            layoutParams.marginEnd = padding * 2 - size / 2
            layoutParams.topMargin = padding - size / 2
            // Each row that gets a dot overwrites this tag, so it always refers to the most
            // recently added dot.
            container.tag = hasPointsImageView
            hasPointsImageView.visibility = if (showDot == true) View.VISIBLE else View.GONE
            container.addView(hasPointsImageView, layoutParams)
        }
        return itemTv
    }

    override fun show(anchor: View?) {
        // Direction 1 matches the directionMode set in the constructor.
        showWithViewOfDirection(anchor, 1)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing both subscriptions stops later events from calling dismiss or touching the dot
        // view after the popup is destroyed.
        LPRxUtils.dispose(disposableOfNewMsg)
        LPRxUtils.dispose(disposableOfNewMsgClose)
    }


    interface OnItemClickListener{
        /**
         *0 答疑 1答疑记录
         */
        fun onItemClick(position:Int)
    }

    override fun initViewDataHashMap() {

    }
}
