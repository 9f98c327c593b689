/*
 * Renders the live-room chat list for the pad layout, backed by an activity-scoped ChatViewModel,
 * together with pinned (sticky) messages, private-chat and filter banners, a quote bar, a lottery
 * command bubble with countdown and a translation language picker. observeActions registers
 * navigateToMainObserver, and when actionNavigateToMain emits true, initSuccess attaches the
 * adapter and subscribes to the view-model and router LiveData. init only wires views and
 * listeners. MessageAdapter keeps no list of its own: every bind reads count and messages from
 * chatViewModel and builds spans through getMixText, handleAtUser and getRewardText. The four
 * observers registered with observeForever are removed in onDestroyView.
 */
package com.baijiayun.liveuibase.chat

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.util.Linkify
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.reactivex.schedulers.Schedulers
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.LPMessageModel
import com.baijiayun.livecore.models.LPMessageReferenceModel
import com.baijiayun.livecore.models.LPUserModel
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.livecore.models.imodels.IUserModel
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil
import com.baijiayun.livecore.utils.CommonUtils
import com.baijiayun.livecore.utils.LPChatMessageParser
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.chat.preview.ChatPictureViewFragment
import com.baijiayun.liveuibase.chat.preview.ChatPictureViewPresenter
import com.baijiayun.liveuibase.chat.preview.ChatSavePicDialogFragment
import com.baijiayun.liveuibase.chat.preview.ChatSavePicDialogPresenter
import com.baijiayun.liveuibase.databinding.ItemPadChatBinding
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.FileUtil
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.atMostViewSize
import com.baijiayun.liveuibase.utils.dp
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.utils.isAdmin
import com.baijiayun.liveuibase.utils.isOnlyEmojis
import com.baijiayun.liveuibase.widgets.RoundImageView
import com.baijiayun.liveuibase.widgets.chat.BitmapCropTarget
import com.baijiayun.liveuibase.widgets.chat.CenterImageSpan
import com.baijiayun.liveuibase.widgets.chat.ChatImageUtil
import com.baijiayun.liveuibase.widgets.chat.ChatImgSaveModel
import com.baijiayun.liveuibase.widgets.chat.ChatMessageView
import com.baijiayun.liveuibase.widgets.chat.GifCropTarget
import com.baijiayun.liveuibase.widgets.chat.RadiusBackgroundSpan
import com.baijiayun.liveuibase.widgets.chat.TextLineHeightSpan
import com.baijiayun.liveuibase.widgets.chat.URLImageParser
import com.baijiayun.liveuibase.widgets.courseware.models.UploadingImageModel
import com.baijiayun.liveuibase.widgets.dialog.ReportDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * Also acts as the ChatMessageView listener, so each bound ChatMessageView routes long presses to
 * showMenu below.
 */
class ChatPadFragment : BasePadFragment(), ChatMessageView.IChatMessageListener {

    /**
     * View-type ids returned by getItemViewType and matched in onCreateViewHolder: 1 selects the
     * image holder and 0 the text holder.
     */
    private val MESSAGE_TYPE_IMAGE = 1
    private var MESSAGE_TYPE_TEXT = 0

    /**
     * Assigned in init from the activity's ViewModelProvider, so every fragment in the same
     * activity gets this instance; it stays unassigned if init runs while detached from an
     * activity.
     */
    lateinit var chatViewModel: ChatViewModel

    private lateinit var recyclerView: RecyclerView
    private lateinit var failedColorDrawable: ColorDrawable
    private lateinit var sendMessageBtn: TextView
    /**
     * Last adapter position handed to onBindViewHolder; notifyDataSetChangeObserver compares it
     * with the message count to judge whether the user is reading near the bottom.
     */
    private var currentPosition = 0

    private lateinit var stickyContainer: ConstraintLayout
    private lateinit var stickyPackUp: ImageView
    private lateinit var stickyItemContainerScroller: ScrollView
    private lateinit var stickyItemContainer: LinearLayout
    /**
     * stickyItems holds one view wrapper per entry of stickyMessages, in the same order; both are
     * rebuilt together by setChatSticky.
     */
    private val stickyItems = arrayListOf<StickyItemLinearLayout>()
    /**
     * Pinned messages, newest first because addSticky inserts at index 0; addSticky stops at three
     * entries.
     */
    private val stickyMessages = arrayListOf<LPMessageModel>()
    /**
     * Warning label shown briefly by startStickyWarningAnim when a fourth pin is attempted.
     */
    private lateinit var stickyOutOfThree: TextView

    private lateinit var messageReminderContainer: LinearLayout

    private val messageAdapter: MessageAdapter by lazy { MessageAdapter() }

    /**
     * True while the sticky panel is expanded; setChatSticky passes it back to setChatStickyState,
     * so a rebuild keeps the panel expanded or collapsed as it was.
     */
    private var isDetail = false

    /**
     * Lazy so that the instance registered in observeActions is the same one removed in
     * onDestroyView; removeObserver matches by instance, and a new lambda would leave the old one
     * attached.
     */
    private val navigateToMainObserver by lazy {
        Observer<Boolean> {
            // Adapter, layout manager and data observers are attached only here; until then the
            // RecyclerView has no adapter.
            if (it == true) {
                initSuccess()
            }
        }
    }

    /**
     * Notifies a single inserted row and refreshes the "no message" label from the live count, so
     * the label hides as soon as the first message arrives.
     */
    private val notifyItemInsertObserver by lazy {
        Observer<Int> {
            if (null != it) {
                messageAdapter.notifyItemInserted(it)
                noMessageTv.visibility = if (chatViewModel.count > 0) View.GONE else View.VISIBLE
            }
        }
    }
    /**
     * Rebinds one row when the view model reports a change at that index; null emissions are
     * ignored.
     */
    private val notifyItemChangeObserver by lazy {
        Observer<Int> {
            if (null != it) {
                messageAdapter.notifyItemChanged(it)
            }
        }
    }
    /**
     * Runs on every full data refresh: stops the pull-to-refresh spinner, decides whether the
     * new-message reminder should stay, rebinds everything and scrolls to the last row.
     */
    private val notifyDataSetChangeObserver by lazy {
        Observer<Unit> {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            // isNotified true means the user has already seen the new messages, so the reminder is
            // left alone.
            val receivedNewMsgNum = chatViewModel.receivedNewMsgNum
            var isNotified = false
            // decide whether the new message reminder should show
            if (routerViewModel.action2Chat.value == true) {
                // The user's own message counts as seen; otherwise the user counts as at the
                // bottom when the last bound row is one of the last two. Example: count 20,
                // currentPosition 18 gives 18 >= 18, so with receivedNewMsgNum 3 the reminder is
                // suppressed.
                if (chatViewModel.receiveMsgType == ChatViewModel.MsgType.Me) {
                    isNotified = true
                } else if (currentPosition >= chatViewModel.count - 2 && receivedNewMsgNum > 0) {
                    isNotified = true
                }
                // Reset only while the chat panel is open, so the next refresh starts from None;
                // with the panel closed isNotified stays false.
                chatViewModel.receiveMsgType = ChatViewModel.MsgType.None
            }

            // With show true the container appears only when receivedNewMsgNum is above zero;
            // otherwise showMessageReminder hides it and zeroes the counters.
            if (!isNotified) showMessageReminder(true)

            messageAdapter.notifyDataSetChanged()
            if (routerViewModel.showAtUserReminder.value != null) {
                val checkPos = routerViewModel.showAtUserReminder.value
            }
            // The isInitialized check guards refreshes that arrive before init has assigned
            // recyclerView.
            if (::recyclerView.isInitialized && messageAdapter.itemCount > 0) {
                val layoutManager = recyclerView.layoutManager
                // initSuccess installs a LinearLayoutWrapManager, so this branch normally jumps
                // straight to the last row with zero offset; any other manager gets a smooth
                // scroll.
                if (layoutManager is LinearLayoutWrapManager)
                    layoutManager.scrollToPositionWithOffset(messageAdapter.itemCount - 1, 0)
                else
                    recyclerView.smoothScrollToPosition(messageAdapter.itemCount - 1)
            }
            noMessageTv.visibility = if (chatViewModel.count > 0) View.GONE else View.VISIBLE
        }
    }
    /**
     * Uses the default pattern and locale; getMessageTime formats each message time with it.
     */
    private val simpleDataFormat by lazy { SimpleDateFormat() }

    /**
     * Matches a bracketed token made of ASCII letters, digits or CJK unified ideographs, such as
     * "[smile]". Only tokens that are keys of chatViewModel.expressions are replaced or stripped.
     */
    private val emojiPattern = Pattern.compile("\\[[a-zA-Z0-9\u4e00-\u9fa5]+]")
    private val atPattern = Pattern.compile("@[^\\t^@]*\\t")

    /**
     * One shared instance: showMenu overwrites it on each quote before publishing it to
     * routerViewModel.referenceModel.
     */
    private val referenceModel by lazy { LPMessageReferenceModel() }
    private lateinit var noMessageTv: TextView
    /**
     * Each of these is disposed before it is replaced and again in onDestroyView.
     */
    private var lotteryTimerDispose: Disposable? = null
    private var savePictureDisposable: Disposable? = null

    /**
     * Target language code for translation; init sets it to the device locale's language and the
     * language menu replaces it. onBindViewHolder falls back to "zh" when it is blank.
     */
    private lateinit var languageTranslateTo: String
    /**
     * Pairs of a language code sent to the translation request and a display label. The list order
     * is the menu order, so the menu position is an index into this list.
     */
    private val supportTranslateLanguageArray by lazy {
        listOf(
            Pair("hkm", resources.getString(R.string.bjy_live_translate_language_cambodian)),
            Pair("en", resources.getString(R.string.bjy_live_translate_language_english)),
            Pair("jp", resources.getString(R.string.bjy_live_translate_language_japanese)),
            Pair("vie", resources.getString(R.string.bjy_live_translate_language_vietnamese)),
            Pair("id", resources.getString(R.string.bjy_live_translate_language_indonesian)),
            Pair("zh", resources.getString(R.string.bjy_live_translate_language_simplified_chinese)),
            Pair("cht", resources.getString(R.string.bjy_live_translate_language_traditional_chinese))
        )
    }

    companion object {
        fun newInstance() = ChatPadFragment()
    }

    /**
     * Layout inflated by BasePadFragment for this fragment.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_pad_chat_list
    }

    /**
     * Looks up views and wires click handlers. Data observation is deferred to initSuccess, which
     * runs once the router signals the main screen is ready.
     */
    override fun init(view: View) {
        activity?.let {
            // The factory runs only when the activity has no ChatViewModel yet; otherwise the
            // existing instance is returned.
            chatViewModel = ViewModelProvider(it, BaseViewModelFactory {
                ChatViewModel(routerViewModel)
            })[ChatViewModel::class.java]
        }
        languageTranslateTo = Locale.getDefault().language
        recyclerView = view.findViewById(R.id.chat_recycler_view) as RecyclerView
        stickyContainer = view.findViewById(R.id.fragment_chat_sticky_container) as ConstraintLayout
        stickyPackUp = stickyContainer.findViewById(R.id.fragment_chat_sticky_pack_up) as ImageView
        stickyItemContainerScroller = stickyContainer.findViewById(R.id.fragment_chat_sticky_scroll_container) as ScrollView
        stickyItemContainer = stickyContainer.findViewById(R.id.fragment_chat_sticky_item_container) as LinearLayout
        stickyOutOfThree = view.findViewById(R.id.fragment_chat_sticky_out_of_3) as TextView
        // Hidden until notifyStickyMessage delivers a non-empty list.
        stickyContainer.visibility = View.GONE
        messageReminderContainer = view.findViewById(R.id.activity_live_room_new_message_reminder_container) as LinearLayout
        messageReminderContainer.background = DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
            .cornerRadius(requireContext().resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build()
        // Tapping the reminder jumps to the newest message and clears both the unread count and
        // the red point.
        messageReminderContainer.setOnClickListener {
            if (chatViewModel.count > 0) {
                recyclerView.smoothScrollToPosition(chatViewModel.count - 1)
            }
            chatViewModel.receivedNewMsgNum = 0
            chatViewModel.redPointNumber.value = 0
        }

        // Created only when a context exists; it is used as the placeholder and error drawable for
        // every chat image.
        if (context != null) {
            failedColorDrawable = ColorDrawable(ContextCompat.getColor(context!!, R.color.live_half_transparent))
        }

        sendMessageBtn = view.findViewById(R.id.send_message_btn) as TextView
        sendMessageBtn.background = getInputBG()
        // The emitted value is just a trigger; an empty string opens the send-message screen with
        // no prefilled text.
        sendMessageBtn.setOnClickListener {
            routerViewModel.actionShowSendMessageFragment.value = ""
        }
        // Closes the chat panel; initSuccess makes this button visible only in Single or OneOnOne
        // rooms on non-pad devices.
        requireView().findViewById<TextView>(R.id.send_message_btn_back).setOnClickListener {
            routerViewModel.action2Chat.value = false
        }
        requireView().findViewById<TextView>(R.id.fragment_chat_private_end_btn).setOnClickListener {
            // Clearing privateChatUser also fires the privateChatUser observer set up in
            // initSuccess, which hides the private banner.
            context?.let {
                routerViewModel.privateChatUser.value = null
                showToastMessage(it.getString(R.string.live_room_private_chat_cancel))
                messageAdapter.notifyDataSetChanged()
            }
        }
        requireView().findViewById<TextView>(R.id.fragment_chat_filter_close).setOnClickListener {
            filterMessage(false)
        }
        requireView().findViewById<TextView>(R.id.chat_private_start).setOnClickListener {
            // The flag is set before the emission that opens the send-message screen, so it is
            // already in place when that screen opens.
            routerViewModel.choosePrivateChatUser = true
            routerViewModel.actionShowSendMessageFragment.value = ""
        }
        requireView().findViewById<TextView>(R.id.chat_private_start).background = getInputBG()
        noMessageTv = view.findViewById(R.id.chat_no_message_tv) as TextView
        // Tapping the lottery command bubble sends the displayed command text as a normal chat
        // message.
        requireView().findViewById<ConstraintLayout>(R.id.fragment_chat_command_bubble_container).setOnClickListener {
            routerViewModel.liveRoom.chatVM.sendMessage(requireView().findViewById<TextView>(R.id.tvCommand).text.toString())
        }
        // Rounded brand-container background with a 1px stroke for the command bubble.
        requireView().findViewById<ConstraintLayout>(R.id.fragment_chat_command_bubble_container).background = DrawableBuilder()
            .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color))
            .cornerRadius(requireContext().resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
            .strokeWidth(1)
            .strokeColor(ContextCompat.getColor(requireContext(), R.color.base_bg_stroke))
            .build()
        // The translation language button exists only when the partner config enables chat
        // translation.
        requireView().findViewById<ImageView>(R.id.language_select_btn).visibility =
            if (routerViewModel.liveRoom.partnerConfig.isEnableChatTranslation) {
                View.VISIBLE
            } else {
                View.GONE
            }
        requireView().findViewById<ImageView>(R.id.language_select_btn).setOnClickListener {
            // The button stays selected while the popup is open; the dismiss listener below clears
            // it.
            requireView().findViewById<ImageView>(R.id.language_select_btn).isSelected = true
            val languageSelectMenu = PopupWindow(context)
            languageSelectMenu.isFocusable = true
            // The popup is 100dp wide; the same 100dp is used as the left offset below, so the
            // popup's right edge lines up with the button's left edge.
            languageSelectMenu.width = DisplayUtils.dip2px(requireContext(), 100f)
            languageSelectMenu.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            languageSelectMenu.height = ViewGroup.LayoutParams.WRAP_CONTENT
            languageSelectMenu.setOnDismissListener {
                requireView().findViewById<ImageView>(R.id.language_select_btn).isSelected = false
            }
            val adapter = LanguageSelectMenuAdapter(requireContext())
            val list = ListView(context)
            val corlorDrawable = GradientDrawable()
            corlorDrawable.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(list.context, R.attr.base_theme_window_bg_color))
            corlorDrawable.cornerRadius = 3f
            corlorDrawable.setStroke(1, ContextCompat.getColor(requireContext(), R.color.base_bg_stroke_10))
            list.background = corlorDrawable
            list.adapter = adapter
            list.dividerHeight = 0
            // A tap stores the chosen code through the adapter (which redraws the check marks) and
            // closes the menu.
            list.setOnItemClickListener { _, _, position, _ ->
                adapter.updateTranslateLanguage(supportTranslateLanguageArray[position].first)
                languageSelectMenu.dismiss()
            }
            languageSelectMenu.contentView = list
            val location = intArrayOf(0, 0)
            requireView().findViewById<ImageView>(R.id.language_select_btn).getLocationOnScreen(location)
            // The list is measured before it is shown so its height is known; index 1 of the
            // returned size is used as that height.
            val popWindowViewSize = list.atMostViewSize()
            // Opens the popup above the button. Example: button at screen (800, 600), measured
            // height 200 and 100dp = 300px gives top-left (500, 395), the extra 5px keeping a gap.
            languageSelectMenu.showAtLocation(
                requireView().findViewById<ImageView>(R.id.language_select_btn),
                Gravity.NO_GRAVITY,
                location[0] - DisplayUtils.dip2px(requireContext(), 100f),
                location[1] - popWindowViewSize[1] - 5
            )
        }
        // Pull-to-refresh loads older whisper messages; it starts disabled and the privateChatUser
        // observer enables it only in private-chat mode.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            chatViewModel.loadMoreWhisperList()
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isEnabled = false
        initReference()
        if (routerViewModel.liveRoom.chatVM.enableUserAtUser())
            // Mention highlighting and the "someone mentioned you" banner are set up only when the
            // room allows users to mention each other.
            initAtUser()
    }

    /**
     * Wires the mention banner. routerViewModel.showAtUserReminder holds the adapter position of a
     * message that mentions the user, or -1 when there is none.
     */
    private fun initAtUser() {
        requireView().findViewById<LinearLayout>(R.id.bjy_base_someone_at_you_container).background = DrawableBuilder()
            .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
            .cornerRadius(requireContext().resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
            .build()
        routerViewModel.showAtUserReminder.observe(this, Observer {
            // Any value of zero or more shows the banner; -1 hides it.
            requireView().findViewById<LinearLayout>(R.id.bjy_base_someone_at_you_container).visibility = if (it < 0) View.GONE else View.VISIBLE
        })
        requireView().findViewById<LinearLayout>(R.id.bjy_base_someone_at_you_container).setOnClickListener {
            // Scrolls only when the stored position lies between 1 and itemCount - 1; in every
            // case the reminder is then reset to -1, which hides the banner.
            val checkPos = routerViewModel.showAtUserReminder.value
            if (checkPos != null) {
                if (checkPos > 0 && checkPos < messageAdapter.itemCount)
                    if (::recyclerView.isInitialized && messageAdapter.itemCount > 0) {
                        recyclerView.smoothScrollToPosition(checkPos)
                    }
            }
            routerViewModel.showAtUserReminder.value = -1
        }
        // While the chat is at its bottom state (action2ChatBottom true), each scroll checks
        // whether the mentioned message has come into view.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (routerViewModel.action2ChatBottom.value == true) {
                    checkAtUserMessageVisible()
                }
            }
        })
    }

    /**
     * Clears the mention reminder once its message is on screen. Example: visible rows 10..15 and
     * a stored position of 12 set it to -1; 16 leaves it. The cast requires the recycler's layout
     * manager to be a LinearLayoutManager.
     */
    private fun checkAtUserMessageVisible() {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        val checkPos = routerViewModel.showAtUserReminder.value
        if (checkPos != null) {
            if (checkPos in firstVisibleItemPosition..lastVisibleItemPosition) {
                routerViewModel.showAtUserReminder.value = -1
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initReference() {
        // Returning true consumes every touch on the bar, so taps do not fall through to the chat
        // list beneath it.
        requireView().findViewById<View>(R.id.layout_reference).setOnTouchListener { _, _ ->
            // consume touches on the reference bar
            true
        }
        // Only the top corners are rounded (2dp), so the bar sits flush on whatever lies below it.
        requireView().findViewById<View>(R.id.layout_reference).background = DrawableBuilder()
            .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_blackboard_color))
            .cornerRadii(2f.dp.toInt(), 2f.dp.toInt(), 0, 0)
            .strokeColor(ContextCompat.getColor(requireContext(), R.color.base_bg_stroke))
            .strokeWidth(1)
            .build()
        requireView().findViewById<View>(R.id.layout_reference).findViewById<ImageView>(R.id.close_iv).setOnClickListener {
            // Closing the bar publishes null, which runs the hidden branch of the observer below.
            routerViewModel.referenceModel.value = null
        }
        requireView().findViewById<View>(R.id.layout_reference).findViewById<TextView>(R.id.content_tv).maxLines = 2
        requireView().findViewById<View>(R.id.layout_reference).findViewById<TextView>(R.id.content_tv).ellipsize = TextUtils.TruncateAt.END
        routerViewModel.referenceModel.observe(this, Observer {
            // No quote: hide the bar and re-enable private chat unless the user is muted or, under
            // an all-chat ban, cannot whisper the teacher. With a quote, private chat stays
            // disabled.
            if (it?.first == null) {
                requireView().findViewById<View>(R.id.layout_reference).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.chat_private_start).isEnabled =
                    !chatViewModel.isSelfForbidden && (if (routerViewModel.liveRoom.chatVM.forbidAllChatStatus) chatViewModel.canWhisperTeacherInForbidAllMode() else true)
            } else {
                requireView().findViewById<View>(R.id.layout_reference).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.layout_reference).findViewById<TextView>(R.id.name_tv).text =
                    it.first?.from?.name ?: ""
                requireView().findViewById<View>(R.id.layout_reference).findViewById<TextView>(R.id.content_tv).text = it.second ?: ""
                requireView().findViewById<TextView>(R.id.chat_private_start).isEnabled = false
            }
        })
    }

    /**
     * Shows the private-chat banner for the given user. It does nothing when whispering is
     * disabled or the fragment is detached.
     */
    private fun showHavingPrivateChat(model: IUserModel) {
        if (!routerViewModel.liveRoom.chatVM.isLiveCanWhisper) {
            return
        }
        if (context == null) {
            return
        }
        requireView().findViewById<RelativeLayout>(R.id.fragment_chat_private_status_container).visibility = View.VISIBLE
        val text = getString(R.string.live_private_chat) + model.name
        val ssb = SpannableString(text)
        // Colors from index 3 to the end in the product color, so with a three-character label
        // only the user's name is tinted; the length check keeps setSpan within the text.
        if (text.length >= 3) {
            ssb.setSpan(ForegroundColorSpan(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)),
                3, text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        requireView().findViewById<TextView>(R.id.fragment_chat_private_user).text = ssb
    }

    private fun showNoPrivateChat() {
        requireView().findViewById<RelativeLayout>(R.id.fragment_chat_private_status_container).visibility = View.GONE
    }

    /**
     * Builds display text for a message: each known emoji token becomes a CenterImageSpan sized to
     * the TextView's text size, then handleAtUser styles mentions. Example: "hi [smile]" with
     * "[smile]" known gets an image span over indices 3 to 10. Animated emoji drawables and their
     * parsers are handed to the holder so onViewRecycled can release them.
     */
    private fun getMixText(srcText: String, imageView: TextView, textViewHolder: TextViewHolder? = null, messageModel: IMessageModel? = null, position: Int = -1): SpannableStringBuilder {
        val ssb = SpannableStringBuilder.valueOf(srcText)
        val matcher = emojiPattern.matcher(ssb.toString())
        var emojis: MutableList<URLImageParser.GlideGifDrawable>? = null
        var imageParser: MutableList<URLImageParser>? = null
        // Matches run on the unmodified string; spans do not change the text, so matcher offsets
        // stay valid for ssb.
        while (matcher.find()) {
            val temp = matcher.group()
            if (chatViewModel.expressions.containsKey(temp)) {
                val emojiParser = URLImageParser(imageView, imageView.textSize)
                val d1 = emojiParser.getDrawable(chatViewModel.expressions[temp])
                val span = CenterImageSpan(d1, DynamicDrawableSpan.ALIGN_BASELINE)
                ssb.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

                ssb.removeSpan(temp)
                // Gif drawables are collected only for list rows (a holder was passed); sticky
                // items and the quote bar pass no holder and keep nothing.
                if (textViewHolder != null && d1 is URLImageParser.GlideGifDrawable) {
                    if (emojis == null) {
                        emojis = mutableListOf()
                    }
                    emojis.add(d1)
                    if (imageParser == null) {
                        imageParser = mutableListOf()
                    }
                    imageParser.add(emojiParser)
                }
            }
        }
        // Given the same srcText and ssb, so its matcher offsets also line up with this builder.
        handleAtUser(srcText, messageModel, ssb, position)
        if (emojis != null && imageParser != null && textViewHolder != null) {
            textViewHolder.setGifCache(emojis, imageParser)
        }
        return ssb
    }

    /**
     * Returns the message text with every known emoji token removed, so only words are sent for
     * translation. Example: "[smile]hello" becomes "hello", while an unknown "[abc]" stays. An
     * empty result also hides the translate button in onBindViewHolder.
     */
    private fun getTranslateText(srcText: String): String {
        var translateText = srcText
        val matcher = emojiPattern.matcher(srcText)
        while (matcher.find()) {
            val temp = matcher.group()
            if (chatViewModel.expressions.containsKey(temp)) {
                translateText = translateText.replace(temp, "", false)
            }
        }
        return translateText
    }

    /**
     * Highlights mention chips in a message and records where the current user was mentioned. Own
     * messages show every listed mention; others only when the list contains "all" or the current
     * user's number.
     */
    private fun handleAtUser(srcText: String, messageModel: IMessageModel?, ssb: SpannableStringBuilder, position: Int): SpannableStringBuilder {
        if (null != messageModel && messageModel.atUserList != null && routerViewModel.liveRoom.chatVM.enableUserAtUser()) {
            val isSelf = messageModel.from.number == routerViewModel.liveRoom.currentUser.number
            val atUserNeedToShow = if (!isSelf) messageModel.atUserList.any {
                it.number == "all" || TextUtils.equals(routerViewModel.liveRoom.currentUser.number, it.number)
            } else messageModel.atUserList.isNotEmpty()

            if (atUserNeedToShow) {
                val atUserList = mutableListOf<String>()
                // Rebuilds each mention in the "@name\t" form that atPattern matches, so a match
                // can be checked against this list by plain string equality.
                messageModel.atUserList.forEach {
                    atUserList.add("@" + it.name + "\t")
                }
                val matcher = atPattern.matcher(srcText)
                while (matcher.find()) {
                    val temp = matcher.group()
                    // A match qualifies when the sender is the current user, or it begins with the
                    // localized "at all" label (ignoring case), or it names the current user, and
                    // in every case it must be in atUserList.
                    if ((isSelf || temp.startsWith("@" + getString(R.string.bjy_base_at_all) + "\t", true) || temp == "@" + routerViewModel.liveRoom.currentUser.name + "\t") && atUserList.contains(temp)) {
                        // The reminder is recorded only while the list is away from the bottom,
                        // and an existing non-negative position is kept, so the first qualifying
                        // bind wins until the reminder is cleared.
                        if (routerViewModel.action2ChatBottom.value != true) {
                            if (routerViewModel.showAtUserReminder.value != null) {
                                if (routerViewModel.showAtUserReminder.value == -1) {
                                    routerViewModel.showAtUserReminder.value = position
                                }
                            } else {
                                routerViewModel.showAtUserReminder.value = position
                            }
                        }

                        // Chip colors are inverted against the bubble: own bubbles use the product
                        // color, so their chips are white with product-colored text; other bubbles
                        // get product-colored chips.
                        val backgroundColor = if (isSelf) {
                            ContextCompat.getColor(context!!, R.color.base_white)
                        } else {
                            ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)
                        }
                        val textColor = if (isSelf) {
                            ContextCompat.getColor(context!!, R.color.base_theme_live_product)
                        } else {
                            ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_positive_text_color)
                        }
                        val span = RadiusBackgroundSpan(backgroundColor, textColor, 2f.dp.toInt())
                        // The span stops one character early, so the trailing tab of "@name\t" is
                        // not painted inside the chip.
                        ssb.setSpan(span, matcher.start(), matcher.end() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    }
                }
            }
        }
        return ssb
    }

    /**
     * Runs when the router signals the main screen is ready: installs the layout manager and
     * adapter and subscribes to view-model and router streams. Observers passed `this` end with
     * the fragment's lifecycle; the observeForever ones are removed in onDestroyView.
     */
    private fun initSuccess() {
        requireView().findViewById<TextView>(R.id.chat_private_start).visibility =
            if (routerViewModel.liveRoom.chatVM.isLiveCanWhisper) View.VISIBLE else View.GONE
        recyclerView.layoutManager = LinearLayoutWrapManager(context)
        recyclerView.adapter = messageAdapter
        chatViewModel.notifyDataSetChange.observeForever(notifyDataSetChangeObserver)
        chatViewModel.notifyLoadDataComplete.observe(this, Observer {
            if (it != null) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            }
        })
        chatViewModel.notifyItemChange.observeForever(notifyItemChangeObserver)
        chatViewModel.notifyItemInsert.observeForever(notifyItemInsertObserver)
        // Replaces the local pin list with the view model's copy and redraws the panel. Each item
        // is cast to LPMessageModel, so any other IMessageModel type would throw here.
        chatViewModel.notifyStickyMessage.observe(this, Observer {
            if (it != null) {
                stickyMessages.clear()
                if (it.isNotEmpty())
                    for (item in it) {
                        stickyMessages.add(item as LPMessageModel)
                    }
                setChatSticky()
            }
        })
        chatViewModel.notifyLotteryEnd.observe(this, Observer {
            if (it != null) {
                requireView().findViewById<ConstraintLayout>(R.id.fragment_chat_command_bubble_container).visibility = View.GONE
                showToastMessage(getString(R.string.live_lottery_command_participated))
            }
        })

        // Entering private mode loads the first page of whispers, shows the banner and switches
        // the teacher-only filter off; leaving hides the banner. Either way the list is rebound
        // and pull-to-refresh follows the mode.
        routerViewModel.privateChatUser.observe(this, Observer {
            if (chatViewModel.isPrivateChatMode) {
                chatViewModel.loadFirstWhisperList()
                showHavingPrivateChat(routerViewModel.privateChatUser.value!!)
                filterMessage(false)
            } else {
                showNoPrivateChat()
            }
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isEnabled = chatViewModel.isPrivateChatMode
            messageAdapter.notifyDataSetChanged()
            noMessageTv.visibility = if (chatViewModel.count > 0) View.GONE else View.VISIBLE
        })
        // Called only after all the observers above are registered.
        chatViewModel.subscribe()

        val roomType = routerViewModel.liveRoom.roomInfo.roomType
        // One-to-one room types never offer private chat; on phones they also show the back button
        // that closes the chat panel.
        if (roomType == LPConstants.LPRoomType.Single || roomType == LPConstants.LPRoomType.OneOnOne) {
            if (!DisplayUtils.isPad(requireContext())) {
                requireView().findViewById<TextView>(R.id.send_message_btn_back).visibility = View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.chat_private_start).visibility = View.GONE
        }

        routerViewModel.sendPictureMessage.observe(this, Observer {
            if (it != null) {
                chatViewModel.sendImageMessage(it)
            }
        })
        routerViewModel.showSavePicDialog.observe(this, Observer { chatImgSaveModel: ChatImgSaveModel? ->
            chatImgSaveModel?.let { showSavePicDialog(it) }
        })
        // Any non-null emission scrolls to the newest row and then checks whether a pending
        // mention is now visible.
        routerViewModel.action2ChatBottom.observe(this, Observer {
            if (null != it) {
                if (::recyclerView.isInitialized && messageAdapter.itemCount > 0) {
                    recyclerView.smoothScrollToPosition(messageAdapter.itemCount - 1)
                    checkAtUserMessageVisible()
                }
            }
        })
        routerViewModel.saveChatPictureToGallery.observe(this, Observer {
            it?.let { model ->
                saveImageToGallery(model)
            }
        })
        // Remaining seconds = beginTime + duration - now in seconds. Example: beginTime 1000,
        // duration 60 and a current time of 1030 give 30, shown and counted down by
        // startLotteryTimer; a value of zero or less ignores the event. Bubble and countdown are
        // skipped when isLiveEE is set.
        routerViewModel.actionCommandLotteryStart.observe(this, Observer {
            it?.let { model ->
                val lestTime = model.beginTime + model.duration - System.currentTimeMillis() / 1000
                if (lestTime > 0) {
                    chatViewModel.setLotterying(true)
                    showToastMessage(getString(R.string.live_lottery_command_start))
                    if (!routerViewModel.isLiveEE) {
                        requireView().findViewById<ConstraintLayout>(R.id.fragment_chat_command_bubble_container).visibility = if (model.showCommand) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                        requireView().findViewById<ConstraintLayout>(R.id.fragment_chat_command_countdown_container).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvCommand).text = model.command
                        requireView().findViewById<TextView>(R.id.fragment_chat_command_countdown_tv).text = "$lestTime"
                        startLotteryTimer(lestTime)
                    }
                }
            }
        })
        // Lottery type 1 ends the command lottery: the flag is cleared, the bubble and countdown
        // are hidden and the timer is stopped.
        routerViewModel.action2Lottery.observe(this, Observer {
            it?.let {
                if (it.lotteryType == 1) {
                    chatViewModel.setLotterying(false)
                    requireView().findViewById<ConstraintLayout>(R.id.fragment_chat_command_bubble_container).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.fragment_chat_command_countdown_container).visibility = View.GONE
                    LPRxUtils.dispose(lotteryTimerDispose)
                }
            }
        })
        chatViewModel.notifyForbidChat.observe(this, Observer {
            if (it != null) {
                showForbidChatState(it)
            }
        })
        // The room's "only the teacher's messages" switch turns the filter on or off.
        routerViewModel.actionChatFilter.observe(this, Observer {
            if (it != null) filterMessage(it)
        })
        // Group names shown in rows depend on online group data, so any group change rebinds every
        // row.
        chatViewModel.onlineUserGroup.observe(this, androidx.lifecycle.Observer {
            messageAdapter.notifyDataSetChanged()
        })
        // Applies the room's current all-chat ban once at startup; later changes arrive through
        // notifyForbidChat.
        showForbidChatState(routerViewModel.liveRoom.forbidAllChatStatus)
    }

    /**
     * Applies an all-chat ban to the input controls, for non-admin users only and only when the
     * partner config does not set useSecretMsgSendForbid; otherwise the controls are left
     * unchanged.
     */
    private fun showForbidChatState(isForbid: Boolean) {
        if (!isAdmin(routerViewModel.liveRoom) && !routerViewModel.liveRoom.partnerConfig.useSecretMsgSendForbid) {
            requireView().findViewById<TextView>(R.id.send_message_btn).isEnabled = !isForbid
            requireView().findViewById<TextView>(R.id.send_message_btn).text = getString(if (isForbid) R.string.live_chat_enter_forbid_tip else R.string.live_chat_enter_tip)
            // Under a ban, private chat stays possible only if the view model allows whispering
            // the teacher; a personally muted user is disabled either way.
            val canWhisperTeacherInForbidAllMode = if (isForbid) chatViewModel.canWhisperTeacherInForbidAllMode() else true
            requireView().findViewById<TextView>(R.id.chat_private_start).isEnabled = !chatViewModel.isSelfForbidden && canWhisperTeacherInForbidAllMode
        }
    }

    /**
     * Saves a chat image off the main thread. Any earlier save still running is disposed first.
     * The path toast is shown on the main thread and errors are only printed.
     */
    private fun saveImageToGallery(chatImgSaveModel: ChatImgSaveModel) {
        LPRxUtils.dispose(savePictureDisposable)
        // just(1) only starts the chain; the work runs after observeOn(io) because the GIF
        // download in saveImageToGalleryWork blocks.
        savePictureDisposable = Observable.just(1)
            .observeOn(Schedulers.io())
            .map { integer -> saveImageToGalleryWork(chatImgSaveModel, integer) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ file -> showToastMessage("图片保存在" + file.absolutePath) }, { e -> e.printStackTrace() })
    }

    /**
     * Writes the image into a folder under the app's external files directory, named by the
     * current time in milliseconds plus ".gif" or ".jpg", then registers it with the system
     * gallery. It returns the file even when decoding or writing failed.
     */
    private fun saveImageToGalleryWork(chatImgSaveModel: ChatImgSaveModel, integer: Int): File {
        val fileStorePath = File(requireContext().getExternalFilesDir(""), "bjhl_lp_image")
        if (!fileStorePath.exists()) {
            fileStorePath.mkdir()
        }
        val title = System.currentTimeMillis().toString() + (if (chatImgSaveModel.isGif) ".gif" else ".jpg")
        val fileStore = File(fileStorePath, title)
        if (chatImgSaveModel.isGif) {
            // submit().get() blocks until Glide has downloaded the GIF into its cache; the cached
            // file is then copied as-is, so the animation is kept.
            val file = Glide.with(requireContext()).downloadOnly().load(chatImgSaveModel.gifSrc).submit().get()
            FileUtil.copy(file, fileStore)
        } else {
            try {
                // Static images come in as encoded bytes and are re-encoded as JPEG at quality
                // 100; a null byte array gives a length of 0.
                val bitmap = BitmapFactory.decodeByteArray(chatImgSaveModel.bitmapSrc, 0, chatImgSaveModel.bitmapSrc?.size ?: 0)
                val fos = FileOutputStream(fileStore)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        try {
            // insertImage adds the file to the shared media store under the same title; a missing
            // file is only printed.
            MediaStore.Images.Media.insertImage(context?.contentResolver, fileStore.absolutePath, title, null)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return fileStore
    }

    /**
     * Rebuilds the sticky panel from stickyMessages. With no pins it restores the list's position
     * under the private-chat banner and hides the panel; otherwise it creates one
     * StickyItemLinearLayout per pin and keeps the expanded or collapsed state.
     */
    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    private fun setChatSticky() {
        stickyItemContainer.removeAllViews()
        stickyItems.clear()
        if (stickyMessages.isEmpty()) {
            val param = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).layoutParams as RelativeLayout.LayoutParams
            param.addRule(RelativeLayout.BELOW, R.id.fragment_chat_private_status_container)
            param.topMargin = 0
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).layoutParams = param
            stickyContainer.visibility = View.GONE
            setChatStickyState(false)
            return
        }

        var index = 0
        for (message in stickyMessages) {
            // Each pin is parsed with the current expression models before display; image pins
            // show their URL as content.
            message.parse(LPChatMessageParser(chatViewModel.expressionModels))
            val name = getNameFromMessage(message)
            val role = getRoleFromMessage(message)
            val nameAndRole = name + role
            val content = if (message.type == LPConstants.MessageType.Image) {
                message.url
            } else {
                message.content
            }
            // Captured per item so the listener knows whether it belongs to the first row; only
            // the first row expands the panel when tapped while collapsed.
            val itemIndex = index
            val itemView = StickyItemLinearLayout(requireContext(), index).initListener(object : StickyItemLinearLayout.StickyItemListener {
                override fun onCancelSticky() {
                    cancelSticky(message)
                }

                override fun onContentClick() {
                    if (itemIndex == 0 && !isDetail) {
                        setChatStickyState(true)
                    }
                }

                // Sticky rows reuse the list's emoji and reward rendering, but without a holder,
                // so no GIF cache is registered for them.
                override fun onGetMixText(src: CharSequence, textView: TextView): SpannableStringBuilder {
                    return getMixText(src.toString(), textView)
                }

                override fun onGetRewardText(message: IMessageModel, textView: TextView): SpannableStringBuilder {
                    return getRewardText(message, textView)
                }
            }).initValue(nameAndRole, message, message.type == LPConstants.MessageType.Image).setCancelStickyVisibility(
                routerViewModel.liveRoom.isTeacherOrAssistant || routerViewModel.liveRoom.isGroupTeacherOrAssistant
            )
            // Only the first row carries the total pin count.
            if (index == 0) {
                itemView.setStickyCount(stickyMessages.size)
            }

            stickyItemContainer.addView(itemView.contentView)
            stickyItems.add(itemView)
            index++
        }

        setChatStickyState(isDetail)
        stickyContainer.visibility = View.VISIBLE

        stickyPackUp.setOnClickListener {
            setChatStickyState(false)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setChatStickyState(isDetail: Boolean) {
        this.isDetail = isDetail

        updateAllStickyItemDetail(isDetail)

        stickyPackUp.visibility = if (isDetail) View.VISIBLE else View.GONE
        val params = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).layoutParams as RelativeLayout.LayoutParams
        if (isDetail)
            params.removeRule(RelativeLayout.BELOW)
        else
            params.addRule(RelativeLayout.BELOW, stickyContainer.id)
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).layoutParams = params
    }

    private fun updateAllStickyItemDetail(isDetail: Boolean) {
        for (item in stickyItems) {
            item.updateLayoutForDetail(isDetail)
        }
    }

    /**
     * Pins a message unless it is already pinned (matched by id). At three pins it only shows the
     * warning. No views are rebuilt here; setChatSticky runs from the notifyStickyMessage
     * observer.
     */
    private fun addSticky(message: IMessageModel) {
        if (containsMessageInSticky(message)) {
            return
        }
        if (stickyMessages.size < 3) {
            stickyMessages.add(0, message as LPMessageModel)
            chatViewModel.stickyMessage(stickyMessages)
        } else {
            startStickyWarningAnim()
        }
    }

    /**
     * Shows the "more than three" label at full opacity and then fades it out for 500ms after a
     * 2000ms delay, hiding it when the fade ends. On Lollipop and below it is simply hidden after
     * 2000ms.
     */
    private fun startStickyWarningAnim() {
        stickyOutOfThree.visibility = View.VISIBLE
        stickyOutOfThree.alpha = 1f
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            val animator = ObjectAnimator.ofFloat(stickyOutOfThree, "alpha", 1f, 0f)
            animator.duration = 500
            animator.startDelay = 2000
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    stickyOutOfThree.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }

            })
            animator.start()
        } else {
            stickyOutOfThree.postDelayed({
                stickyOutOfThree.visibility = View.GONE
            }, 2000)
        }
    }

    /**
     * Pins are matched by message id, not by object identity.
     */
    private fun containsMessageInSticky(message: IMessageModel): Boolean {
        for (item in stickyMessages) {
            if (item.id == message.id) {
                return true
            }
        }
        return false
    }

    /**
     * Unpins the first pin whose id matches and sends the updated list to the view model.
     */
    private fun cancelSticky(message: IMessageModel) {
        for (item in stickyMessages) {
            if (item.id == message.id) {
                stickyMessages.remove(item)
                chatViewModel.stickyMessage(stickyMessages)
                // Stopping right after remove is required: taking another step of the for-each
                // iterator over the modified ArrayList would throw
                // ConcurrentModificationException.
                break
            }
        }
    }

    private fun currentUserId() = routerViewModel.liveRoom.currentUser.userId

    /**
     * Shows the reminder only when asked and there are unread messages. Any hide also zeroes the
     * unread count, and also zeroes the red point when the chat panel is open.
     */
    private fun showMessageReminder(show: Boolean) {
        if (show && chatViewModel.receivedNewMsgNum > 0) {
            messageReminderContainer.visibility = View.VISIBLE
        } else {
            messageReminderContainer.visibility = View.GONE
            chatViewModel.receivedNewMsgNum = 0
            if (routerViewModel.action2Chat.value == true)
                chatViewModel.redPointNumber.value = 0
        }
    }

    /**
     * Removes the observers registered with observeForever, since they are not tied to a lifecycle
     * and would otherwise keep calling into a fragment whose view is gone. It also stops the save
     * and lottery jobs.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        routerViewModel.actionNavigateToMain.removeObserver(navigateToMainObserver)
        chatViewModel.notifyItemChange.removeObserver(notifyItemChangeObserver)
        chatViewModel.notifyItemInsert.removeObserver(notifyItemInsertObserver)
        chatViewModel.notifyDataSetChange.removeObserver(notifyDataSetChangeObserver)
        LPRxUtils.dispose(savePictureDisposable)
        LPRxUtils.dispose(lotteryTimerDispose)
    }

    /**
     * Registered forever and removed in onDestroyView; each true emission calls initSuccess.
     */
    override fun observeActions() {
        routerViewModel.actionNavigateToMain.observeForever(navigateToMainObserver)
    }

    /**
     * Adapter with no list of its own: the count and each message come from chatViewModel at bind
     * time, so every view-model change must be followed by one of the notify calls wired in
     * initSuccess.
     */
    inner class MessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return chatViewModel.count
        }

        /**
         * Only Image messages get the image layout; Text, Emoji, EmojiWithName, Reward and any
         * unlisted type all use the text layout.
         */
        override fun getItemViewType(position: Int): Int {
            val messageModel = chatViewModel.getMessage(position)
            val messageType = messageModel.messageType
            var id_viewType = -1
            when (messageType) {
                LPConstants.MessageType.Text -> id_viewType = 1
                LPConstants.MessageType.Emoji -> id_viewType = 2
                LPConstants.MessageType.EmojiWithName -> id_viewType = 3
                LPConstants.MessageType.Reward -> id_viewType = 4
                LPConstants.MessageType.Image -> id_viewType = 5
            }
            when (id_viewType) {
                1, 2, 3, 4 -> return MESSAGE_TYPE_TEXT
                5 -> return MESSAGE_TYPE_IMAGE
            }
            return MESSAGE_TYPE_TEXT
        }

        @SuppressLint("ClickableViewAccessibility", "RecyclerView")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (position >= 0 && position < itemCount) {
                currentPosition = position
                if (position == chatViewModel.count - 1) {
                    showMessageReminder(false)
                }
                val message = chatViewModel.getMessage(position)
                val from = message.from

                showOptMenu(holder, from)

                var nameAndRole = SpannableStringBuilder()
                if (!chatViewModel.isPrivateChatMode && message.isPrivateChat) {
                    if (!routerViewModel.liveRoom.chatVM.isLiveCanWhisper) {
                        return
                    }
                    // Sender is matched by userId, while the recipient field `to` is compared
                    // directly against the user's id.
                    val myselfPrivate = message.from.userId == currentUserId()
                    val teacherPrivate = message.to == currentUserId()
                    // Uses the recipient's encoded name when a user object is attached, or the raw
                    // `to` value when it is not.
                    val userName = if (message.toUser == null) {
                        message.to
                    } else {
                        getEncodedName(message.toUser)
                    }
                    if (myselfPrivate) {
                        // The four-character prefix is two characters plus two spaces, so the
                        // white span starts at index 4 and covers just the name.
                        val span = SpannableString("私聊  $userName")
                        span.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.base_white)),
                            4, 4 + userName!!.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        nameAndRole.append(span).append("\n")
                    }
                    if (teacherPrivate) {
                        val span = SpannableString("私聊  " + "我")
                        span.setSpan(ForegroundColorSpan(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)),
                            4, ("私聊  " + "我").length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        nameAndRole.append(span).append("\n")
                    }
                }
                if (holder is TextViewHolder) {
                    val textViewHolder = holder
                    bindData(textViewHolder.dataBinding, message)

                    // Group label shown only when showGroupName allows it; an unknown group falls
                    // back to an empty name.
                    if (showGroupName(message.from.group)) {
                        textViewHolder.dataBinding.chatGroupName.visibility = View.VISIBLE
                        textViewHolder.dataBinding.chatGroupName.text = String.format(getString(R.string.live_chat_group), routerViewModel.liveRoom.onlineUserVM.groupMap?.get(message.from.group)?.groupItemModel?.name
                            ?: "")
                    } else {
                        textViewHolder.dataBinding.chatGroupName.visibility = View.GONE
                    }
                    val chatContentView = textViewHolder.chatMessageView
                    // Each bind registers this fragment as the listener, so long presses from the
                    // reused view reach showMenu for the message now bound.
                    chatContentView.setChatMessageListener(this@ChatPadFragment)
                    if (message.messageType == LPConstants.MessageType.Reward) {
                        nameAndRole.append(getRewardText(message, chatContentView.textView))
                    } else {
                        nameAndRole.append(getMixText(message.content, chatContentView.textView, textViewHolder, message, position))
                    }
                    // The line-height span covers the assembled text except its last character.
                    if (!TextUtils.isEmpty(nameAndRole)) {
                        nameAndRole.setSpan(chatContentView.lineHeightSpan, 0, nameAndRole.length - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    }
                    chatContentView.textView.text = nameAndRole
                    // Own messages are recognized by user number, and that choice drives the
                    // bubble, divider and text colors below.
                    val myselfMessage = (message.from.number == routerViewModel.liveRoom.currentUser.number)
                    chatContentView.setMessageContainerBackground(if (myselfMessage) mySelfMsgBG else otherMsgBG)
                    if (chatContentView.context != null) {
                        chatContentView.setDivideLineColor(if (myselfMessage)
                            ContextCompat.getColor(requireContext(), R.color.base_divider_line_myself) else
                            ContextCompat.getColor(requireContext(), R.color.base_divider_line_other))
                    }
                    if (myselfMessage) {
                        chatContentView.setTextColor(ContextCompat.getColor(requireContext(), R.color.base_white))
                    } else {
                        chatContentView.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(chatContentView.context, R.attr.base_theme_window_main_text_color))
                    }
                    chatContentView.textView.isFocusable = false
                    chatContentView.textView.isClickable = false
                    chatContentView.textView.isLongClickable = false
                    // The translation feature is off for Emoji, EmojiWithName and Reward rows; the
                    // button is also hidden when nothing is left after stripping emoji or the text
                    // is only emoji.
                    chatContentView.enableTranslation(routerViewModel.liveRoom.partnerConfig.isEnableChatTranslation &&
                            message.messageType != LPConstants.MessageType.Emoji &&
                            message.messageType != LPConstants.MessageType.EmojiWithName &&
                            message.messageType != LPConstants.MessageType.Reward)
                    chatContentView.setMessageModel(message)
                    chatContentView.setTranslateButtonVisibility(getTranslateText(message.content).isNotEmpty() && !message.content.isOnlyEmojis())
                    // Rows are reused, so a quote or translation left by the previous message is
                    // removed before this message's are added.
                    chatContentView.removeReference()
                    if (null != message.reference) {
                        chatContentView.addReferenceMessage()
                        val builder = SpannableStringBuilder()
                        if (message.reference.messageType == LPConstants.MessageType.Reward) {
                            builder.append(getRewardText(message.reference, chatContentView.tvReference))
                        } else {
                            // The quote is rendered with the holder, so animated emoji in the
                            // quote are released with the row as well.
                            builder.append(getMixText(message.reference.content, chatContentView.tvReference, textViewHolder))
                            if (!TextUtils.isEmpty(message.reference.content)) {
                                builder.setSpan(chatContentView.lineHeightSpan, 0, message.reference.content.length - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                            }
                        }
                        if (myselfMessage)
                            chatContentView.tvReference.setTextColor(ContextCompat.getColor(chatContentView.context, R.color.bjy_base_assistant_reference_text_color_self))
                        else
                            chatContentView.tvReference.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(chatContentView.context, R.attr.base_theme_window_assistant_text_color))
                        chatContentView.tvReference.text = builder
                    }
                    chatContentView.removeTranslate()
                    // Shows the translation cached for this position, if any.
                    chatContentView.addTranslateMessage(chatViewModel.getTranslateResult(position))
                    // Acts as a toggle. If the message was already translated into the current
                    // target and the translation is showing, it is hidden and the cached result
                    // dropped. Otherwise a request goes out with source "auto", keyed by the
                    // sender's userId joined to the message time in milliseconds.
                    chatContentView.setOnProgressListener {
                        val translateTo = languageTranslateTo.let {
                            if (it.isBlank()) "zh" else it
                        }
                        if ((message as LPMessageModel).translateLanguage == translateTo && chatContentView.isTranslate) {
                            chatContentView.removeTranslate()
                            chatViewModel.removeTranslateResult(message)
                        } else {
                            message.translateLanguage = translateTo
                            chatViewModel.translateMessage(getTranslateText(message.content), message.from.userId + message.time.time, "auto", translateTo)
                        }
                    }
                    // URLs and email addresses become links only in teacher and assistant
                    // messages; for everyone else auto-linking is switched off.
                    if (message.from.type == LPConstants.LPUserType.Teacher || message.from.type == LPConstants.LPUserType.Assistant) {
                        Linkify.addLinks(chatContentView.textView, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES)
                    } else {
                        chatContentView.textView.autoLinkMask =0
                    }
                } else if (holder is ImageViewHolder) {

                    val imageViewHolder = holder
                    bindData(imageViewHolder.dataBinding, message)

                    if (showGroupName(message.from.group)) {
                        imageViewHolder.dataBinding.chatGroupName.visibility = View.VISIBLE
                        imageViewHolder.dataBinding.chatGroupName.text = String.format(getString(R.string.live_chat_group), routerViewModel.liveRoom.onlineUserVM.groupMap?.get(message.from.group)?.groupItemModel?.name
                            ?: "")
                    } else {
                        imageViewHolder.dataBinding.chatGroupName.visibility = View.GONE
                    }

                    // The click listener is cleared first, since a reused holder may still carry
                    // the retry listener from an uploading image.
                    imageViewHolder.ivImg.setOnClickListener(null)
                    // Images still uploading are read from the local file. Decoding bounds only
                    // gives the pixel size without loading the bitmap;
                    // ChatImageUtil.calculateImageSize receives it with limits of 100dp and 50dp,
                    // and the array is then used as Glide's override size.
                    if (message is UploadingImageModel) {
                        imageViewHolder.ivImg.setOnTouchListener(null)
                        val options = BitmapFactory.Options()
                        options.inJustDecodeBounds = true
                        BitmapFactory.decodeFile(message.url, options)
                        val originSize = intArrayOf(options.outWidth, options.outHeight)
                        ChatImageUtil.calculateImageSize(originSize,
                            DisplayUtils.dip2px(requireContext(), 100f), DisplayUtils.dip2px(requireContext(), 50f))
                        val requestOptions = RequestOptions().override(originSize[0], originSize[1]).placeholder(failedColorDrawable).error(failedColorDrawable)
                        if (context != null) {
                            Glide.with(context!!).load(File(message.url)).apply(requestOptions).into(imageViewHolder.ivImg)
                        }
                        // Status 0 shows the mask; status 1 shows the exclamation mark, and
                        // tapping the image resumes the upload queue.
                        if (message.status == 0) {
                            imageViewHolder.tvMask.visibility = View.VISIBLE
                            imageViewHolder.tvExclamation.visibility = View.GONE
                        } else if (message.status == 1) {
                            imageViewHolder.tvMask.visibility = View.GONE
                            imageViewHolder.tvExclamation.visibility = View.VISIBLE
                            imageViewHolder.ivImg.setOnClickListener { chatViewModel.continueUploadQueue() }
                        }
                    } else {
                        // Sent images are loaded at up to 300x300 into crop targets sized 100 by
                        // 50. GIFs keep their animation and cache the decoded resource; other
                        // images request a scaled 300x300 URL variant.
                        val options = RequestOptions().override(300, 300).placeholder(failedColorDrawable).error(failedColorDrawable)
                        if (context != null) {
                            if (message.url.endsWith(".gif")) {
                                Glide.with(context!!).asGif().apply(options.diskCacheStrategy(DiskCacheStrategy.RESOURCE)).load(message.url)
                                    .into(GifCropTarget(imageViewHolder.ivImg, 100, 50))
                            } else {
                                val url = AliCloudImageUtil.getScaledUrl(message.url, "m_mfit", 300, 300)
                                Glide.with(context!!).asBitmap().load(url)
                                    .apply(options)
                                    .into(BitmapCropTarget(imageViewHolder.ivImg, 100, 50))
                            }
                        }
                        imageViewHolder.tvMask.visibility = View.GONE
                        imageViewHolder.tvExclamation.visibility = View.GONE

                        // A detector is created per bind with this message and holder. The touch
                        // listener always returns true, so the image consumes every touch and
                        // PressListener decides between preview and menu.
                        val gestureDetector = GestureDetectorCompat(requireContext(), PressListener(message, holder, true))
                        imageViewHolder.ivImg.setOnTouchListener { _, event ->
                            gestureDetector.onTouchEvent(event)
                            true
                        }
                    }
                }
            }
        }

        /**
         * Name and avatar open the user action menu only when the sender is an LPUserModel; other
         * user models get no listener.
         */
        private fun showOptMenu(holder: RecyclerView.ViewHolder, model: IUserModel) {
            if (model is LPUserModel) {
                val nameView = holder.itemView.findViewById<TextView>(R.id.chat_user_name)
                nameView.setOnClickListener {
                    ChatOptMenuHelper.showOptMenu(context, routerViewModel, it, model, true)
                }

                val imageView = holder.itemView.findViewById<RoundImageView>(R.id.chat_user_avatar)
                imageView.setOnClickListener {
                    ChatOptMenuHelper.showOptMenu(context, routerViewModel, it, model, true)
                }
            }
        }

        /**
         * Computed properties: each access builds a new drawable, so no two rows share one
         * drawable's state.
         */
        private val otherMsgBG: Drawable
            get() = DrawableBuilder()
                .solidColor(ContextCompat.getColor(requireContext(), R.color.base_main_color_layer_20))
                .cornerRadius(DisplayUtils.dip2px(requireContext(), 8f))
                .build()
        private val mySelfMsgBG: Drawable
            get() = DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .cornerRadius(DisplayUtils.dip2px(requireContext(), 8f))
                .build()

        /**
         * Inflates the shared row frame, then inflates the type-specific body into chatContainer;
         * attaching to that container makes the body a child before the holder looks up its views.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val dataBinding = DataBindingUtil.inflate<ItemPadChatBinding>(LayoutInflater.from(parent.context), R.layout.item_pad_chat, parent, false)
            val binding = dataBinding
            val container = binding.chatContainer
            var holder: RecyclerView.ViewHolder
            if (viewType == MESSAGE_TYPE_TEXT) {
                LayoutInflater.from(context).inflate(R.layout.item_pad_chat_text, container)
                holder = TextViewHolder(binding, binding.root)
            } else if (viewType == MESSAGE_TYPE_IMAGE) {
                LayoutInflater.from(context).inflate(R.layout.bjy_item_chat_image, container)
                holder = ImageViewHolder(binding, binding.root)
            } else {
                holder = TextViewHolder(binding, binding.root)
            }
            return holder
        }

        /**
         * Stops the animated emoji drawables and parsers the row registered through getMixText.
         */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            super.onViewRecycled(holder)
            if (holder is TextViewHolder)
                holder.clearGifCache()
        }

        /**
         * Sets the row layout's binding variables, exposing both the message and this fragment to
         * the layout's binding expressions.
         */
        private fun bindData(binding: ItemPadChatBinding, message: IMessageModel) {
            binding.message = message
            binding.chatFragment = this@ChatPadFragment
        }

    }

    /**
     * Gesture handling for a chat image: a long press opens the message menu at the raw screen
     * point, and a confirmed single tap opens the full-size preview. The row view and adapter
     * position are captured when the holder is bound.
     */
    inner class PressListener(private val iMessageModel: IMessageModel?, holder: RecyclerView.ViewHolder, private var isImage: Boolean)
        : GestureDetector.SimpleOnGestureListener() {
        private var parent: View? = null
        private var position: Int = 0

        init {
            parent = holder.itemView
            position = holder.adapterPosition
        }

        override fun onLongPress(e: MotionEvent) {
            super.onLongPress(e)
            if (null != parent && iMessageModel != null) {
                showMenu(e.rawX.toInt(), e.rawY.toInt(), parent!!, iMessageModel, isImage)
            }
        }

        /**
         * Returns true for every confirmed tap; the preview opens only for images with a message
         * attached.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (isImage && iMessageModel != null) {
                showBigChatPic(iMessageModel.url)
            }
            return true
        }
    }

    /**
     * Builds the per-message popup from the message and the user's role: recall or delete by
     * recall status, copy always, pin or unpin for teachers and assistants, report under partner
     * and channel conditions, and quote for public messages outside private chat. Taps are
     * dispatched by comparing the tapped label with each resource string.
     */
    override fun showMenu(x: Int, y: Int, parentView: View, iMessageModel: IMessageModel, isImage: Boolean) {
        val context = context ?: return
        val menu = PopupWindow(context)
        menu.isFocusable = true
        menu.width = DisplayUtils.dip2px(context, 80f)
        menu.height = ViewGroup.LayoutParams.WRAP_CONTENT
        menu.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        var menuItemList = mutableListOf<String>()
        // Recall status 1 offers recall and 2 offers delete. Neither label matches a branch in the
        // click handler, so both reach the final else and call reCallMessage.
        val recallStatus = chatViewModel.getRecallStatus(iMessageModel)
        if (recallStatus == 1) {
            menuItemList.add(requireContext().getString(R.string.live_chat_recall))
        }
        if (recallStatus == 2) {
            menuItemList.add(requireContext().getString(R.string.live_chat_delete))
        }
        menuItemList.add(requireContext().getString(R.string.live_chat_copy))
        if (routerViewModel.liveRoom.isTeacherOrAssistant || routerViewModel.liveRoom.isGroupTeacherOrAssistant) {
            if (containsMessageInSticky(iMessageModel)) {
                menuItemList.add(requireContext().getString(R.string.live_chat_sticky_cancel))
            } else {
                menuItemList.add(requireContext().getString(R.string.live_chat_sticky))
            }
        }
        // Report is offered only for messages from other users, when the partner config enables it
        // and only on one specific distribution channel returned by CommonUtils.getChannel.
        if (routerViewModel.liveRoom.currentUser != iMessageModel.from && routerViewModel.liveRoom.partnerConfig.enableRoomChatReport
            && "HuaWeiStore" == CommonUtils.getChannel(context)) {
            menuItemList += context.getString(R.string.bjy_base_chat_report)
        }
        // Quoting is offered only for public messages while no private-chat partner is selected.
        if (routerViewModel.privateChatUser.value == null && iMessageModel.isPrivateChat.not())
            menuItemList += context.getString(R.string.bjy_base_chat_reference)
        val list = ListView(context)
        val colorDrawable = GradientDrawable()
        colorDrawable.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(list.context, R.attr.base_theme_window_bg_color))
        colorDrawable.setStroke(1, ContextCompat.getColor(list.context, R.color.base_bg_stroke))
        colorDrawable.cornerRadius = requireContext().resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius).toFloat()
        list.background = colorDrawable
        list.adapter = ArrayAdapter<String>(list.context, R.layout.bjy_menu_chat_message, menuItemList.toTypedArray())
        list.dividerHeight = 0
        list.setPadding(0, DisplayUtils.dip2px(list.context, 2f), 0, DisplayUtils.dip2px(requireContext(), 2f))
        list.setOnItemClickListener { _, _, position, _ ->
            val menuItem = menuItemList[position]
            if (menuItem == list.resources.getString(R.string.live_chat_copy)) {
                if (isImage) {
                    // Images are copied as an "[img:url]" marker rather than as image data.
                    copy("[img:" + iMessageModel.url + "]")
                } else {
                    copy(iMessageModel.content)
                }
            } else if (menuItem == context.getString(R.string.live_chat_sticky)) {
                addSticky(iMessageModel)
            } else if (menuItem == context.getString(R.string.live_chat_sticky_cancel)) {
                cancelSticky(iMessageModel)
            } else if (menuItem == context.getString(R.string.bjy_base_chat_report)) {
                val reportDialog = ReportDialog(list.context)
                reportDialog.setSubmitListener {
                    // Submission is handled by ChatPadFragmentReportListener; the follow-up tip is
                    // skipped in cloud-live rooms.
                    ChatPadFragmentReportListener(this, list, iMessageModel, reportDialog).onSubmit(it)
                    if (!routerViewModel.liveRoom.roomInfo.isCloudLive) showToastMessage(getString(R.string.bjy_base_chat_report_tip2))
                }
                reportDialog.show()
            } else if (menuItem == context.getString(R.string.bjy_base_chat_reference)) {
                // Opens the send screen, reloads the shared reference model from this message and
                // publishes it with its rendered text, which makes the quote bar appear through
                // the initReference observer.
                routerViewModel.actionShowSendMessageFragment.value = ""
                referenceModel.setReferenceModel(iMessageModel)
                routerViewModel.referenceModel.value = Pair(referenceModel, getReferenceContent(referenceModel))
            } else {
                chatViewModel.reCallMessage(iMessageModel)
            }
            menu.dismiss()
        }
        menu.contentView = list
        // menu.height is still WRAP_CONTENT (-2) here, so the popup's top lands 2px below the
        // touch point; x is shifted left by half of the 80dp width to center it.
        menu.showAtLocation(parentView, Gravity.NO_GRAVITY, x - menu.width / 2, y - menu.height)
    }

    /**
     * Renders a quoted message for the quote bar's content view. Rewards use the reward layout;
     * other text goes through getMixText and gets a 20-unit line-height span over all but its last
     * character.
     */
    private fun getReferenceContent(referenceModel: LPMessageReferenceModel): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        if (referenceModel.messageType == LPConstants.MessageType.Reward) {
            builder.append(getRewardText(referenceModel,
                requireView().findViewById<View>(R.id.layout_reference).findViewById(R.id.content_tv)))
        } else {
            builder.append(getMixText(referenceModel.content, requireView().findViewById<View>(R.id.layout_reference).findViewById(R.id.content_tv)))
            if (!TextUtils.isEmpty(referenceModel.content)) {
                builder.setSpan(TextLineHeightSpan(
                    requireView().findViewById<View>(R.id.layout_reference).findViewById<TextView>(R.id.content_tv).paint.fontMetricsInt,
                    20), 0, referenceModel.content.length - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }
        return builder
    }

    /**
     * Puts plain text on the system clipboard and reports whether it succeeded; any exception is
     * swallowed and yields false.
     */
    private fun copy(str: String): Boolean {
        var isSuccess = false
        try {
            val clp = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clp.setPrimaryClip(ClipData.newPlainText("Label", str))
            isSuccess = true
        } catch (e: Exception) {
        }

        return isSuccess
    }

    /**
     * Holds the shared row frame and the ChatMessageView body, plus the animated emoji from the
     * last bind so they can be stopped on recycle.
     */
    class TextViewHolder(val dataBinding: ItemPadChatBinding, itemView: View) : RecyclerView.ViewHolder(itemView) {
        val chatMessageView: ChatMessageView = itemView.findViewById(R.id.chat_message_content)
        private var gifDrawables: List<URLImageParser.GlideGifDrawable>? = null
        private var imageParserList: List<URLImageParser>? = null
        fun clearGifCache() {
            gifDrawables?.forEach {
                it.onDestroy()
            }
            imageParserList?.forEach {
                it.onDestroy()
            }
        }

        /**
         * Called from getMixText after a row's emoji are parsed. It replaces the stored lists, and
         * clearGifCache stops whatever is stored at recycle time.
         */
        fun setGifCache(drawables: List<URLImageParser.GlideGifDrawable>, imageParserList: List<URLImageParser>) {
            this.gifDrawables = drawables
            this.imageParserList = imageParserList
        }
    }

    /**
     * Image row. The image layout's own name label is hidden for good, since the name comes from
     * the shared row frame.
     */
    class ImageViewHolder(val dataBinding: ItemPadChatBinding, itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.item_chat_image_name)
        val tvExclamation: TextView = itemView.findViewById(R.id.item_chat_image_exclamation)
        val ivImg: ImageView = itemView.findViewById(R.id.item_chat_image)
        val tvMask: TextView = itemView.findViewById(R.id.item_chat_image_mask)

        init {
            tvName.visibility = View.GONE
        }
    }

    /**
     * Public so the row layout's binding can use it; the sender's name passes through
     * CommonUtils.getEncodePhoneNumber before display.
     */
    fun getNameFromMessage(message: IMessageModel): String {
        return CommonUtils.getEncodePhoneNumber(message.from.name)
    }

    private fun getEncodedName(userModel: IUserModel): String {
        return CommonUtils.getEncodePhoneNumber(userModel.name)
    }

    /**
     * Builds reward text. Without a gift name it reads prefix, space, "￥", price, space, suffix,
     * with "￥"+price in bold; example: a 4-character prefix and price "9.9" bold indices 5 to 9.
     * With a gift, the gift name is bold and the suffix range is covered by an image span of the
     * gift picture. Returns empty text when detached.
     */
    private fun getRewardText(message: IMessageModel, textView: TextView): SpannableStringBuilder {
        val ssb = SpannableStringBuilder()
        if (context != null) {
            val prefix = requireContext().resources.getString(R.string.bjy_live_reward_gift_prefix)
            val cashPrefix = requireContext().resources.getString(R.string.bjy_live_reward_cash_prefix)
            val forSuffix = requireContext().resources.getString(R.string.bjy_live_reward_cash_suffix)
            if (TextUtils.isEmpty(message.data.giftName)) {
                ssb.append(cashPrefix)
                        .append(" ")
                        .append("￥")
                        .append(message.data.price)
                        .append(" ")
                        .append(forSuffix)
                        .setSpan(StyleSpan(Typeface.BOLD), cashPrefix.length + 1, cashPrefix.length + message.data.price.length + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            } else {
                ssb.append(prefix)
                        .append(message.data.giftName)
                        .setSpan(StyleSpan(Typeface.BOLD), prefix.length, prefix.length + message.data.giftName.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                ssb.append(" ")
                        .append(forSuffix)
                val emojiParser = URLImageParser(textView, textView.textSize)
                val d1 = emojiParser.getDrawable(message.data.giftImg)
                val span = CenterImageSpan(d1, DynamicDrawableSpan.ALIGN_BASELINE)
                // The image span starts one past the gift name (after the space) and runs the
                // suffix's length. Example: a 3-character prefix, "Rose" and a 2-character suffix
                // cover indices 8 to 10.
                ssb.setSpan(span, prefix.length + message.data.giftName.length + 1, prefix.length + message.data.giftName.length + forSuffix.length + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                ssb.removeSpan(forSuffix)
            }
        }

        return ssb
    }

    /**
     * Formats with the shared default-pattern SimpleDateFormat.
     */
    fun getMessageTime(message: IMessageModel): String {
        return simpleDataFormat.format(message.time)
    }

    /**
     * Group names show only when the partner config value is 1 and the sender is in a group other
     * than 0. Because && binds tighter than ||, teachers and assistants always qualify, while
     * group teachers and assistants qualify only if publishing to their own group is off or the
     * sender shares their group.
     */
    private fun showGroupName(group: Int): Boolean {
        return routerViewModel.liveRoom.partnerConfig.liveChatShowGroupName == 1 &&
                group != 0 &&
                (routerViewModel.liveRoom.isTeacherOrAssistant ||
                        routerViewModel.liveRoom.isGroupTeacherOrAssistant
                        && (!routerViewModel.liveRoom.onlineUserVM.enableMyGroupUsersPublish()
                        || routerViewModel.liveRoom.currentUser.group == group)
                        )
    }

    /**
     * Returns "[ label ]" for teachers and assistants, using the room's custom label when set and
     * the default string otherwise; everyone else gets an empty string.
     */
    fun getRoleFromMessage(message: IMessageModel): String {
        val type = message.from.type
        var role: String = ""
        if (type == LPConstants.LPUserType.Teacher) {
            role = if (TextUtils.isEmpty(routerViewModel.liveRoom.customizeTeacherLabel)) {
                getString(R.string.live_teacher)
            } else {
                routerViewModel.liveRoom.customizeTeacherLabel
            }
        }
        if (message.from.type == LPConstants.LPUserType.Assistant) {
            role = if (TextUtils.isEmpty(routerViewModel.liveRoom.customizeAssistantLabel)) {
                getString(R.string.live_assistant)
            } else {
                routerViewModel.liveRoom.customizeAssistantLabel
            }
        }
        return if (role.isNotEmpty()) "[ $role ]" else ""
    }

    /**
     * Picks a client icon for the sender's end type, with a generic icon for unlisted types;
     * returns null when the fragment is detached.
     */
    fun getClientTypeRes(message: IMessageModel): Drawable? {
        val endType = message.from.endType
        var res: Drawable? = null
        if (context == null) return res
        when (endType) {
            LPConstants.LPEndType.Android -> res = ContextCompat.getDrawable(context!!, R.drawable.ic_chat_client_android)
            LPConstants.LPEndType.iOS -> res = ContextCompat.getDrawable(context!!, R.drawable.ic_chat_client_ios)
            LPConstants.LPEndType.PC_Client -> res = ContextCompat.getDrawable(context!!, R.drawable.ic_chat_client_pc)
            LPConstants.LPEndType.PC_H5 -> res = ContextCompat.getDrawable(context!!, R.drawable.ic_chat_client_phone_h5)
            LPConstants.LPEndType.PC_HTML -> res = ContextCompat.getDrawable(context!!, R.drawable.ic_chat_client_pc_web)
            LPConstants.LPEndType.PC_MAC_Client -> res = ContextCompat.getDrawable(context!!, R.drawable.ic_chat_client_mac)
            else -> res = ContextCompat.getDrawable(context!!, R.drawable.ic_chat_client_unkown)
        }
        return res
    }

    /**
     * Only the enabled state has an entry, so when a button using this background is disabled no
     * state matches and it draws no background.
     */
    private fun getInputBG(): Drawable {
        val bg = StateListDrawable()
        val statePressed = intArrayOf(android.R.attr.state_enabled)
        bg.addState(statePressed, DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemConfigByColorId(context, R.color.base_main_color_layer_10))
            .cornerRadius(requireContext().resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
            .strokeColor(ContextCompat.getColor(requireContext(), R.color.base_bg_stroke))
            .strokeWidth(1)
            .build())
        return bg
    }

    private fun showBigChatPic(url: String) {
        showBigChatPic(url, null)
    }

    /**
     * Opens the full-size picture dialog. The cancel callback is installed only for teachers and
     * assistants. The host activity must be a LiveRoomBaseActivity, whose router the presenter
     * uses.
     */
    private fun showBigChatPic(url: String, img: ChatPictureViewFragment.IOnBigPicCancel?) {
        val fragment = ChatPictureViewFragment.newInstance(url)
        if (null != img && (routerViewModel.liveRoom.isTeacherOrAssistant || routerViewModel.liveRoom.isGroupTeacherOrAssistant)) {
            fragment.setOnBigPicCancel(img)
        }
        val presenter = ChatPictureViewPresenter()
        presenter.setRouter((activity as LiveRoomBaseActivity).routerListener)
        fragment.setPresenter(presenter)
        showDialogFragment(fragment)
    }

    /**
     * Opens the save-picture dialog with its presenter routed through the host activity, which
     * must be a LiveRoomBaseActivity.
     */
    private fun showSavePicDialog(model: ChatImgSaveModel) {
        val fragment = ChatSavePicDialogFragment()
        val presenter = ChatSavePicDialogPresenter(model)
        presenter.setRouter((activity as LiveRoomBaseActivity).routerListener)
        fragment.setPresenter(presenter)
        showDialogFragment(fragment)
    }

    /**
     * Switches the teacher-only filter in the view model, rebinds the list and toggles the filter
     * banner; turning the filter off also scrolls to the newest message.
     */
    private fun filterMessage(isFilter: Boolean) {
        chatViewModel.setFilterMessage(isFilter)
        messageAdapter.notifyDataSetChanged()
        requireView().findViewById<RelativeLayout>(R.id.fragment_chat_filter).visibility = if (isFilter) View.VISIBLE else View.GONE
        if (!isFilter && messageAdapter.itemCount > 0) {
            recyclerView.smoothScrollToPosition(messageAdapter.itemCount - 1)
        }
    }

    /**
     * Counts down once per second. interval emits 0, 1, 2 and so on, starting one second in, and
     * the label shows lotteryTime minus the tick. Example: 30 shows "30" again at one second and
     * "0" at thirty-one seconds, when the bubble and countdown are hidden and the timer stops.
     */
    private fun startLotteryTimer(lotteryTime: Long) {
        LPRxUtils.dispose(lotteryTimerDispose)
        lotteryTimerDispose = Observable.interval(1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                requireView().findViewById<TextView>(R.id.fragment_chat_command_countdown_tv).text = "${lotteryTime - it}"
                if (it == lotteryTime) {
                    chatViewModel.setLotterying(false)
                    requireView().findViewById<ConstraintLayout>(R.id.fragment_chat_command_bubble_container).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.fragment_chat_command_countdown_container).visibility = View.GONE
                    LPRxUtils.dispose(lotteryTimerDispose)
                }
            }
    }

    /**
     * Adapter for the language popup, backed by supportTranslateLanguageArray. A new row is
     * inflated on every getView, and the entry matching languageTranslateTo gets a check mark and
     * the product text color.
     */
    inner class LanguageSelectMenuAdapter(private val _context: Context) : BaseAdapter() {
        override fun getCount() = supportTranslateLanguageArray.size
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getItem(position: Int): Any = supportTranslateLanguageArray[position].second

        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            @SuppressLint("InflateParams")
            val item = LayoutInflater.from(_context).inflate(R.layout.bjy_language_select_menu, null)
            item.findViewById<TextView>(R.id.tv_language).text = supportTranslateLanguageArray[position].second
            item.findViewById<TextView>(R.id.tv_language).setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color))
            if (supportTranslateLanguageArray[position].first == languageTranslateTo) {
                item.findViewById<ImageView>(R.id.ic_language_is_selected).visibility = View.VISIBLE
                item.findViewById<TextView>(R.id.tv_language).setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
            }
            return item
        }

        /**
         * Changes the fragment-wide target language used by later translation requests and redraws
         * the menu so the check mark moves.
         */
        fun updateTranslateLanguage(language: String) {
            languageTranslateTo = language
            notifyDataSetChanged()
        }


    }

}
