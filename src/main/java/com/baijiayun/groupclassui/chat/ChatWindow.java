/*
 * Builds and drives the chat panel of a live classroom window: it inflates the layout, wires the
 * input bar, emoji fragment, language picker and message list, and renders the messages that
 * ChatPresenter holds. The presenter owns the message list and the room calls. This view reads
 * messages by position through the presenter and receives IChatContract.View callbacks, which may
 * arrive off the main thread and are then posted to the UI thread when the context is an
 * AppCompatActivity. The window lifecycle sets the call order: onCreateView builds the views and
 * the presenter, onRoomStatusChange(true) subscribes and fills the view, and onDestroy releases
 * the presenter, callback and context.
 */
package com.baijiayun.groupclassui.chat;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiahulian.common.cropperv2.BJCommonImageCropHelper;
import com.baijiahulian.common.cropperv2.ThemeConfig;
import com.baijiahulian.common.cropperv2.model.PhotoInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.chat.emoji.EmojiFragment;
import com.baijiayun.groupclassui.chat.preview.IChatMessageCallback;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.ChatImageUtil;
import com.baijiayun.groupclassui.util.KUtilsKt;
import com.baijiayun.groupclassui.util.LinearLayoutWrapManager;
import com.baijiayun.liveuibase.widgets.chat.ChatMessageView;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.imodels.IExpressionModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.ToastCompat;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ShadowUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;
import com.baijiayun.liveuibase.widgets.chat.BitmapCropTarget;
import com.baijiayun.liveuibase.widgets.chat.CenterImageSpan;
import com.baijiayun.liveuibase.widgets.chat.GifCropTarget;
import com.baijiayun.liveuibase.widgets.chat.URLImageParser;
import com.baijiayun.liveuibase.widgets.common.CheckImageView;
import com.baijiayun.liveuibase.widgets.courseware.models.UploadingImageModel;
import com.baijiayun.liveuibase.widgets.dialog.ReportDialog;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.fragment.app.FragmentTransaction;

import org.jetbrains.annotations.NotNull;

public class ChatWindow extends InteractiveBaseWindow implements IChatContract.View
    , ChatMessageView.IChatMessageListener {
    /**
     * Mode of the send button: in image mode a tap opens the picture picker, and in text mode it
     * sends messageText. Only setMessageText, appendEmojiToInput and onSendButtonClick switch
     * between the two modes.
     */
    private static final int INPUT_TYPE_IMAGE = 0;
    private static final int INPUT_TYPE_TEXT = 1;
    /**
     * 最大可发送的文字长度
     */
    private static final int MAX_MESSAGE_LENGTH = 400;
    /**
     * Ids that mark synthetic join and leave rows in the message list. getItemViewType checks them
     * before the message type, so these rows always use the join/leave layout, whoever the sender
     * is.
     */
    public static final String MESSAGE_USER_IN = "fake_message_user_in";
    public static final String MESSAGE_USER_OUT = "fake_message_user_out";
    private TextView newMessageTv;
    private TextView chatUserCountTv;
    private RecyclerView chatRv;
    public Context context;
    private CheckBox forbiddenCheckBox;
    private TextView msgSendTv;
    private ImageView msgSendIv;
    private ImageView emojiSendIv;
    private FrameLayout emojiContainer;
    public EmojiFragment emojiFragment;
    /**
     * Tracks whether the emoji panel should be open. onEmojiButtonClick flips it, and
     * showEmojiMenu sets it to true.
     */
    private boolean isShowEmoji;
    private ChatMessageAdapter messageAdapter;
    /**
     * Maps each room expression's box name to its model. sendTextMessage uses it to tell whether
     * the whole input is a single emoji.
     */
    private Map<String, LPExpressionModel> emojiMap;
    private ImageView closeIv;
    private boolean isHideBubbleBg = false;
    private boolean enableChatTranslation;
    private int inputType = INPUT_TYPE_IMAGE;

    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private ChatPresenter chatPresenter;
    /**
     * The text to be sent, kept apart from msgSendTv. The TextView only displays this value, and
     * the text is changed through setMessageText, appendEmojiToInput and the reset after sending.
     */
    private String messageText = "";
    private ImageView floatWindowIv;
    private ImageView languageSelectBtn;
    /**
     * Stays null until the presenter calls notifyQuickReplyList, so callers of getQuickReplyList
     * must handle null.
     */
    private List<String> quickReplyList = null;
    private IChatMessageCallback callback;
    /**
     * Matches a bracketed token made of ASCII letters, digits or CJK ideographs, for example
     * "[abc]". Only tokens that are keys in the presenter's expression map are treated as emoji.
     */
    private final Pattern pattern = Pattern.compile("\\[[a-zA-Z0-9\u4e00-\u9fa5]+]");
    /**
     * Translation target code. initView sets it from the partner config's teacher or student
     * default, depending on the current role, and setLanguageSelect changes it. When it is null or
     * empty, a translation request uses "en".
     */
    private String languageTranslateTo;


    /**
     * The context must implement IChatMessageCallback, or the cast throws. The callback later
     * opens the image viewer when an image is tapped.
     */
    public ChatWindow(Context context) {
        super(context);
        callback = (IChatMessageCallback)context;
        initEmoji();
    }

    @Override
    public View onCreateView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.bjy_group_dialog_chat_layout, null);
        // The panel shadow is turned off only when the room is known, has the fixed 1v1 chat panel
        // enabled, and the device is a pad. In every other case, including a null room, the shadow
        // is shown.
        setNeedShowShadow(!(routerListener.getLiveRoom()!=null&&routerListener.getLiveRoom().enableFixChatPanel1v1()&&DisplayUtils.isPad(context)));
        initView(context, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed before context and callback are nulled. After this,
        // onBindViewHolder and showPictureSelect return early because context is null.
        chatPresenter.destroy();
        callback = null;
        context = null;
    }

    @Override
    public boolean onRoomStatusChange(boolean newStatus) {
        // Acts only when the base class reports a real change. Going online hands the router to
        // the presenter, subscribes and then refreshes every piece of state in updateView. Going
        // offline only unsubscribes. The method returns true in either case.
        if(super.onRoomStatusChange(newStatus)){
            if(newStatus){
                chatPresenter.setRouter(iRouter);
                chatPresenter.subscribe();
                updateView();
            }else {
                chatPresenter.unSubscribe();
            }
        }
        return true;
    }

    /**
     * Gesture handler attached to each remote image bubble: a long press opens the message menu at
     * the raw touch point over the row, and a single tap opens the image viewer.
     */
    public class PressListener extends GestureDetector.SimpleOnGestureListener {

        private View parent;

        private IMessageModel iMessageModel;

        public PressListener(IMessageModel iMessageModel, RecyclerView.ViewHolder holder) {
            this.iMessageModel = iMessageModel;
            parent = holder.itemView;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            showMenu((int)e.getRawX(), (int)e.getRawY(), parent, iMessageModel, true);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Passes all chat image URLs together with this image's index in that list, so the
            // viewer starts at the tapped picture.
            callback.displayImage(chatPresenter.getChatImageUrls(), chatPresenter.getIndexOfChatImage(iMessageModel.getUrl()));
            return true;
        }
    }

    public void setOnChatFilterListener(OnChatFilterListener onChatFilterListener) {
        chatPresenter.setOnChatFilterListener(onChatFilterListener);
    }


    public List<String> getQuickReplyList() {
        return quickReplyList;
    }

    public void showEmojiMenu() {
        isShowEmoji = true;
        // The fragment is attached 100 ms later, not at once, through a post on the container's
        // handler.
        emojiContainer.postDelayed(this::showEmojiFragment, 100);
    }

    /**
     * The popup is a 100dp-wide list of seven language labels. The current code in
     * languageTranslateTo decides which row is highlighted, and picking a row updates the code
     * through setLanguageSelect.
     */
    private void showLanguageSelectPopup(View v) {
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(DisplayUtils.dip2px(context, 100));
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        List<String> list = new ArrayList<>();
        list.add(context.getString(R.string.bjy_live_translate_language_cambodian));
        list.add(context.getString(R.string.bjysc_translate_language_english));
        list.add(context.getString(R.string.bjysc_translate_language_japanese));
        list.add(context.getString(R.string.bjysc_translate_language_vietnamese));
        list.add(context.getString(R.string.bjysc_translate_language_indonesian));
        list.add(context.getString(R.string.bjysc_translate_language_simplified_chinese));
        list.add(context.getString(R.string.bjysc_translate_language_traditional_chinese));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        int selectPosition;
        // Maps the stored code to its row, using the same indexes that setLanguageSelect writes
        // back. A null value, an unknown code and "en" all select row 1. For example, "vie"
        // selects row 3.
        switch (languageTranslateTo == null ? "" : languageTranslateTo) {
            case "hkm" :
                selectPosition = 0;
                break;
            case "jp" :
                selectPosition = 2;
                break;
            case "vie":
                selectPosition = 3;
                break;
            case "id":
                selectPosition = 4;
                break;
            case "zh":
                selectPosition = 5;
                break;
            case "cht":
                selectPosition = 6;
                break;
            default:
                selectPosition = 1;

        }
        LanguageSelectMenuAdapter adapter = new LanguageSelectMenuAdapter(list, selectPosition);
        ListView listView = new ListView(context);
        ShadowUtil.ShadowGroup shadowGroup = ShadowUtil.initShadowView(context, listView);
        // Without a shadow wrapper no popup is shown at all.
        if (shadowGroup == null)
            return;
        if (shadowGroup.getContentView() != null) {
            ShadowUtil.setViewBoundShadow(shadowGroup.getShadowContainer());
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color));
        gradientDrawable.setCornerRadius(DisplayUtils.dip2px(context, 4));
        listView.setBackground(gradientDrawable);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setPadding(0, DisplayUtils.dip2px(context, 2), 0, DisplayUtils.dip2px(context, 2));
        listView.setOnItemClickListener((adapterView, view, i, l) -> onLanguageItemClick(listView, list, popupWindow, adapterView, view, i, l));
        popupWindow.setContentView(shadowGroup.getContentView());
        int[] location = new int[2];
        languageSelectBtn.getLocationOnScreen(location);
        // Measures the wrapped content at most-size so the popup can be lifted by its own height.
        // Its top-left corner sits 100dp to the left of the button and one popup height above it,
        // which places the popup above the button and to its left.
        int viewHeight = KUtilsKt.atMostViewSize(shadowGroup.getContentView())[1];
        popupWindow.showAtLocation(languageSelectBtn, Gravity.NO_GRAVITY, location[0] - DisplayUtils.dip2px(context, 100), location[1] - viewHeight);
    }

    /**
     * Only an input that is exactly one expression's box name is sent as an emoji message, rebuilt
     * as "[" + key + "]". Any other text, including emoji mixed with words, goes to the presenter
     * as plain text.
     */
    public void sendTextMessage(String messageText) {
        LPExpressionModel lpExpressionModel = emojiMap.get(messageText);
        if (lpExpressionModel != null) {
            chatPresenter.sendEmojiMessage("[" + lpExpressionModel.getKey() + "]");
        } else {
            chatPresenter.sendTextMessage(messageText);
        }
    }

    /**
     * Runs on the UI thread when notifyMessageDataSetChange is called from a background thread. It
     * rebinds everything and scrolls to the end.
     */
    private void refreshMessagesAndScroll() {
        messageAdapter.notifyDataSetChanged();
        chatRv.smoothScrollToPosition(messageAdapter.getItemCount());
    }

    /**
     * Posted through runOnUiThread by notifyMessageItemInsert so that onMessageArrived runs on the
     * main thread.
     */
    private void postMessageArrived(int position, boolean scroll) {
        onMessageArrived(position, scroll);
    }

    private void postTranslateMessageArrived(int position) {
        onTranslateMessageArrived(position);
    }

    private void appendEmojiToInput(IExpressionModel iExpressionModel) {
        // The limit is checked before the append, so the result can end up longer than
        // MAX_MESSAGE_LENGTH. For example, 399 characters still accept one more box name, and 401
        // characters are refused with a toast.
        if (messageText.length() > MAX_MESSAGE_LENGTH) {
            ToastCompat.showToast(context, context.getString(R.string.chat_input_text_beyond_tips, MAX_MESSAGE_LENGTH), Toast.LENGTH_SHORT);
            return;
        }
        messageText = messageText + iExpressionModel.getBoxName();
        msgSendTv.setText(messageText);
        // After an append the text is never empty, so the send button turns into the send icon
        // with no padding and the input switches to text mode.
        if (!TextUtils.isEmpty(messageText)) {
            msgSendIv.setImageResource(R.drawable.ic_chat_send);
            msgSendIv.setPadding(0, 0, 0, 0);
            inputType = INPUT_TYPE_TEXT;
        } else {
            msgSendIv.setImageResource(R.drawable.bg_chat_send_img_selector);
            int padding = DisplayUtils.dip2px(context, 2);
            msgSendIv.setPadding(padding, padding, padding, padding);
            inputType = INPUT_TYPE_IMAGE;
        }
    }

    private void showEmojiFragment() {
        emojiContainer.setVisibility(View.VISIBLE);
        emojiSendIv.setSelected(true);
        // A new fragment is created on every open, and removeEmojiFragment removes it on close.
        emojiFragment = EmojiFragment.newInstance();
        // With the fixed 1v1 panel, the emoji grid is capped at the panel width. On a pad its
        // height is also set to the panel height minus the input bar height minus 20 px, and that
        // value is applied to the container and the fragment.
        if (routerListener.getLiveRoom().enableFixChatPanel1v1()) {
            emojiFragment.setMaxWidth(view.getMeasuredWidth());
            if (DisplayUtils.isPad(context)) {
                ViewGroup.LayoutParams layoutParams = emojiContainer.getLayoutParams();
                int height = view.getMeasuredHeight() - $.id(R.id.chat_enter_rl).view().getMeasuredHeight() - 20;
                layoutParams.height = height;
                emojiFragment.setMaxHeight(height);
            }
        }

        emojiFragment.setRouter(iRouter);
        emojiFragment.setCallBack(this::appendEmojiToInput);
        // The context must be an AppCompatActivity, because the fragment goes into its support
        // FragmentManager and replaces whatever is in the emoji container.
        FragmentTransaction fragmentTransaction = ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.dialog_message_send_emoji, emojiFragment);
        fragmentTransaction.commit();
    }

    /**
     * Runs from the constructor, before onCreateView. It builds the box-name lookup from the
     * room's expressions, and a later entry with the same box name overwrites an earlier one.
     */
    private void initEmoji() {
        emojiMap = new HashMap<>();
        List<LPExpressionModel> expressions = iRouter.getLiveRoom().getExpressions();
        for (LPExpressionModel lpExpressionModel : expressions) {
            emojiMap.put(lpExpressionModel.getBoxName(), lpExpressionModel);
        }
        //关闭按钮
        $.id(R.id.dialog_back_rl).clicked(this::onBackClick);
    }

    /**
     * Called at the end of initView, after every view and the presenter exist.
     */
    private void initListener() {

        //禁言监听
        forbiddenCheckBox.setOnCheckedChangeListener(this::onForbidCheckChanged);

        msgSendTv.setOnClickListener(this::onMsgSendTextClick);
        msgSendIv.setOnClickListener(this::onSendButtonClick);
        //点击emoji按钮
        emojiSendIv.setOnClickListener(this::onEmojiButtonClick);
        //关闭按钮
        closeIv.setOnClickListener(this::onCloseClick);
        newMessageTv.setOnClickListener(this::scrollToLatestMessage);
        // Any vertical scroll, up or down, hides the "new messages" tip.
        chatRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int absDy = Math.abs(dy);
                if (absDy > 0 && newMessageTv.getVisibility() == View.VISIBLE) {
                    newMessageTv.setVisibility(View.GONE);
                }
            }
        });

        // The float-window button starts from the partner config's enableFloatChatPanel, and its
        // selected state decides which of the two icons is shown.
        floatWindowIv.setSelected(routerListener.getLiveRoom().getPartnerConfig().enableFloatChatPanel);
        floatWindowIv.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), floatWindowIv.isSelected() ? R.drawable.bjy_group_float_chat_window : R.drawable.bjy_group_float_chat_window_hide, null));
        floatWindowIv.setOnClickListener(this::toggleFloatWindow);
        languageSelectBtn.setOnClickListener(this::showLanguageSelectPopup);

    }

    /**
     * Applies the chosen row to the visible rows and to languageTranslateTo, then closes the
     * popup.
     */
    private void onLanguageItemClick(ListView listView, List<String> list, PopupWindow popupWindow, AdapterView<?> adapterView, View view, int i, long l) {
        setLanguageSelect(listView, i, list.size());
        popupWindow.dismiss();
    }

    private void initView(Context context, View view) {
        chatUserCountTv = view.findViewById(R.id.chat_user_count_tv);
        chatRv = view.findViewById(R.id.chat_rv);
        forbiddenCheckBox = view.findViewById(R.id.chat_forbidden_cb);
        msgSendTv = view.findViewById(R.id.chat_messageText);
        msgSendIv = view.findViewById(R.id.text_send_iv);
        emojiSendIv = view.findViewById(R.id.dialog_message_emoji);
        emojiContainer = view.findViewById(R.id.dialog_message_send_emoji);
        newMessageTv = view.findViewById(R.id.new_message_tips_tv);
        floatWindowIv = view.findViewById(R.id.chat_float_window_iv);
        languageSelectBtn = view.findViewById(R.id.language_select_button);

        msgSendTv.setHint(context.getString(R.string.chat_enter_editText_hint, MAX_MESSAGE_LENGTH));
        messageAdapter = new ChatMessageAdapter();
        // Text message holders are not kept in the recycled pool, so text rows that leave the
        // cache are dropped rather than rebound to new messages.
        chatRv.getRecycledViewPool().setMaxRecycledViews(ChatMessageAdapter.MESSAGE_TYPE_TEXT_MINE, 0);
        chatRv.getRecycledViewPool().setMaxRecycledViews(ChatMessageAdapter.MESSAGE_TYPE_TEXT_OTHERS, 0);
        chatRv.setLayoutManager(new LinearLayoutWrapManager(context));
        chatRv.setAdapter(messageAdapter);
        closeIv = view.findViewById(R.id.chat_close_iv);

        chatPresenter = new ChatPresenter(this, context);
        // The default translation target depends on role: teachers and assistants get
        // defaultTranslateLanguage, and everyone else gets defaultTranslateLanguageStu.
        languageTranslateTo = iRouter.getLiveRoom().isTeacherOrAssistant() ? iRouter.getLiveRoom().getPartnerConfig().defaultTranslateLanguage : iRouter.getLiveRoom().getPartnerConfig().defaultTranslateLanguageStu;
        initListener();
    }

    private void scrollToLatestMessage(View view) {
        chatRv.smoothScrollToPosition(messageAdapter.getItemCount());
    }

    /**
     * Flips the button, swaps the icon to match, and publishes the new state on the
     * DisplayFloatChat subject.
     */
    private void toggleFloatWindow(View view) {
        floatWindowIv.setSelected(!floatWindowIv.isSelected());
        floatWindowIv.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), floatWindowIv.isSelected() ? R.drawable.bjy_group_float_chat_window : R.drawable.bjy_group_float_chat_window_hide, null));
        iRouter.getSubjectByKey(EventKey.DisplayFloatChat).onNext(floatWindowIv.isSelected());
    }


    /**
     * 判断是否需要滚动, 获取当前屏幕的最后一个可见的item的position
     */
    private boolean isChatRVAtBottom() {
        LinearLayoutManager layoutManager = (LinearLayoutManager)chatRv.getLayoutManager();
        //获取当前屏幕的最后一个可见的index
        int position = layoutManager.findLastVisibleItemPosition();
        //当屏幕上的item个数为0，表示当前还在底部
        if (layoutManager.getChildCount() == 0) {
            return true;
        }
        // Called after an insert, so count already includes the new message. With 11 items, for
        // example, the list counts as at the bottom only when position 9, the previous last
        // message, is the last visible row and no scroll is in progress.
        int count = layoutManager.getItemCount();
        //获取当钱RV滚动状态 只有是空闲状态才滚动
        int state = chatRv.getScrollState();
        if (layoutManager.getChildCount() > 0 && position == count - 2 && state == RecyclerView.SCROLL_STATE_IDLE) {
            return true;
        }
        return false;
    }

    private void onBackClick(View v) {
        chatPresenter.closeChatWindow();
    }

    @Override
    public void notifyOnlineUserCountChange() {
        // Formats the presenter's online count into the header label.
        chatUserCountTv.setText(context.getString(R.string.chat_user_count, chatPresenter.getOnlineUserCount()));
    }

    /**
     * 点击发送按钮
     */
    private void onSendButtonClick(View v) {
        if (inputType == INPUT_TYPE_TEXT) {
            // The emptiness check uses the trimmed display text, but the untrimmed messageText is
            // what is sent. After the tap, input, icon and mode are reset and the emoji panel and
            // keyboard are closed, even when nothing was sent.
            if (!TextUtils.isEmpty(msgSendTv.getText().toString().trim())) {
                sendTextMessage(messageText);
            }
            messageText = "";
            msgSendTv.setText(messageText);
            msgSendIv.setImageResource(R.drawable.bg_chat_send_img_selector);
            int padding = DisplayUtils.dip2px(context, 2);
            msgSendIv.setPadding(padding, padding, padding, padding);
            inputType = INPUT_TYPE_IMAGE;
            removeEmojiFragment();
            BaseUIUtils.hideSoftInput(msgSendTv, context);
        } else {
            //启动选择图片
            showPictureSelect();
        }
    }

    private void onEmojiButtonClick(View view) {
        BaseUIUtils.hideSoftInput(msgSendTv, context);
        // Hides the soft keyboard first so that the keyboard and the emoji panel are never up
        // together, then toggles the panel.
        isShowEmoji = !isShowEmoji;
        if (isShowEmoji) {
            showEmojiMenu();
        } else {
            removeEmojiFragment();
        }
    }

    private void removeEmojiFragment() {
        // Does nothing before the first open. After that the same fragment reference is removed on
        // each call, and the reference is kept.
        if (emojiFragment != null) {
            emojiContainer.setVisibility(View.GONE);
            emojiSendIv.setSelected(false);
            FragmentTransaction fragmentTransaction = ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(emojiFragment);
            fragmentTransaction.commit();
        }
    }


    private void onMsgSendTextClick(View v) {
        // Hands the current draft to the presenter's full message-send fragment, which is expected
        // to return text through setMessageText, and closes the emoji panel.
        chatPresenter.showMessageSendFragment(messageText);
        removeEmojiFragment();
    }


    private void onMessageMenuItemClick(List<String> list, boolean isMessageListMenu, IMessageModel iMessageModel, PopupWindow popupWindow, AdapterView<?> adapterView, View view, int i, long l) {
        // The chosen action is found by comparing the row label with the localized strings, so
        // these labels must stay identical to the ones showMenu adds.
        String on = list.get(i);
        if (getString(R.string.bjy_base_chat_copy).equals(on)) {
            if (isMessageListMenu) {
                // isMessageListMenu is true for menus opened from an image bubble, and the copy
                // then holds the image URL wrapped as "[img:" + url + "]". Other menus copy the
                // raw content.
                copy("[img:" + iMessageModel.getUrl() + "]");
            } else {
                copy(iMessageModel.getContent());
            }
        } else if (getString(R.string.bjy_base_chat_revoke).equals(on) || getString(R.string.bjy_base_chat_delete).equals(on)) {
            // Revoke and delete take the same presenter call. Which label appears is decided
            // earlier by getRecallStatus in showMenu.
            chatPresenter.reCallMessage(iMessageModel);
        } else if (getString(R.string.bjy_base_chat_report).equals(on)) {
            ReportDialog reportDialog = new ReportDialog(context);
            reportDialog.setSubmitListener(strings -> submitReport(iMessageModel, reportDialog, strings));
            reportDialog.show();
        }
        popupWindow.dismiss();
    }

    private void submitReport(IMessageModel iMessageModel, ReportDialog reportDialog, List<String> strings) {
        chatPresenter.reportMessage(strings, iMessageModel);
        reportDialog.dismiss();
    }

    /**
     * Any failure, such as a missing clipboard service, is swallowed, and the user gets no
     * feedback.
     */
    private void copy(String message) {
        try {
            ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", message);
            clipboardManager.setPrimaryClip(clipData);
        } catch (Exception ignored) {
        }
    }

    /**
     * Entry point for text coming back from the send fragment. Like appendEmojiToInput it sets the
     * button mode, but an empty string switches it back to the image-picker mode with 2dp padding.
     */
    public void setMessageText(String messageText) {
        this.messageText = messageText;
        msgSendTv.setText(messageText);
        if (!TextUtils.isEmpty(this.messageText)) {
            msgSendIv.setImageResource(R.drawable.ic_chat_send);
            msgSendIv.setPadding(0, 0, 0, 0);
            inputType = INPUT_TYPE_TEXT;
        } else {
            msgSendIv.setImageResource(R.drawable.bg_chat_send_img_selector);
            int padding = DisplayUtils.dip2px(context, 2);
            msgSendIv.setPadding(padding, padding, padding, padding);
            inputType = INPUT_TYPE_IMAGE;
        }
    }

    private void onCloseClick(View view) {
        chatPresenter.closeChatWindow();
    }

    @Override
    public void notifyForbidStatus(boolean isForbidAll) {
        //老师端有特殊样式不需要改变
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            msgSendTv.setHint(isForbidAll ? context.getString(R.string.chat_forbidden) : context.getString(R.string.chat_enter_editText_hint, MAX_MESSAGE_LENGTH));
            emojiSendIv.setClickable(!isForbidAll);
            msgSendIv.setClickable(!isForbidAll);
        }
        forbiddenCheckBox.setChecked(chatPresenter.getForbidAllChatStatus());
    }

    @Override
    public void notifyMessageDataSetChange() {
        // Off the main thread the refresh is posted only when the context is an AppCompatActivity,
        // and otherwise it is dropped. The same rule holds for the two notify methods below.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (this.context instanceof AppCompatActivity) {
                ((AppCompatActivity)this.context).runOnUiThread(this::refreshMessagesAndScroll);
            }
        } else {
            messageAdapter.notifyDataSetChanged();
            chatRv.smoothScrollToPosition(messageAdapter.getItemCount());
        }
    }

    @Override
    public void notifyMessageItemInsert(int messageSize, boolean scroll) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (this.context instanceof AppCompatActivity) {
                ((AppCompatActivity)this.context).runOnUiThread(() -> postMessageArrived(messageSize, scroll));
            }
        } else {
            onMessageArrived(messageSize, scroll);
        }
    }

    @Override
    public void notifyTranslateMessage(LPMessageTranslateModel currentModel) {
        // The presenter applies the translation first and returns the row index to refresh, on the
        // calling thread.
        int index = chatPresenter.translateMessage(currentModel);

        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (this.context instanceof AppCompatActivity) {
                ((AppCompatActivity)this.context).runOnUiThread(() -> postTranslateMessageArrived(index));
            }
        } else {
            onTranslateMessageArrived(index);
        }
    }

    /**
     * messageSize is used as the inserted position. If the reader has scrolled away and scroll is
     * false, only the tip is shown. Otherwise the tip is hidden and the list scrolls to the end.
     */
    private void onMessageArrived(int messageSize, boolean scroll) {
        messageAdapter.notifyItemInserted(messageSize);
        if (!isChatRVAtBottom() && !scroll) {
            //新消息tips
            newMessageTv.setVisibility(View.VISIBLE);
        } else {
            //不显示新消息
            newMessageTv.setVisibility(View.GONE);
            //滚到底部
            chatRv.smoothScrollToPosition(messageAdapter.getItemCount());
        }
    }

    private void onTranslateMessageArrived(int index) {
        messageAdapter.notifyItemChanged(index);
    }

    @Override
    public void notifyMessageItemRemove(int index) {
        messageAdapter.notifyItemRemoved(index);
    }

    @Override
    public void notifyQuickReplyList(List<String> quickReplyList) {
        this.quickReplyList = quickReplyList;
    }

    private void onForbidCheckChanged(CompoundButton buttonView, boolean isChecked) {
        // setChecked calls from notifyForbidStatus fire this listener too. Checking isPressed
        // keeps those programmatic changes from sending a forbid request back to the room.
        if (!forbiddenCheckBox.isPressed()) {
            return;
        }
        chatPresenter.forbidChat(isChecked);
    }

    /**
     * Three state combinations of selected and the image checked attribute pick the bubble:
     * selected and checked gets the product colour, and the other two get the negative dialog
     * colour. The two shapes differ in which corner is square, so own bubbles and other users'
     * bubbles point different ways.
     */
    private Drawable getMultiImgStateDrawable() {
        int roundRadius = DisplayUtils.dip2px(context, 16);
        Drawable drawableMine = new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).cornerRadii(roundRadius, 0, roundRadius, roundRadius).build();
        Drawable drawableOther = new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color)).cornerRadii(0, roundRadius, roundRadius, roundRadius).build();
        Drawable defaultDrawable = new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color)).cornerRadii(0, roundRadius, roundRadius, roundRadius).build();
        return new StateListDrawableBuilder().multiState(new int[][]{
                {android.R.attr.state_selected, R.attr.bjlive_state_checked_img},
                {-android.R.attr.state_selected, R.attr.bjlive_state_checked_img},
                {-android.R.attr.state_selected, -R.attr.bjlive_state_checked_img},
        }, new Drawable[]{drawableMine, drawableOther, defaultDrawable}).multiBuild();
    }

    /**
     * Same three-state layout as the image variant, but keyed on the state_checked attribute that
     * ChatMessageView sets through setStateChecked.
     */
    private Drawable getMultiTextStateDrawable() {
        int roundRadius = DisplayUtils.dip2px(context, 16);
        Drawable drawableMine = new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .cornerRadii(roundRadius, 0, roundRadius, roundRadius).build();
        Drawable drawableOther = new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color)).cornerRadii(0, roundRadius, roundRadius, roundRadius).build();
        Drawable defaultDrawable = new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color)).cornerRadii(0, roundRadius, roundRadius, roundRadius).build();
        return new StateListDrawableBuilder().multiState(new int[][]{
                {android.R.attr.state_selected, R.attr.state_checked},
                {-android.R.attr.state_selected, R.attr.state_checked},
                {-android.R.attr.state_selected, -R.attr.state_checked},
        }, new Drawable[]{drawableMine, drawableOther, defaultDrawable}).multiBuild();
    }


    @Override
    public void showMenu(int x, int y, View parent, IMessageModel iMessageModel, boolean isMessageListMenu) {
        // The menu width is 64dp, and the popup is centred horizontally on x. getHeight returns
        // the WRAP_CONTENT value that was set, -2, so the top edge lands 2 px below y, not above
        // it.
        int messageMenuWidth = 64;
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(DisplayUtils.dip2px(context, messageMenuWidth));
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        List<String> list = new ArrayList<>();
        int recallStatus = chatPresenter.getRecallStatus(iMessageModel);

        // A recall status of 1 adds revoke, 2 adds delete, and any other value adds neither. Copy
        // is always offered.
        if (recallStatus == 1) {
            list.add(getString(R.string.bjy_base_chat_revoke));
        }
        if (recallStatus == 2) {
            list.add(getString(R.string.bjy_base_chat_delete));
        }
        list.add(getString(R.string.bjy_base_chat_copy));
        boolean isOpenReport = routerListener.getLiveRoom() != null && routerListener.getLiveRoom().getPartnerConfig() != null && routerListener.getLiveRoom().getPartnerConfig().enableRoomChatReport;
        // Report appears only for messages from someone other than the current user, when chat
        // reporting is on in the partner config and the app's channel string equals one specific
        // store channel value.
        if (!iMessageModel.getFrom().equals(routerListener.getLiveRoom().getCurrentUser()) && isOpenReport && "HuaWeiStore".equals(CommonUtils.getChannel(context))) {
            list.add(getString(R.string.bjy_base_chat_report));
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.bjy_group_menu_chat_message, list.toArray(new String[0]));
        int dip2px = DisplayUtils.dip2px(context, 4);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color));
        gradientDrawable.setCornerRadius(dip2px);
        ListView listView = new ListView(context);
        listView.setBackground(gradientDrawable);
        listView.setAdapter(arrayAdapter);
        listView.setDividerHeight(0);
        listView.setPadding(0, DisplayUtils.dip2px(context, 2), 0, DisplayUtils.dip2px(context, 2));
        listView.setOnItemClickListener((adapterView, view, i, l) -> onMessageMenuItemClick(list, isMessageListMenu, iMessageModel, popupWindow, adapterView, view, i, l));
        popupWindow.setContentView(listView);
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x - popupWindow.getWidth() / 2, y - popupWindow.getHeight());
    }


    public void showPictureSelect() {
        // Returns early after onDestroy has nulled context.
        if (context == null)
            return;
        ThemeConfig.Builder builder = new ThemeConfig.Builder();
        builder.setMainElementsColor(ContextCompat.getColor(context, R.color.bjysc_live_blue));
        BJCommonImageCropHelper.openImageSingleAblum(context,
                BJCommonImageCropHelper.PhotoCropType.None, builder.build(), new BJCommonImageCropHelper.OnHandlerResultCallback() {
                    @Override
                    public void onHandlerSuccess(List<PhotoInfo> resultList) {
                        // The album is single-select, so only a result of exactly one photo is
                        // uploaded, and its local path goes to the presenter. Errors become a
                        // toast.
                        if (resultList.size() == 1) {
                            chatPresenter.sendImageMessage(resultList.get(0).getPhotoPath());
                        }
                    }

                    @Override
                    public void onHandlerFailure(String errorMsg) {
                        showToastMessage(errorMsg);
                    }
                });
        // Closes the emoji panel and the keyboard as soon as the picker opens, before any result
        // comes back.
        removeEmojiFragment();
        BaseUIUtils.hideSoftInput(msgSendTv, context);
    }


    /**
     * Renders the presenter's message list. The message kind and whether the current user sent it
     * select one of five layouts, and each layout has its own holder type.
     */
    public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.BaseViewHolder> {
        /**
         * Values 2 and 3 are never produced by getItemViewType, so onCreateViewHolder handles
         * every value that is returned.
         */
        private static final int MESSAGE_TYPE_TEXT_MINE = 0;
        private static final int MESSAGE_TYPE_TEXT_OTHERS = 1;
        private static final int MESSAGE_TYPE_IMAGE_MINE = 4;
        private static final int MESSAGE_TYPE_IMAGE_OTHERS = 5;
        private static final int MESSAGE_TYPE_USER_IN_USER_OUT = 6;


        @Override
        public int getItemCount() {
            return chatPresenter.getMessageCount();
        }

        @Override
        public int getItemViewType(int position) {
            boolean isMySelf = false;
            IMessageModel chatMessage = chatPresenter.getMessage(position);
            if (chatMessage.getFrom() != null) {
                // A message counts as the user's own when the sender number equals the current
                // user's number, and a message with no sender counts as someone else's.
                isMySelf = chatMessage.getFrom().getNumber().equals(chatPresenter.getCurrentUser().getNumber());
            }
            //当假性消息时
            if (MESSAGE_USER_IN.equals(chatMessage.getId()) || MESSAGE_USER_OUT.equals(chatMessage.getId())) {
                return MESSAGE_TYPE_USER_IN_USER_OUT;
            }
            switch (chatMessage.getMessageType()) {
                case Image:
                    return isMySelf ? MESSAGE_TYPE_IMAGE_MINE : MESSAGE_TYPE_IMAGE_OTHERS;
                case Text:
                case Emoji:
                case EmojiWithName:
                    return isMySelf ? MESSAGE_TYPE_TEXT_MINE : MESSAGE_TYPE_TEXT_OTHERS;
                default:
                    // Message kinds other than image, text and emoji fall back to the own-text
                    // layout.
                    return MESSAGE_TYPE_TEXT_MINE;
            }
        }

        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder = null;
            View view;
            if (viewType == MESSAGE_TYPE_TEXT_MINE) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_text_msg_myself, parent, false);
                viewHolder = new TextViewHolder(view);
            } else if (viewType == MESSAGE_TYPE_TEXT_OTHERS) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_text_msg_others, parent, false);
                viewHolder = new TextViewHolder(view);
            } else if (viewType == MESSAGE_TYPE_IMAGE_MINE) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_img_msg_myself, parent, false);
                viewHolder = new ImageViewHolder(view);
            } else if (viewType == MESSAGE_TYPE_IMAGE_OTHERS) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_img_msg_others, parent, false);
                viewHolder = new ImageViewHolder(view);
            } else if (viewType == MESSAGE_TYPE_USER_IN_USER_OUT) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_user_in_user_out, parent, false);
                viewHolder = new UserInUserOutViewHolder(view);
            }
            return viewHolder;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            IMessageModel iMessageModel = chatPresenter.getMessage(position);
            // Bindings after onDestroy, or for a position the presenter cannot resolve, leave the
            // holder as it was.
            if (context == null || iMessageModel == null) {
                return;
            }
            if (holder instanceof UserInUserOutViewHolder) {
                ((UserInUserOutViewHolder)holder).nameTv.setText(iMessageModel.getContent());

                // Join and leave rows show the content as the name line and show a time only when
                // a timestamp exists. They return before the sender name and time fields, which
                // those rows do not use.
                if (iMessageModel.getTimestamp() != null) {
                    ((UserInUserOutViewHolder)holder).timeTv.setVisibility(View.VISIBLE);
                    ((UserInUserOutViewHolder)holder).timeTv.setText(simpleDateFormat.format(iMessageModel.getTimestamp()));
                } else {
                    ((UserInUserOutViewHolder)holder).timeTv.setVisibility(View.GONE);
                }
                return;
            }

            holder.chatNameTv.setText(CommonUtils.getEncodePhoneNumber(iMessageModel.getFrom().getName()));
            // Times use the HH:mm pattern, so a message at 14:05 shows "14:05".
            holder.chatTimeTv.setText(simpleDateFormat.format(iMessageModel.getTime()));

            if (holder instanceof TextViewHolder) {
                ((TextViewHolder)holder).chatMessageView.setMessage(iMessageModel.getContent());
                ((TextViewHolder)holder).chatMessageView.setMessageModel(iMessageModel);
                ((TextViewHolder)holder).chatMessageView.setChatMessageListener(ChatWindow.this);
                // The translate button is shown only when translation is enabled and the message
                // is not a pure emoji message.
                if (enableChatTranslation && iMessageModel.getMessageType() != LPConstants.MessageType.EmojiWithName && iMessageModel.getMessageType() != LPConstants.MessageType.Emoji)
                    ((TextViewHolder)holder).chatTranslateBtn.setVisibility(View.VISIBLE);
                else
                    ((TextViewHolder)holder).chatTranslateBtn.setVisibility(View.GONE);

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                String message = iMessageModel.getContent();
                // Translated content is stored after the "-@translate@-" marker, and only the part
                // before it is drawn here as the message body.
                message = message.contains("-@translate@-") ? message.split("-@translate@-")[0] : message;
                spannableStringBuilder.append(replaceWithEmoji(message, ((TextViewHolder)holder).chatMessageView.getTextView(), ((TextViewHolder)holder)));
                spannableStringBuilder.setSpan(((TextViewHolder)holder).chatMessageView.getLineHeightSpan(), 0, spannableStringBuilder.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ((TextViewHolder)holder).chatMessageView.getTextView().setText(spannableStringBuilder);

                ((TextViewHolder)holder).chatMessageView.removeReferenceMessage();
                if (iMessageModel.getReference() != null) {
                    ((TextViewHolder)holder).chatMessageView.addReferenceMessage();
                    String referenceString = iMessageModel.getReference().content;
                    SpannableStringBuilder referenceStringBuilder = new SpannableStringBuilder();
                    referenceStringBuilder.append(replaceWithEmoji(referenceString, ((TextViewHolder)holder).chatMessageView.getReferenceTextView(), ((TextViewHolder)holder)));
                    referenceStringBuilder.setSpan(((TextViewHolder)holder).chatMessageView.getLineHeightSpan(), 0, referenceString.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    ((TextViewHolder)holder).chatMessageView.getReferenceTextView().setText(referenceStringBuilder);
                }

                ((TextViewHolder)holder).chatTranslateBtn.setOnClickListener(v -> onTranslateClick(iMessageModel, ((TextViewHolder)holder), v));

                // Web and email links become clickable only in messages from teachers or
                // assistants, and everyone else's text has its auto-link mask cleared.
                if (iMessageModel.getFrom().getType() == LPConstants.LPUserType.Teacher || iMessageModel.getFrom().getType() == LPConstants.LPUserType.Assistant)
                    Linkify.addLinks(((TextViewHolder)holder).chatMessageView.getTextView(), Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
                else
                    ((TextViewHolder)holder).chatMessageView.getTextView().setAutoLinkMask(0);

                // Own messages get the positive dialog text colour and a white divider, and
                // everyone else's get the negative colour and a black divider.
                if (isMyself(iMessageModel)) {
                    ((TextViewHolder)holder).chatMessageView.setMessageColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_positive_text_color));
                    ((TextViewHolder)holder).chatMessageView.setDividerLineColor(ContextCompat.getColor(context, R.color.bjysc_divider_line_white));
                } else {
                    ((TextViewHolder)holder).chatMessageView.setMessageColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_text_color));
                    ((TextViewHolder)holder).chatMessageView.setDividerLineColor(ContextCompat.getColor(context, R.color.bjysc_divider_line_black));
                }
                if (isHideBubbleBg) {
                    ((TextViewHolder)holder).chatMessageView.setBackgroundResource(0);
                } else {
                    setMultiState(((TextViewHolder)holder).chatMessageView, iMessageModel);
                }

            }
            if (holder instanceof ImageViewHolder) {
                if (isHideBubbleBg) {
                    ((ImageViewHolder)holder).chatImageView.setBackgroundResource(0);
                } else {
                    setMultiCheckedState(((ImageViewHolder)holder).chatImageView, iMessageModel);
                }


                // A local upload has its size read from the file without decoding pixels and
                // fitted through ChatImageUtil with bounds of 100dp and 50dp, then it is loaded
                // with 10dp corners. Status 0 hides the warning mark, and status 1 shows it and
                // makes a tap retry the upload.
                if (iMessageModel instanceof UploadingImageModel) {
                    //设置图片宽高
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(iMessageModel.getUrl(), options);
                    int[] size = {options.outWidth, options.outHeight};
                    ChatImageUtil.calculateImageSize(size, DisplayUtils.dip2px(context, 100), DisplayUtils.dip2px(context, 50));
                    Glide.with(context).load(iMessageModel.getUrl())
                            .apply(new RequestOptions()
                                    .override(size[0], size[1])
                                    .transform(new RoundedCorners(DisplayUtils.dip2px(context, 10))))
                            .into(((ImageViewHolder)holder).chatImageView);
                    UploadingImageModel uploadingImageModel = (UploadingImageModel)iMessageModel;
                    ((ImageViewHolder)holder).chatImageView.setOnTouchListener(null);
                    if (uploadingImageModel.getStatus() == 0) {
                        ((ImageViewHolder)holder).exclamationTv.setVisibility(View.GONE);
                    } else if (uploadingImageModel.getStatus() == 1) {
                        ((ImageViewHolder)holder).exclamationTv.setVisibility(View.VISIBLE);
                        //绑定点击事件 进行重新上传
                        ((ImageViewHolder)holder).chatImageView.setOnClickListener(this::onReUploadClick);
                    }
                } else {
                    RequestOptions options;
                    options = new RequestOptions().transform(new RoundedCorners(DisplayUtils.dip2px(context, 10)));
                    // A URL ending in ".gif" is loaded as an animated GIF, with decoded resources
                    // cached on disk. Any other URL is requested as a 300 by 300 scaled version
                    // and loaded as a bitmap. Both targets receive 180 and 135 as their size
                    // arguments.
                    if (iMessageModel.getUrl().endsWith(".gif")) {
                        Glide.with(context).asGif().apply(options.diskCacheStrategy(DiskCacheStrategy.RESOURCE)).load(iMessageModel.getUrl())
                                .into(new GifCropTarget(((ImageViewHolder)holder).chatImageView, 180, 135));
                    } else {
                        Glide.with(context).asBitmap().apply(options).load(AliCloudImageUtil.getScaledUrl(iMessageModel.getUrl(), "m_mfit", 300, 300))
                                .into(new BitmapCropTarget(((ImageViewHolder)holder).chatImageView, 180, 135));
                    }
                    GestureDetectorCompat gestureDetector = new GestureDetectorCompat(context, new PressListener(iMessageModel, ((ImageViewHolder)holder)));
                    ((ImageViewHolder)holder).chatImageView.setOnTouchListener((v, event) -> {
                        gestureDetector.onTouchEvent(event);
                        return true;
                    });
                }
            }
        }

        @Override
        public void onViewRecycled(@NonNull BaseViewHolder holder) {
            super.onViewRecycled(holder);
            // Releases the GIF emoji drawables and parsers stored by replaceWithEmoji, so recycled
            // text rows stop their animations.
            if (holder instanceof TextViewHolder)
                ((TextViewHolder)holder).clearGifCache();
        }

        private void onTranslateClick(IMessageModel iMessageModel, TextViewHolder holder, View v) {
            String languageCode = TextUtils.isEmpty(languageTranslateTo) ? "en" : languageTranslateTo;
            // A second tap with the same target language while the translation is showing hides
            // it. Otherwise the translation area is shown and a new request is sent. The request
            // id joins the sender's user id with the send time in milliseconds, so user "12" at
            // time 1000 gives "121000", and the source language is "auto".
            if (TextUtils.equals(languageCode, ((LPMessageModel) iMessageModel).translateLanguage) && holder.chatMessageView.isTranslate()) {
                holder.chatMessageView.removeTranslateMessage();
            } else {
                holder.chatMessageView.translateMessage();
                String translateMessageText = getTranslateText(iMessageModel.getContent());
                ((LPMessageModel) iMessageModel).translateLanguage = languageCode;
                chatPresenter.sendTranslateMessage(translateMessageText, iMessageModel.getFrom().getUserId() + iMessageModel.getTime().getTime(), String.valueOf(iRouter.getLiveRoom().getRoomInfo().roomId), iRouter.getLiveRoom().getCurrentUser().getUserId(), "auto", languageCode);
            }
        }
        /**
         * Sends only the original part of the content, with every known emoji key removed. For
         * example, "hi[abc] there" becomes "hi there" when "[abc]" is a key, while unknown bracket
         * tokens stay in.
         */
        private String getTranslateText(String content) {
            String text = content.split("-@translate@-")[0];
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                String key = matcher.group();
                if (chatPresenter.getExpressions().containsKey(key)) {
                    text = text.replace(key, "");
                }
            }
            return text;
        }


        private void onReUploadClick(View view) {
            chatPresenter.reUploadImage();
        }

        private boolean isMyself(IMessageModel iMessageModel) {
            return iMessageModel.getFrom().getNumber().equals(chatPresenter.getCurrentUser().getNumber());
        }

        /**
         * Teacher images are always checked and are selected only when the viewer is that teacher.
         * Own images are both selected and checked, and other users' images are neither. Together
         * with the state drawable, this gives teacher bubbles the negative colour for students and
         * the product colour for the teacher.
         */
        private void setMultiCheckedState(CheckImageView chatImageView, IMessageModel iMessageModel) {
            if (iMessageModel.getFrom().getType() == LPConstants.LPUserType.Teacher) {
                chatImageView.setSelected(iMessageModel.getFrom().getNumber().equals(chatPresenter.getCurrentUser().getNumber()));
                chatImageView.setStateChecked(true);
            } else if (iMessageModel.getFrom().getNumber().equals(chatPresenter.getCurrentUser().getNumber())) {
                chatImageView.setSelected(true);
                chatImageView.setStateChecked(true);
            } else {
                chatImageView.setSelected(false);
                chatImageView.setStateChecked(false);
            }
        }

        /**
         * Applies the same teacher, own and other rules as setMultiCheckedState to text bubbles.
         */
        private void setMultiState(ChatMessageView chatMessageView, IMessageModel iMessageModel) {
            if (iMessageModel.getFrom().getType() == LPConstants.LPUserType.Teacher) {
                chatMessageView.setSelected(iMessageModel.getFrom().getNumber().equals(chatPresenter.getCurrentUser().getNumber()));
                chatMessageView.setStateChecked(true);
            } else if (iMessageModel.getFrom().getNumber().equals(chatPresenter.getCurrentUser().getNumber())) {
                chatMessageView.setSelected(true);
                chatMessageView.setStateChecked(true);
            } else {
                chatMessageView.setSelected(false);
                chatMessageView.setStateChecked(false);
            }
        }


        /**
         * Holds the sender-name and time views shared by all layouts. Join and leave rows look
         * these ids up too, and their binding never uses them.
         */
        public class BaseViewHolder extends RecyclerView.ViewHolder {
            public TextView chatNameTv;
            public TextView chatTimeTv;

            public BaseViewHolder(@NonNull View view) {
                super(view);
                chatTimeTv = view.findViewById(R.id.chat_time_tv);
                chatNameTv = view.findViewById(R.id.chat_user_tv);
            }
        }

        public class ImageViewHolder extends BaseViewHolder {
            public CheckImageView chatImageView;
            public TextView exclamationTv;

            public ImageViewHolder(@NonNull View view) {
                super(view);
                chatImageView = view.findViewById(R.id.img_msg_iv);
                exclamationTv = view.findViewById(R.id.item_chat_image_exclamation);

                // Every image holder gets its own state-list background, which
                // setMultiCheckedState then switches by state.
                chatImageView.setBackground(getMultiImgStateDrawable());
            }
        }

        public class TextViewHolder extends BaseViewHolder {
            public ChatMessageView chatMessageView;
            public ImageView chatTranslateBtn;
            /**
             * GIF emoji drawables and parsers from the last emoji replacement on this row, which
             * clearGifCache releases when the row is recycled.
             */
            private List<URLImageParser.GlideGifDrawable> gifDrawables;
            private List<URLImageParser> imageParserList;

            public TextViewHolder(@NonNull View view) {
                super(view);
                chatMessageView = view.findViewById(R.id.chat_message_view);
                chatMessageView.setBackground(getMultiTextStateDrawable());
                chatTranslateBtn = view.findViewById(R.id.translate_btn);
            }

            public void clearGifCache() {
                if (this.gifDrawables != null) {
                    for (URLImageParser.GlideGifDrawable drawable : this.gifDrawables) {
                        drawable.onDestroy();
                    }
                }
                if (this.imageParserList != null) {
                    for (URLImageParser parser : this.imageParserList) {
                        parser.onDestroy();
                    }
                }
            }

            public void setGifCache(List<URLImageParser.GlideGifDrawable> gifDrawables, List<URLImageParser> imageParserList) {
                this.gifDrawables = gifDrawables;
                this.imageParserList = imageParserList;
            }
        }

        /**
         * Each known emoji key in the text is replaced by an image span centred on the text, sized
         * from the text view's font size. Unknown bracket tokens stay as plain text. Parsers that
         * produced GIF drawables are stored on the holder only when at least one GIF was found.
         */
        private SpannableStringBuilder replaceWithEmoji(String s, TextView textView, ChatMessageAdapter.TextViewHolder textViewHolder) {
            Matcher matcher = pattern.matcher(s);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(s);
            List<URLImageParser.GlideGifDrawable> gifDrawables = null;
            List<URLImageParser> imageParsers = null;
            while (matcher.find()) {
                String key = matcher.group();
                if (chatPresenter.getExpressions().containsKey(key)) {
                    URLImageParser urlImageParser = new URLImageParser(textView, textView.getTextSize());
                    Drawable drawable = urlImageParser.getDrawable(chatPresenter.getExpressions().get(key));
                    spannableStringBuilder.setSpan(new CenterImageSpan(drawable, ImageSpan.ALIGN_BASELINE), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.removeSpan(key);
                    if (drawable instanceof URLImageParser.GlideGifDrawable) {
                        if (gifDrawables == null) {
                            gifDrawables = new ArrayList<>();
                        }
                        gifDrawables.add((URLImageParser.GlideGifDrawable)drawable);
                        if (imageParsers == null) {
                            imageParsers = new ArrayList<>();
                        }
                        imageParsers.add(urlImageParser);
                    }
                }
            }
            if (gifDrawables != null) {
                textViewHolder.setGifCache(gifDrawables, imageParsers);
            }
            return spannableStringBuilder;
        }

        public class UserInUserOutViewHolder extends BaseViewHolder {

            public TextView nameTv;
            public TextView timeTv;

            public UserInUserOutViewHolder(@NonNull View view) {
                super(view);
                nameTv = view.findViewById(R.id.tv_user_name);
                timeTv = view.findViewById(R.id.user_in_time);
            }
        }
    }


    /**
     * Adapter for the language popup. A new row is inflated on every call instead of reusing the
     * recycled view, and only the row at selectPosition is drawn in the product colour with its
     * check mark.
     */
    public class LanguageSelectMenuAdapter extends BaseAdapter {

        private int selectPosition;

        private List<String> mData;

        public LanguageSelectMenuAdapter(List<String> mData, int selectPosition) {
            this.mData = mData;
            this.selectPosition = selectPosition;

        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            View layoutView = LayoutInflater.from(context).inflate(R.layout.bjysc_language_select_menu, null);
            TextView textView = layoutView.findViewById(R.id.tv_language);
            textView.setText(mData.get(position));
            textView.setTextColor(Color.GRAY);
            if (position == selectPosition) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.base_theme_live_product));
                layoutView.findViewById(R.id.ic_language_is_selected).setVisibility(View.VISIBLE);
            }

            return layoutView;
        }
    }

    /**
     * The selected row gets the check mark and product colour, and every other row gets the plain
     * text colour. Each of the size rows must be a laid-out child of the list. The row index maps
     * back to the codes used by showLanguageSelectPopup, with row 1 and any index not listed
     * giving "en".
     */
    private void setLanguageSelect(ListView listView, int i, int size) {
        for (int j = 0; j < size; j++) {
            TextView textView = listView.getChildAt(j).findViewById(R.id.tv_language);
            if (j == i) {
                listView.getChildAt(j).findViewById(R.id.ic_language_is_selected).setVisibility(View.VISIBLE);
                textView.setTextColor(ContextCompat.getColor(context, R.color.base_theme_live_product));
                switch (j) {
                    case 0:
                        languageTranslateTo = "hkm";
                        break;
                    case 2:
                        languageTranslateTo = "jp";
                        break;
                    case 3:
                        languageTranslateTo = "vie";
                        break;
                    case 4:
                        languageTranslateTo = "id";
                        break;
                    case 5:
                        languageTranslateTo = "zh";
                        break;
                    case 6:
                        languageTranslateTo = "cht";
                        break;
                    default:
                        languageTranslateTo = "en";
                }
            } else {
                listView.getChildAt(j).findViewById(R.id.ic_language_is_selected).setVisibility(View.INVISIBLE);
                textView.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
            }

        }
    }

    /**
     * The panel's state from the room once it is connected: translation (partner config) with its
     * language button, the forbid-all switch for teachers and assistants, the online count, the
     * forbid state and the messages already there.
     */
    private void updateView() {
        enableChatTranslation = iRouter.getLiveRoom().getPartnerConfig().isEnableChatTranslation();
        languageSelectBtn.setVisibility(enableChatTranslation ? View.VISIBLE : View.GONE);
        forbiddenCheckBox.setVisibility(iRouter.getLiveRoom().isTeacherOrAssistant() ? View.VISIBLE : View.GONE);
        notifyOnlineUserCountChange();
        // The argument is not used for the checkbox, which always reads the presenter's status.
        // The messages refresh after this call and end scrolled to the end.
        notifyForbidStatus(chatPresenter.getForbidAllChatStatus());
        notifyMessageDataSetChange();
    }
}
