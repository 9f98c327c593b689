/*
 * A bottom dialog lists room users so one can be picked for an at-mention. ChatUsersPresenter
 * loads users page by page and calls back notifyDataChanged to refresh ChatUserAdapter. Scrolling
 * near the list end asks for another page, and the search box sends a name to searchByName.
 * Picking a user stores it in the router's chooseAtUser and closes the dialog. onViewCreated hands
 * the router to the presenter, and setWindowParams later reads it back from there.
 */
package com.baijiayun.liveuibase.chat

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.chat.privatechat.ChatUserAdapter
import com.baijiayun.liveuibase.chat.privatechat.ChatUsersContract
import com.baijiayun.liveuibase.chat.privatechat.ChatUsersPresenter
import com.baijiayun.liveuibase.databinding.BjyBaseFragmentChooseAtuserBinding
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.utils.getDp
import com.baijiayun.liveuibase.utils.getScreenHeight

class ChooseAtUserDialog : BaseDialogFragment(), ChatUsersContract.View {

    /**
     * Bound lazily to contentView, so it must first be read only after the content view exists.
     */
    private val binding: BjyBaseFragmentChooseAtuserBinding by lazy {
        BjyBaseFragmentChooseAtuserBinding.bind(
            contentView
        )
    }

    private val presenter: ChatUsersPresenter by lazy {
        ChatUsersPresenter(this, true)
    }
    private val adapter: ChatUserAdapter by lazy {
        ChatUserAdapter(context, presenter)
    }

    /**
     * Paging state refreshed on each scroll-state change; with 20 items and last visible index 15,
     * 20 <= 15 + 5 triggers loadMore, while index 14 gives 20 <= 19 and does not.
     */
    private var totalItemCount = 0
    private var lastVisibleItem = 0
    private val visibleThreshold = 5

    override fun getLayoutId(): Int {
        return R.layout.bjy_base_fragment_choose_atuser
    }

    /**
     * Left empty; all setup happens in onViewCreated.
     */
    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {}


    /**
     * Called by the presenter through the contract; it redraws the whole list.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun notifyDataChanged() {
        adapter.notifyDataSetChanged()
    }

    /**
     * The contract's private-chat callbacks have no role in this dialog.
     */
    override fun privateChatUserChanged(isEmpty: Boolean) {}

    override fun showPrivateChatLabel(chatName: String?) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assumes the host activity is a LiveRoomBaseActivity; the !! throws if the fragment has
        // no activity.
        val router = (activity as LiveRoomBaseActivity?)!!.routerListener
        // In EE mode the layout's own title with a close button is shown; the base title bar is
        // hidden in every mode.
        if (router.isLiveEE) {
            binding.titleContainer.visibility = View.VISIBLE
            binding.dialogTitleTv.setText(R.string.bjy_base_choose_you_want_at)
            binding.dialogCloseContainer.setOnClickListener { dismissAllowingStateLoss() }
        }
        hideTitleBar()
        // The router goes to the presenter before the first loadMore and subscribe, which work
        // through it.
        presenter.setRouter(router)
        presenter.loadMore()
        setPresenter(presenter)
        presenter.subscribe()
        adapter.setItemClickListener { _, user, _ ->
            router.chooseAtUser.value = user
            dismissAllowingStateLoss()
        }
        binding.recyclerView.layoutManager =
            LinearLayoutWrapManager(activity)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Only scroll-state changes are checked, not every scrolled pixel.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val layout = recyclerView.layoutManager as LinearLayoutManager
                totalItemCount = layout.itemCount
                lastVisibleItem = layout.findLastVisibleItemPosition()
                // The isLoading check keeps one page request in flight at a time.
                if (!presenter.isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    presenter.loadMore()
                }
            }

        })
        val searchContainerBg = DrawableBuilder()
            .solidColor(
                ContextCompat.getColor(
                    view.context,
                    R.color.base_main_color_layer_10
                )
            )
            .cornerRadius(
                view.context.resources
                    .getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)
            )
            .build()

        binding.userSearchContainer.background = searchContainerBg
        // Clearing the text makes the TextWatcher hide this button again.
        binding.closeIv.setOnClickListener {
            binding.userSearchEt.setText("")
        }
        // Searches only on the keyboard's search action. Returning false leaves the editor's
        // default handling in place.
        binding.userSearchEt.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                presenter.searchByName(binding.userSearchEt.getText().toString())
                val imm =
                    activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm.isActive) {
                    imm.hideSoftInputFromWindow(binding.userSearchEt.getWindowToken(), 0)
                }
            }
            false
        })
        binding.userSearchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear button shows only while the box holds text.
                binding.closeIv.visibility =
                    if (s == null || s.isEmpty()) View.GONE else View.VISIBLE
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        // In EE mode the dialog fills the screen below the main video, e.g. 2000 px screen minus
        // 600 px video gives 1400 px; otherwise it is 228 dp tall.
        if (presenter.router.isLiveEE) {
            windowParams.height = getScreenHeight(context!!) - context!!.resources
                .getDimensionPixelSize(R.dimen.bjy_base_ee_main_video_height)
        } else {
            windowParams.height = getDp(228f).toInt()
        }
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.BOTTOM
        windowParams.windowAnimations = R.style.BJYBaseSendMsgDialogAnim
    }

    /**
     * Passes the presenter to the base dialog's presenter handling.
     */
    override fun setPresenter(presenter: ChatUsersContract.Presenter?) {
        super.setBasePresenter(presenter)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
