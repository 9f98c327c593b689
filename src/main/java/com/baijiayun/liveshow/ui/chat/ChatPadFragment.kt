package com.baijiayun.liveshow.ui.chat

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil
import com.baijiayun.livecore.utils.CommonUtils
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.LiveShowBaseFragment
import com.baijiayun.liveshow.ui.databinding.BjlsItemChatBinding
import com.baijiayun.liveshow.ui.databinding.BjyShowItemChatImageContentBinding
import com.baijiayun.liveshow.ui.databinding.BjyShowItemChatTextContentBinding
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.chat.preview.ChatPictureViewFragment
import com.baijiayun.liveuibase.chat.preview.ChatPictureViewPresenter
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager
import com.baijiayun.liveuibase.widgets.chat.BitmapCropTarget
import com.baijiayun.liveuibase.widgets.chat.CenterImageSpan
import com.baijiayun.liveuibase.widgets.chat.ChatImageUtil
import com.baijiayun.liveuibase.widgets.chat.URLImageParser
import com.baijiayun.liveshow.ui.databinding.BjlsFragmentChatBinding
import java.util.regex.Pattern

class ChatPadFragment: LiveShowBaseFragment() {

    companion object {
        fun newInstance(): ChatPadFragment {
            return ChatPadFragment()
        }
    }

    /**
     * Matches bracketed tokens made of ASCII letters, digits or CJK ideographs, such as "[smile]".
     */
    private val pattern = Pattern.compile("\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]")
    private var currentPosition = 0
    private var isInit = true
    /**
     * Only a true value triggers setup; null and false are ignored.
     */
    private val navigateToMainObserver: Observer<Boolean> by lazy { Observer {
        if (it == true) {
            initSuccess()
        }
    }}

    private val messageAdapter by lazy {
        MessageAdapter()
    }
    /**
     * These ids must match between getItemViewType and onCreateViewHolder.
     */
    private val MESSAGE_TYPE_TEXT = 0
    private val MESSAGE_TYPE_IMAGE = 1
    private lateinit var chatViewModel: ChatViewModel
    private val tagKey = R.id.bjy_show_item_tag_key

    // The layout's three views, through its binding class.
    private val binding get() = BjlsFragmentChatBinding.bind(requireView())
    private val llChatContainer get() = binding.llChatContainer
    private val reminderContainer get() = binding.reminderContainer
    private val recyclerView get() = binding.recyclerView

    override fun getLayoutId(): Int {
        return R.layout.bjls_fragment_chat
    }

    override fun init(view: View) {
        super.init(view)
        activity?.also {
            // The ViewModel is scoped to the activity, so it is shared with other fragments of
            // that activity. If the fragment has no activity, chatViewModel is never assigned.
            val viewModelFactory = BaseViewModelFactory { ChatViewModel(liveShowRouterViewModel) }
            chatViewModel = ViewModelProvider(it, viewModelFactory).get(ChatViewModel::class.java)
        }
    }

    override fun observeActions() {
        // observeForever is not tied to a lifecycle, so the observer is removed in onDestroyView.
        liveShowRouterViewModel.actionNavigateToMain.observeForever(navigateToMainObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        liveShowRouterViewModel.actionNavigateToMain.removeObserver(navigateToMainObserver)
    }

    /**
     * Only tokens found in the expression map become image spans. Unknown tokens stay as plain
     * text.
     */
    private fun getMixText(srcContent: String, view: TextView): SpannableStringBuilder {
        val spanStr = SpannableStringBuilder(srcContent)
        val matcher = pattern.matcher(srcContent)
        while (matcher.find()) {
            val emotion = matcher.group()
            if (chatViewModel.getExpressions().containsKey(emotion)) {
                val parser = URLImageParser(view, view.textSize)
                val d = parser.getDrawable(chatViewModel.getExpressions()[emotion])
                val centerImageSpan =
                    CenterImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE)
                spanStr.setSpan(
                    centerImageSpan,
                    matcher.start(),
                    matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                spanStr.removeSpan(emotion)
            }
        }
        return spanStr
    }

    /**
     * Builds "<cash prefix> ￥<price> <suffix>" when there is no gift name, or otherwise "<gift
     * prefix><gift name> <suffix>" with the gift image. Returns an empty builder when the fragment
     * has no context.
     */
    private fun getRewardText(model: IMessageModel, view: TextView): SpannableStringBuilder {
        val spanStr = SpannableStringBuilder()
        context?.let {
            val prefix: String = it.resources.getString(R.string.live_show_reward_gift_prefix)
            val hackPrefix: String = it.resources.getString(R.string.live_show_reward_cash_prefix)
            val suffix: String = it.resources.getString(R.string.live_show_reward_cash_suffix)
            if (TextUtils.isEmpty(model.data.giftName)) {
                spanStr.append(hackPrefix)
                spanStr.append(" ")
                spanStr.append("￥")
                spanStr.append(model.data.price)
                spanStr.append(" ")
                spanStr.append(suffix)
                // The bold span covers the yuan sign and the price. For a 2-character prefix and
                // price "10", the text is "AB ￥10 S" and the span runs from 3 to 6, which is
                // "￥10".
                spanStr.setSpan(StyleSpan(Typeface.BOLD), hackPrefix.length + 1, hackPrefix.length + model.data.price.length + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            } else {
                spanStr.append(prefix)
                spanStr.append(model.data.giftName)
                spanStr.setSpan(StyleSpan(Typeface.BOLD), prefix.length, prefix.length + model.data.giftName.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                spanStr.append(" ")
                spanStr.append(suffix)
                val parser = URLImageParser(view, view.textSize)
                val d = parser.getDrawable(model.data.giftImg)
                val centerImageSpan = CenterImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE)
                // The image span covers exactly the suffix characters after the gift name and its
                // space, so the gift image is drawn in place of the suffix text.
                spanStr.setSpan(centerImageSpan, prefix.length + model.data.giftName.length + 1, prefix.length + model.data.giftName.length + suffix.length + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                spanStr.removeSpan(suffix)
            }
        }
        return spanStr
    }


    private fun initSuccess() {
        llChatContainer.background = DrawableBuilder()
            .cornerRadius(com.baijiayun.liveuibase.utils.DisplayUtils.dip2px(context, 20f).toInt())
            .solidColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.bjy_live_show_item_bg_color
                )
            )
            .build()
        reminderContainer.background = DrawableBuilder()
            .cornerRadius(com.baijiayun.liveuibase.utils.DisplayUtils.dip2px(context, 5f).toInt())
            .solidColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.bjy_live_reminder_message_bg_color
                )
            )
            .build()
        llChatContainer.setOnClickListener {
            routerViewModel.actionShowSendMessageFragment.value = ""
        }
        recyclerView.layoutManager = LinearLayoutWrapManager(context)
        recyclerView.adapter = messageAdapter
        chatViewModel.notifyDataSetChange.observe(this) {
            // Own messages always scroll to the bottom. Other messages scroll only if the last
            // bound row is within the final two and there is unread mail. With 20 items, a
            // currentPosition of 18 or more qualifies.
            val need2ScrollBottom =
                if (chatViewModel.getReceiveMsgType() == ChatViewModel.MsgType.Me) {
                    true
                } else {
                    currentPosition >= chatViewModel.getCount() - 2 && chatViewModel.getReceivedNewMsgNum(
                    ) > 0
                }
            // The type is reset so that later notifications are not treated as the user's own
            // messages.
            chatViewModel.setReceiveMsgType(ChatViewModel.MsgType.None)
            messageAdapter.notifyDataSetChanged()
            // showMessageReminder only becomes visible when the unread count is above zero.
            if (!need2ScrollBottom) showMessageReminder(true)
            // The first non-empty update always jumps to the end. isInit stays true until the list
            // has items.
            if ((isInit || need2ScrollBottom) && messageAdapter.itemCount > 0) {
                isInit = false
                recyclerView.smoothScrollToPosition(messageAdapter.itemCount - 1)
            }
        }
        // Single inserts are forwarded as they arrive, and null positions are ignored.
        chatViewModel.notifyItemInsert.observe(this) {
            it?.let { position ->
                messageAdapter.notifyItemInserted(position)
            }
        }
        // Observers are attached before subscribing, so updates raised by the subscription reach
        // the adapter.
        chatViewModel.subscribe()
    }

    inner class MessageAdapter : RecyclerView.Adapter<BaseViewHolder>() {

        override fun getItemCount(): Int {
            return chatViewModel.getCount()
        }

        override fun getItemViewType(position: Int): Int {
            val type = chatViewModel.getMessage(position).getMessageType()
            return if (type == LPConstants.MessageType.Image)
                MESSAGE_TYPE_IMAGE
            else MESSAGE_TYPE_TEXT
        }

        @SuppressLint("RecyclerView", "SetTextI18n")
        override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
            // This records the most recently bound row, which may be ahead of the visible one
            // because of prefetching.
            currentPosition = position
            // Binding the last row hides the reminder, and hiding it resets the unread count to
            // zero.
            if (position == chatViewModel.getCount() - 1) showMessageReminder(false)
            val model: IMessageModel = chatViewModel.getMessage(position)
            // Avatar visibility is set in every branch because recycled holders keep the state of
            // the previous row.
            val bgColorId: Int = when (model.getFrom().getType()) {
                LPConstants.LPUserType.Teacher -> {
                    with(viewHolder.itemChatBinding.ivChatAvatar) {
                        visibility = View.VISIBLE
                        setImageResource(R.drawable.live_show_default_avatar)
                    }
                    R.color.bjy_show_chat_message_teacher_bg
                }
                LPConstants.LPUserType.Assistant -> {
                    with(viewHolder.itemChatBinding.ivChatAvatar) {
                        visibility = View.VISIBLE
                        setImageResource(R.drawable.bjy_show_ic_assistant_avatar)
                    }
                    R.color.bjy_show_chat_message_assistant_bg
                }
                else -> {
                    viewHolder.itemChatBinding.ivChatAvatar.visibility = View.GONE
                    R.color.bjy_show_chat_message_other_bg
                }
            }
            // The background is rebuilt on each bind because the colour depends on the sender's
            // role.
            viewHolder.itemView.background = DrawableBuilder()
                .cornerRadius(com.baijiayun.liveuibase.utils.DisplayUtils.dip2px(viewHolder.itemView.context, 12f).toInt())
                .solidColor(
                    ContextCompat.getColor(
                        viewHolder.itemView.context,
                        bgColorId
                    )
                )
                .build()
            // The current user is matched by number and shown as "我" in place of the masked name.
            var name = CommonUtils.getEncodePhoneNumber(model.getFrom().getName())
            if (model.getFrom().getNumber() == liveShowRouterViewModel.getLiveRoom().currentUser.number) {
                name = "我"
            }
            // Truncation happens after that substitution. A 20-character name becomes 16
            // characters plus "...".
            if (name.length > 16) {
                name = name.substring(0, 16) + "..."
            }
            val spanName = SpannableStringBuilder(name)
            spanName.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        viewHolder.itemView.context, R.color.bjy_live_message_name_text_color_student
                    )
                ), 0, name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanName.append(" ")

            // The casts depend on getItemViewType: Image rows get an ImageViewHolder, and every
            // other type, including Reward, gets a TextViewHolder.
            when (model.getMessageType()) {
                LPConstants.MessageType.Image -> {
                    val imageViewHolder = viewHolder as ImageViewHolder
                    imageViewHolder.imageContentBinding.tvChatContent.text = spanName
                    // Loading is skipped when detached, because both loaders call requireContext.
                    context?.let {
                        val url = model.getUrl()
                        val ivChatContent = imageViewHolder.imageContentBinding.ivChatContent
                        // The suffix check is case-sensitive, so a URL with a query string or an
                        // upper-case extension takes the bitmap path.
                        if (url.endsWith(".gif")) {
                            loadGif(ivChatContent, url, position)
                        } else {
                            loadBitmap(ivChatContent, url)
                        }
                    }
                    imageViewHolder.imageContentBinding.ivChatContent.setOnClickListener {
                        showBigChatPic(model.getUrl(), null)
                    }
                }
                LPConstants.MessageType.Reward -> {
                    val textViewHolder = viewHolder as TextViewHolder
                    val rewardString =
                        getRewardText(
                            model,
                            textViewHolder.textContentBinding.tvChatContent
                        )
                    spanName.append(rewardString)
                    textViewHolder.textContentBinding.tvChatContent.text = spanName
                }
                else -> {
                    val textViewHolder = viewHolder as TextViewHolder
                    val content = model.getContent()
                    val spanContent =
                        getMixText(content, textViewHolder.textContentBinding.tvChatContent)
                    spanName.append(spanContent)
                    textViewHolder.textContentBinding.tvChatContent.text = spanName
                }
            }
        }

        /**
         * Each content layout is attached into tvChatContainer. rootView walks back up to the item
         * root, where the content binding finds its views by id.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val itemChatBinding = BjlsItemChatBinding.inflate(
                LayoutInflater.from(context), parent, false
            )
            val viewHolder: BaseViewHolder
            if (viewType == MESSAGE_TYPE_IMAGE) {
                val contentView = LayoutInflater.from(context)
                    .inflate(R.layout.bjy_show_item_chat_image_content, itemChatBinding.tvChatContainer)
                viewHolder = ImageViewHolder(itemChatBinding, contentView.rootView)
            } else {
                val contentView = LayoutInflater.from(context)
                    .inflate(R.layout.bjy_show_item_chat_text_content, itemChatBinding.tvChatContainer)
                viewHolder = TextViewHolder(itemChatBinding, contentView.rootView)
            }
            return viewHolder
        }

        /**
         * Clearing the request stops a late result from landing in the reused view. The GIF is
         * stopped and the placeholder restored before rebinding.
         */
        override fun onViewRecycled(holder: BaseViewHolder) {
            if (holder is ImageViewHolder) {
                val requestManager: RequestManager = Glide.with(requireContext())
                requestManager.clear(holder.imageContentBinding.ivChatContent)
                val drawable = holder.imageContentBinding.ivChatContent.drawable
                if (null != drawable && drawable is GifDrawable) {
                    drawable.setLoopCount(0)
                    drawable.stop()
                }
                val placeHolder = ColorDrawable(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.live_half_transparent
                    )
                )
                holder.imageContentBinding.ivChatContent.setImageDrawable(placeHolder)
            }
            super.onViewRecycled(holder)
        }
    }

    private fun loadBitmap(view: ImageView, url: String) {
        // No position matches -1, so a pending GIF callback for this view is dropped.
        view.setTag(tagKey, -1)
        val placeHolder = ColorDrawable(
            ContextCompat.getColor(
                requireContext(),
                R.color.live_half_transparent
            )
        )
        val options = RequestOptions()
            .override(300, 300)
            .placeholder(placeHolder)
            .error(placeHolder)
        // The URL asks the image service for a 300x300 m_mfit scaling, which matches the override
        // size. The same half-transparent drawable serves as both placeholder and error image.
        Glide
            .with(requireContext())
            .asBitmap()
            .load(
                AliCloudImageUtil.getScaledUrl(
                    url,
                    "m_mfit",
                    300,
                    300
                )
            )
            .apply(
                options
            )
            .into(
                BitmapCropTarget(
                    view,
                    100,
                    50
                )
            )
    }

    private fun loadGif(view: ImageView, url: String, position: Int) {
        // The position tag lets the GIF callback drop results meant for an earlier binding of this
        // view.
        view.setTag(tagKey, position)
        val placeHolder = ColorDrawable(
            ContextCompat.getColor(
                requireContext(),
                R.color.live_half_transparent
            )
        )
        val options = RequestOptions()
            .override(300, 300)
            .placeholder(placeHolder)
            .error(placeHolder)
        Glide.with(requireContext())
            .asGif()
            .apply(
                options.diskCacheStrategy(
                    DiskCacheStrategy.RESOURCE
                )
            )
            .load(
                url
            )
            .into(object : SimpleTarget<GifDrawable>() {
                // SimpleTarget does not draw Glide's placeholder into the view, so it is set by
                // hand.
                override fun onStart() {
                    super.onStart()
                    view.setImageDrawable(placeHolder)
                }

                override fun onResourceReady(
                    resource: GifDrawable,
                    transition: Transition<in GifDrawable>?
                ) {
                    // the view may have been rebound to another item meanwhile
                    if (view.getTag(tagKey) as Int != position)
                        return
                    // The intrinsic size is passed with 100dp and 50dp limits, and the adjusted
                    // size is read back from the same array.
                    val imageSize = intArrayOf(resource.minimumWidth, resource.minimumHeight)
                    ChatImageUtil.calculateImageSize(
                        imageSize, com.baijiayun.liveuibase.utils.DisplayUtils.dip2px(
                            view.context,
                            100f
                        ).toInt(), com.baijiayun.liveuibase.utils.DisplayUtils.dip2px(view.context, 50f).toInt()
                    )
                    // The view is resized to the computed size before the GIF is shown and
                    // started.
                    val layoutParams = view.layoutParams
                    layoutParams.width = imageSize[0]
                    layoutParams.height = imageSize[1]
                    view.layoutParams = layoutParams
                    view.setImageDrawable(resource)
                    resource.start()
                }
            })
    }

    /**
     * The cancel callback is attached only for teachers and assistants. The host activity must be
     * a LiveRoomBaseActivity for the presenter's router.
     */
    private fun showBigChatPic(url: String, cancel: ChatPictureViewFragment.IOnBigPicCancel?) {
        val fragment = ChatPictureViewFragment.newInstance(url)
        if (cancel != null && (routerViewModel.liveRoom.isTeacherOrAssistant || routerViewModel.liveRoom.isGroupTeacherOrAssistant)
        ) {
            fragment.setOnBigPicCancel(cancel)
        }
        val presenter = ChatPictureViewPresenter()
        presenter.setRouter((activity as LiveRoomBaseActivity).routerListener)
        fragment.setPresenter(presenter)
        showDialogFragment(fragment)
    }


    abstract class BaseViewHolder(val itemChatBinding: BjlsItemChatBinding) :
        RecyclerView.ViewHolder(itemChatBinding.root)

    class TextViewHolder(itemChatBinding: BjlsItemChatBinding, contentView: View) :
        BaseViewHolder(itemChatBinding) {
        val textContentBinding: BjyShowItemChatTextContentBinding = BjyShowItemChatTextContentBinding.bind(contentView)
    }

    class ImageViewHolder(itemChatBinding: BjlsItemChatBinding, contentView: View) :
        BaseViewHolder(itemChatBinding) {
        val imageContentBinding: BjyShowItemChatImageContentBinding =
            BjyShowItemChatImageContentBinding.bind(contentView)
    }

    /**
     * Shows the unread count only when it is above zero. Any hide resets the count.
     */
    private fun showMessageReminder(isShow: Boolean) {
        if (isShow && chatViewModel.getReceivedNewMsgNum() > 0) {
            reminderContainer.visibility = View.VISIBLE
            reminderContainer.findViewById<TextView>(R.id.activity_live_room_new_message_reminder)
                .text = getString(
                R.string.live_room_new_chat_message,
                chatViewModel.getReceivedNewMsgNum()
            )
            reminderContainer.setOnClickListener {
                // The guard avoids scrolling to -1 on an empty list.
                if (messageAdapter.itemCount > 0) {
                    recyclerView.smoothScrollToPosition(chatViewModel.getCount() - 1)
                }
                chatViewModel.setReceivedNewMsgNum(0)
            }
        } else {
            reminderContainer.visibility = View.GONE
            chatViewModel.setReceivedNewMsgNum(0)
        }
    }
}
