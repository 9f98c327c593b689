/*
 * Builds a student picker inside the given container, with the room's online students in one list
 * and the chosen students in a second list. Selection changes reported by either adapter are
 * mirrored into the other adapter, and each handled change refreshes the selected-count label and
 * passes the chosen list to selectListener. Scrolling to the end of the student list asks the
 * online-user view model for more users, and its online-user stream then refills that list on the
 * main thread. createView must run before getSelectUsers or setSelectList, because both adapters
 * are lateinit; destroy ends the subscription and empties the container.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.disposables.Disposable
import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.global.IRouter
import com.baijiayun.livecore.models.imodels.IUserModel
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager
import io.reactivex.android.schedulers.AndroidSchedulers

class SbbStudentSelectView(val iRouter: IRouter, val contentContainer: FrameLayout) {
    private var lastVisibleItem = 0
    /**
     * Set when a load-more request is sent and cleared on the next online-user emission, so
     * repeated scroll events do not send repeated requests.
     */
    private var isLoading = false
    private lateinit var studentAdapter: SbbStudentAdapter
    private lateinit var studentSelectAdapter: SbbStudentAdapter
    private var disposableOfOnlineUser: Disposable? = null

    var selectListener: SelectListener? = null

    fun interface SelectListener {
        fun select(users: List<IUserModel>)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun createView() {
        // Clearing first keeps a second createView call from stacking another layout; because
        // inflate attaches to contentContainer, the findViewById calls below search the container.
        contentContainer.removeAllViews()
        val context = contentContainer.context
        val root = LayoutInflater.from(context)
            .inflate(R.layout.bjy_group_layout_sbb_student_select, contentContainer)
        val sbbStudentSelectCountText = root.findViewById<TextView>(R.id.sbb_student_select_count_tv)
        val sbbStudentCountText = root.findViewById<TextView>(R.id.sbb_student_count_tv)
        val sbbStudentRecyclerView = root.findViewById<RecyclerView>(R.id.sbb_student_recycler_view)
        val sbbStudentSelectRecyclerView =
            root.findViewById<RecyclerView>(R.id.sbb_student_select_recycler_view)
        val sbbNoStudentIv = root.findViewById<ImageView>(R.id.sbb_no_student_iv)
        val sbbNoStudentTv = root.findViewById<TextView>(R.id.sbb_no_student_tv)
        val students = iRouter.liveRoom.onlineUserVM.studentList
        sbbStudentSelectCountText.text = context.getString(R.string.bjy_group_sbb_student_select_count, 0)
        sbbStudentCountText.text = context.getString(R.string.bjy_group_sbb_student_count, students.size)
        sbbStudentRecyclerView.layoutManager = LinearLayoutWrapManager(context)
        sbbStudentSelectRecyclerView.layoutManager = LinearLayoutWrapManager(context)
        // The adapter gets a snapshot copy made by toList, so it does not hold the view model's
        // list directly.
        studentAdapter = SbbStudentAdapter(students.toList(), false)
        // The selected list starts empty and is marked by the true flag, while the student list
        // uses false.
        studentSelectAdapter = SbbStudentAdapter(mutableListOf(), true)
        sbbStudentRecyclerView.adapter = studentAdapter
        sbbStudentSelectRecyclerView.adapter = studentSelectAdapter

        studentAdapter.setOnSelectListener(object : SbbStudentAdapter.OnSelectListener {
            override fun select(userModel: IUserModel, isSelected: Boolean) {
                if (isSelected) {
                    // Selecting a row in the student list adds that user to the selected list, and
                    // unselecting removes it.
                    studentSelectAdapter.notifyItemInserted(userModel)
                } else {
                    studentSelectAdapter.notifyItemRemoved(userModel)
                }
                sbbStudentSelectCountText.text =
                    context.getString(R.string.bjy_group_sbb_student_select_count, studentSelectAdapter.itemCount)
                selectListener?.select(studentSelectAdapter.studentList)
            }

            // Batch removals only update the selected adapter; the count label and selectListener
            // are not refreshed here.
            override fun unSelect(users: List<IUserModel>) {
                studentSelectAdapter.notifyItemRemoved(users)
            }

        })
        studentSelectAdapter.setOnSelectListener(object : SbbStudentAdapter.OnSelectListener {
            override fun select(userModel: IUserModel, isSelected: Boolean) {
                // A change in the selected list is reflected back onto the matching row of the
                // student list.
                studentAdapter.notifyItemChanged(userModel)
                sbbStudentSelectCountText.text =
                    context.getString(R.string.bjy_group_sbb_student_select_count, studentSelectAdapter.itemCount)
                selectListener?.select(studentSelectAdapter.studentList)
            }

            override fun unSelect(users: List<IUserModel>) {
            }
        })
        root.findViewById<View>(R.id.sbb_student_clear_iv).setOnClickListener {
            // Both adapters are cleared, so the label shows the selected adapter's item count
            // after the clear.
            studentSelectAdapter.clear()
            studentAdapter.clear()
            sbbStudentSelectCountText.text =
                context.getString(R.string.bjy_group_sbb_student_select_count, studentSelectAdapter.itemCount)
            selectListener?.select(studentSelectAdapter.studentList)
        }
        // Load more online users once the last item becomes visible while scrolling down
        sbbStudentRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls (dy > 0) can trigger loading.
                if (dy > 0) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutWrapManager
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    if (!isLoading) {
                        // With 20 loaded students, loading starts once position 19 becomes the
                        // last visible item.
                        if (lastVisibleItem == studentAdapter.itemCount - 1) {
                            isLoading = true
                            iRouter.liveRoom.onlineUserVM.loadMoreUser()
                            studentAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        })
        // Disposing the previous subscription leaves only one active subscription when createView
        // runs again.
        LPRxUtils.dispose(disposableOfOnlineUser)
        disposableOfOnlineUser = iRouter.liveRoom.onlineUserVM.observableOfOnlineUser.observeOn(AndroidSchedulers.mainThread()).subscribe {
            isLoading = false
            // Each emission replaces the list with a fresh snapshot, and the empty-state views
            // follow the adapter's new list.
            studentAdapter.setData(iRouter.liveRoom.onlineUserVM.studentList.toList())
            if (studentAdapter.studentList.isEmpty()) {
                sbbNoStudentIv.visibility = View.VISIBLE
                sbbNoStudentTv.visibility = View.VISIBLE
            } else {
                sbbNoStudentIv.visibility = View.GONE
                sbbNoStudentTv.visibility = View.GONE
            }
        }
        // This sets the initial empty state from the list read at creation, before any emission
        // arrives.
        if (students.isEmpty()) {
            sbbNoStudentIv.visibility = View.VISIBLE
            sbbNoStudentTv.visibility = View.VISIBLE
        } else {
            sbbNoStudentIv.visibility = View.GONE
            sbbNoStudentTv.visibility = View.GONE
        }
    }

    fun destroy() {
        // Disposing the subscription stops emissions from reaching views that are about to be
        // removed.
        LPRxUtils.dispose(disposableOfOnlineUser)
        contentContainer.removeAllViews()
    }

    /**
     * Returns the selected adapter's list; calling this before createView throws, because
     * studentSelectAdapter is still uninitialized.
     */
    fun getSelectUsers(): List<IUserModel> {
        return studentSelectAdapter.studentList
    }

    fun setSelectList(selectList: List<IUserModel>) {
        // The same list goes to both adapters, so the chosen students fill the selected list and
        // are also passed to the student list.
        studentSelectAdapter.setSelectList(selectList)
        studentAdapter.setSelectList(selectList)
    }
}
