/*
 * Builds an anchored popup that lays out ResSet entries as a grid of icon or text items, tracks
 * which items are checked, and places itself beside an anchor so it stays inside the screen or a
 * limiting view. Callers fill the entries with setResSets or setResSetsMergeColors and then call
 * createView. createView asks the subclass hook initViewDataHashMap for each group's sizes and
 * builds rows through generateView, generateLineItem and generateHolders. resSets, items and
 * lastChecked are shared parallel state: items holds the view built for each entry index, and
 * lastChecked holds the checked indexes that updateUIOfIndex maintains. Showing goes through
 * showWithViewOfDirection or showAsAuto, which pick a corner from the free space, compute offsets
 * and call showAsDropDown; a child linked by setChild inherits its parent's direction and root
 * anchor and is dismissed with it.
 */
package com.baijiayun.liveuibase.widgets.popupwindow;

import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ShadowUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import androidx.appcompat.content.res.AppCompatResources;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.core.content.ContextCompat;

/**
 * Lifecycle observation only drives onDestroy, which unregisters the observer and clears the
 * context.
 */
public abstract class BaseAutoArrangePopupWindow extends PopupWindow implements LifecycleObserver {

    /**
     * directionMode values. VERTICAL places the popup to the left or right of the anchor, level
     * with it vertically; HORIZONTAL places it above or below the anchor, aligned with the
     * anchor's left or right edge (see initMyOffset).
     */
    public static final int VERTICAL = 2;
    public static final int HORIZONTAL = 1;

    /**
     * selectMode values. SINGLE keeps one checked item across all entries, MULTIPLE toggles each
     * image item independently through its checkValue, and GROUP_SINGLE keeps one checked item per
     * distinct checkValue.
     */
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    //不关联多个layout 的单选模式
    public static final int GROUP_SINGLE = 3;

    /**
     * Palette appended by getColorResSets, one entry per color in this order; index 4 is the
     * fallback selection in handleColorAllChangeRst and initColorsSelect.
     */
    public static final int[]  colorIds = new int[]
            {
                R.color.base_toolbar_orange_1,
                R.color.base_toolbar_orange_2,
                R.color.base_toolbar_yellow,
                R.color.base_toolbar_red,
                R.color.base_toolbar_blue,
                R.color.base_toolbar_blue_2,
                R.color.base_toolbar_blue_3,
                R.color.base_toolbar_pink,
                R.color.base_toolbar_brown,
                R.color.base_toolbar_green_1,
                R.color.base_toolbar_green_2,
                R.color.base_toolbar_purple,
                R.color.base_toolbar_white,
                R.color.base_toolbar_gray_1,
                R.color.base_toolbar_gray_2,
                R.color.base_toolbar_black
            };

    /**
     * Show directions. The sign picks the vertical side (positive toward the top, negative toward
     * the bottom) and the magnitude picks the horizontal side (1 left, 2 right); CENTER_ZERO lays
     * the popup's top-left on the anchor's top-left.
     */
    public static final int    CENTER_ZERO        = 0;
    public static final int    RIGHT_TOP          = 2;
    public static final int    LEFT_TOP           = 1;
    public static final int    RIGHT_BOTTOM       = -2;
    public static final int    LEFT_BOTTOM        = -1;

    public static final int    COMMON_CUSTOM_ITEM_SIZE    = 32;
    public static final int    COMMON_CUSTOM_COLORS_ITEM_SIZE    = 24;

    /**
     * Optional view whose on-screen bounds further shrink the free space computed in
     * getAnchor2limit; it is held weakly so the popup does not keep it alive.
     */
    private WeakReference<View> limitView;
    private int directionMode = VERTICAL;
    private int selectMode = SINGLE;
    /**
     * Gap in pixels between anchor and popup, added both to the space request and to the offsets.
     */
    private int marginToAnchor = 0;
    /**
     * Direction actually used by the last show, after any flips; a child reads it through mParent
     * to reuse the same side.
     */
    private int lastShowDirection = CENTER_ZERO;
    private boolean showShadow = true;

    /**
     * Checked indexes into resSets and items. setResSets creates one slot per distinct checkValue,
     * and createView reduces this to a single slot in SINGLE mode; -1 means nothing is checked in
     * that slot.
     */
    private int[]  lastChecked;
    /**
     * Entries to display. items has the same length and indexing, with a null left for every entry
     * that generateView skipped as disabled.
     */
    private ResSet[] resSets;
    private View[] items;

    /**
     * Dot views keyed by the entry's descriptionText, so entries with the same text share a key
     * and the later one replaces the earlier.
     */
    private Map<String, View> viewDots = new HashMap<>();

    /**
     * Linked pair set by setChild. A popup with a parent is positioned from the parent's root
     * anchor and does not dismiss itself on outside touches.
     */
    public BaseAutoArrangePopupWindow mChild = null;
    public BaseAutoArrangePopupWindow mParent = null;
    /**
     * Overlay tied to the content's bounds that carries the drawn shadow; it is created only when
     * showShadow is true.
     */
    public RelativeLayout shadowContainer = null;

    /**
     * True when the content came from the default ScrollView builder; only then does an empty
     * resSets block showing.
     */
    private boolean isDefaultView = true;
    public Context context;
    /**
     * View that showAsDropDown is called on: the given anchor for a top-level popup, or the
     * parent's root anchor for a child shown beside its parent.
     */
    private View rootAnchor;

    /**
     * Set by setResSetsMergeColors; initColorsSelect does nothing unless it is true.
     */
    private boolean hasColors = false;
    /**
     * Direction chosen by showAsAuto on its first call and reused by every later call once it is
     * no longer CENTER_ZERO.
     */
    private int autoMeasureDefaultDirection = CENTER_ZERO;

    /**
     * Row and item sizes per group, keyed by ResSet.checkValue; getNowItemData returns null for a
     * checkValue that has no entry here.
     */
    public HashMap<Integer, GroupViewData> viewDataHashMap;

    public boolean isFirstShow = true;//控制第一次初始化 反色颜色的 选中状态


    /**
     * Padding in pixels that createView() applies to the default container; the left and right
     * values also widen that container.
     */
    private int[] contentPadding; //四个数字分别代表左上右下的内边距
    /**
     * Extra pixel offsets, converted from dp in initCustomOffset, added on top of the computed
     * offset in the direction that offset already points.
     */
    private int customOffsetX = 0;
    private int customOffsetY = 0;
    /**
     * Top margin in pixels for each row; only values above zero are applied, so the default -1
     * leaves rows without a margin.
     */
    private int lineTopMargin = -1;

    /**
     * Time of the last dismiss in milliseconds; showWithViewOfDirection ignores requests made
     * within 200 ms of it.
     */
    private long lastDismissTime = -1;

    //本地算出的偏移量，用于提供给 showAsDropDown
    //index : 0 , 水平
    //index : 1 , 垂直
    private int[] myOffset;

    /**
     * Lifecycle this popup observes. It is null when the plain-context constructor received a
     * context that is not an AppCompatActivity, and after onDestroy.
     */
    private Lifecycle lifecycle;

    /**
     * 每行不足 maxNumInPerLine 个时用占位 Item 补齐
     */
    public static class GroupViewData {
        /**
         * Row size in pixels, used as the LinearLayout size of each row; the default container
         * takes its width from the widest lineWidth of all groups.
         */
        public int lineWidth;
        public int lineHeight;

        /**
         * Item size in pixels; the icon or text view inside an item is a square of itemWidth on
         * both sides.
         */
        public int itemWidth;
        public int itemHeight;

        public int maxNumInPerLine; //每一行的holder个数
        /**
         * All sizes are passed in dp and stored in pixels, so 50 on a device with density 2
         * becomes 100.
         */
        public GroupViewData(Context context, int lineWidth, int lineHeight, int itemWidth, int itemHeight, int maxNumInPerLine) {
            this.lineWidth = DisplayUtils.dip2px(context, lineWidth);
            this.lineHeight = DisplayUtils.dip2px(context, lineHeight);
            this.itemWidth = DisplayUtils.dip2px(context, itemWidth);
            this.itemHeight = DisplayUtils.dip2px(context, itemHeight);
            this.maxNumInPerLine = maxNumInPerLine;
        }
    }

    public static class ResSet {
        public static final int DEFAULT_GROUP_ID = -1;
        public static final int DISPLAY_IMG_MODE = 1;
        public static final int DISPLAY_TEXT_MODE = 2;
        /**
         * Image mode shows drawableNormal or drawableChecked with an optional label below. Text
         * mode shows descriptionText in a bold TextView and gets no checked visuals.
         */
        public int displayMode = DISPLAY_IMG_MODE;
        public Drawable drawableNormal;
        public Drawable drawableChecked;
        public Drawable drawableDot;
        /**
         * Entries set to false are skipped by generateView and get no view in items.
         */
        public boolean isEnable = true;
        /**
         * Initial visibility of the dot, which is created only when drawableDot is set;
         * setDotsVisibility changes it later.
         */
        public boolean isShowDot = false;
        public View.OnClickListener onClickListener;
        /**
         * Also the group key: rows, dividers and sizes follow changes of this value, and in
         * MULTIPLE mode updateUIOfIndex overwrites it with 1 or 0.
         */
        public int checkValue;//如果较为复杂可以用于设置 类似于 “不显示“ “详细模式” 可以定义不同的 数值 表示不同的选中状态，如果不需要 可以全部为0或者全部为1
        public String descriptionText;//在图片下方展示，若不显示文字，不建议用
        public int textColor;//展示文字时的颜色

        /**
         * Constructors without a checkValue put the entry in DEFAULT_GROUP_ID, which both window
         * constructors give built-in sizes.
         */
        public ResSet(Drawable drawableNormal, String descriptionText, View.OnClickListener listener) {
            this(drawableNormal, null, null, DEFAULT_GROUP_ID, DISPLAY_IMG_MODE, descriptionText, 0, listener);
        }

        public ResSet(Drawable drawableNormal, String descriptionText, Drawable dot, View.OnClickListener listener) {
            this(drawableNormal, null, dot, DEFAULT_GROUP_ID, DISPLAY_IMG_MODE, descriptionText, 0, listener);
        }

        public ResSet(Drawable drawableNormal, Drawable drawableChecked, int checkValue, String descriptionText, View.OnClickListener listener) {
            this(drawableNormal, drawableChecked, null, checkValue, DISPLAY_IMG_MODE, descriptionText, 0, listener);
        }

        /**
         * Text-mode entry with no drawables; textColor is applied directly as a color int.
         */
        public ResSet(String descriptionText, int textColor, View.OnClickListener listener) {
            this(null, null, null, DEFAULT_GROUP_ID, DISPLAY_TEXT_MODE, descriptionText, textColor, listener);
        }

        /**
         * Every public constructor funnels here; isEnable and isShowDot keep their field defaults
         * of true and false.
         */
        private ResSet(Drawable drawableNormal, Drawable drawableChecked, Drawable drawableDot, int checkValue, int displayMode, String descriptionText, int textColor, View.OnClickListener listener) {
            this.drawableNormal = drawableNormal;
            this.drawableChecked = drawableChecked;
            this.drawableDot = drawableDot;
            this.displayMode = displayMode;
            this.checkValue = checkValue;
            this.descriptionText = descriptionText;
            this.textColor = textColor;
            this.onClickListener = listener;
        }
    }

    /**
     * Registers with the given lifecycle so onDestroy runs when it is destroyed. The default group
     * gets a 166x66 dp row holding up to three 50x50 dp items.
     */
    public BaseAutoArrangePopupWindow(Context context, @NonNull Lifecycle lifecycle) {
        super(context);
        this.context = context;
        viewDataHashMap = new HashMap<>();
        viewDataHashMap.put(ResSet.DEFAULT_GROUP_ID, new GroupViewData(context, 166, 66, 50, 50, 3));
        contentPadding = new int[4];
        Arrays.fill(contentPadding, 0);
        this.lifecycle = lifecycle;
        lifecycle.addObserver(this);
    }

    /**
     * Same defaults as the other constructor. Without an AppCompatActivity context no lifecycle is
     * observed, so onDestroy is not triggered by one.
     */
    public BaseAutoArrangePopupWindow(Context context) {
        super(context);
        this.context = context;
        viewDataHashMap = new HashMap<>();
        viewDataHashMap.put(ResSet.DEFAULT_GROUP_ID, new GroupViewData(context, 166, 66, 50, 50, 3));
        contentPadding = new int[4];
        Arrays.fill(contentPadding, 0);
        if (context instanceof AppCompatActivity) {
            lifecycle = ((AppCompatActivity) context).getLifecycle();
            lifecycle.addObserver(this);
        }
    }

    /**
     * 用默认的 ScrollView + LinearLayout 创建内容
     */
    public void createView() {
        // With no entries no content view is set, so the popup has nothing to show.
        if (resSets == null || resSets.length == 0) {
            return;
        }
        // SINGLE mode tracks one checked index for the whole popup, so the per-group slots from
        // setResSets are replaced with a single -1 slot.
        if (selectMode == SINGLE || lastChecked == null) {
            lastChecked = new int[]{-1};
        }
        // The subclass must register sizes for every checkValue before rows are built, because
        // getNowItemData looks them up by that key.
        initViewDataHashMap();
        ScrollView scrollView = new ScrollView(context);
        LinearLayout container = new LinearLayout(context);
        int maxLineWidth = 0;
        // Sizing the container to the widest row lets the rows of narrower groups be centered by
        // their CENTER_HORIZONTAL gravity.
        for (GroupViewData data : viewDataHashMap.values()) {
            maxLineWidth = Math.max(data.lineWidth, maxLineWidth);
        }
        ConstraintLayout.LayoutParams containerLP = new ConstraintLayout.LayoutParams(maxLineWidth + contentPadding[0] + contentPadding[2], ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(containerLP);
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color));
        bgDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius));
        container.setBackground(bgDrawable);
        container.setPadding(contentPadding[0], contentPadding[1], contentPadding[2], contentPadding[3]);
        scrollView.addView(container);
        // Passing true makes the overload build the rows into the LinearLayout that is this
        // ScrollView's only child.
        createView(scrollView, true);
    }

    public void createView(View contentView, boolean isDefault) {
        // The shadow wrapper adds 8 dp of padding on every side so the shadow drawn around
        // shadowContainer is not clipped by the popup bounds.
        if (showShadow) {
            ConstraintLayout containerLayout = new ConstraintLayout(context);
            containerLayout.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Constraints refer to views by id, so content without an id gets a generated one.
            if (contentView.getId() == View.NO_ID) {
                contentView.setId(View.generateViewId());
            }
            shadowContainer = new RelativeLayout(context);

            int offset = DisplayUtils.dip2px(context, 8f);

            containerLayout.setPadding(offset, offset, offset, offset);
            containerLayout.addView(contentView);
            containerLayout.addView(shadowContainer);
            // A zero size with all four edges tied to the content makes the overlay match the
            // content bounds exactly.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
            layoutParams.startToStart = contentView.getId();
            layoutParams.endToEnd = contentView.getId();
            layoutParams.topToTop = contentView.getId();
            layoutParams.bottomToBottom = contentView.getId();
            shadowContainer.setLayoutParams(layoutParams);
            // 设置view边界投影
            ShadowUtil.setViewBoundShadow(shadowContainer);
            this.setContentView(containerLayout);
        } else {
            this.setContentView(contentView);
        }
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setFocusable(false); //不获取焦点，让出触摸
        // Outside touches reach the interceptor as ACTION_OUTSIDE, which onTouchOutside uses to
        // dismiss a top-level popup.
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        if (isDefault) {
            // The default content is a ScrollView whose first child is the LinearLayout built in
            // createView(). The cast relies on that shape, which holds whether or not the shadow
            // wrapper was added.
            generateView(((LinearLayout) ((ViewGroup) contentView).getChildAt(0)));
        }
        this.isDefaultView = isDefault;
        initTouchListener();
    }


    /**
     * Hook called by createView() before rows are built; implementations add a GroupViewData to
     * viewDataHashMap for each checkValue the entries use.
     */
    public abstract void initViewDataHashMap();

    public interface IOnColorSelectListener {
        void onColorSelect(int colorValue);
    }

    /**
     * A null array is ignored and the previous entries stay. Otherwise items is reset and
     * lastChecked gets one -1 slot per distinct checkValue; checkValues -1, -1, 7, 7 give two
     * slots.
     */
    public void setResSets(ResSet[] resSets) {
        if (resSets == null) {
            return;
        }
        this.items = new View[resSets.length];
        this.resSets = resSets;
        List<Integer> checkValues = new ArrayList<>();
        for (ResSet resSet : resSets) {
            if (checkValues.contains(resSet.checkValue))
                continue;
            checkValues.add(resSet.checkValue);
        }
        this.lastChecked = new int[checkValues.size()];
        Arrays.fill(this.lastChecked, -1);
    }

    /**
     * Read by getAnchor2limit on every show, so it can be set or replaced at any time before
     * showing.
     */
    public void initLimitView(WeakReference<View> view) {
        limitView = view;
    }

    /**
     * 外层会提供一个parent layout
     */
    public void generateView(LinearLayout container) {
        // Rows start in the group of the first entry, with that group's row capacity.
        int nowCheckValue = resSets[0].checkValue;
        int nowMaxHolderNumInPerLine = getNowItemData(0).maxNumInPerLine;
        ConstraintLayout lineLayout = null;
        for (int i = 0; i < resSets.length; i++) {
            if (!resSets[i].isEnable)//跳过所有不能点击的元素
                continue;
            // A new row starts when there is none yet, when the current row is full (holders count
            // as children), or when the group changes and the current row has content.
            if (lineLayout == null ||
                    (lineLayout.getChildCount() % nowMaxHolderNumInPerLine == 0) ||
                    (nowCheckValue != resSets[i].checkValue && lineLayout.getChildCount() != 0)) {
                // Before a finished row is added, it is padded with invisible holders sized by the
                // previous entry's group.
                generateHolders(lineLayout, i - 1);
                if (lineLayout != null) {
                    container.addView(lineLayout);
                }

                // On a group change the divider separates the groups, and the row capacity is
                // reloaded from the new group's GroupViewData.
                if (nowCheckValue != resSets[i].checkValue) {
                    //添加分割线条
                    View divider = new View(context);
                    LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 1f));
                    dividerParam.setMarginStart(DisplayUtils.dip2px(context, 10f));
                    dividerParam.setMarginEnd(DisplayUtils.dip2px(context, 10f));
                    divider.setLayoutParams(dividerParam);
                    divider.setBackgroundColor(getColor(R.color.base_divider_line_other));
                    container.addView(divider);

                    nowCheckValue = resSets[i].checkValue;
                    nowMaxHolderNumInPerLine = getNowItemData(i).maxNumInPerLine;
                }

                lineLayout = new ConstraintLayout(context);
                // Each row is sized by the group of the entry that opens it and is centered in the
                // container.
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(getNowItemData(i).lineWidth, getNowItemData(i).lineHeight);
                llp.gravity = Gravity.CENTER_HORIZONTAL;
                if (lineTopMargin > 0) {
                    llp.topMargin = lineTopMargin;
                }
                lineLayout.setLayoutParams(llp);
            }

            // generateLineItem chains the new item after the row's last child and returns a
            // ConstraintLayout for real items while context is set, so the block below runs for
            // each enabled entry.
            View itemContainer = generateLineItem(lineLayout, i, false);
            if (itemContainer instanceof ConstraintLayout) {
                ConstraintLayout oneItemContainer = (ConstraintLayout) itemContainer;
                int itemWidth = getNowItemData(i).itemWidth;
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(itemWidth, itemWidth);
                // 0 is the value of ConstraintLayout's PARENT_ID, so the square view is centered
                // horizontally and pinned to the item's top.
                lp.startToStart = 0;
                lp.endToEnd = 0;
                lp.topToTop = 0;
                if (resSets[i].displayMode == ResSet.DISPLAY_IMG_MODE) {
                    ImageView itemImage = new ImageView(context);
                    itemImage.setLayoutParams(lp);
                    itemImage.setImageDrawable(this.resSets[i].drawableNormal);
                    itemImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    oneItemContainer.addView(itemImage);
                    itemImage.setId(View.generateViewId());
                    this.items[i] = itemImage;
                } else {
                    TextView itemText = new TextView(context);
                    itemText.setLayoutParams(lp);
                    itemText.setGravity(Gravity.CENTER);
                    itemText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    // Text size is half the item width in pixels; a 100 px item gets 50 px text.
                    itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getNowItemData(i).itemWidth >> 1);
                    itemText.setTypeface(Typeface.DEFAULT_BOLD);
                    itemText.setText(resSets[i].descriptionText);
                    itemText.setTextColor(resSets[i].textColor);
                    oneItemContainer.addView(itemText);
                    // The id is set before the dot and label below, because both constrain to it.
                    itemText.setId(View.generateViewId());
                    this.items[i] = itemText;
                }

                if (resSets[i].drawableDot != null) {
                    //绘制小圆点
                    View dot = new View(context);
                    dot.setBackground(resSets[i].drawableDot);
                    int dotWidth = DisplayUtils.dip2px(context, 8f);
                    ConstraintLayout.LayoutParams dotLP = new ConstraintLayout.LayoutParams(dotWidth, dotWidth);
                    // A circle constraint at 45 degrees clockwise from the top, at a radius of
                    // half the item width, puts the dot toward the upper-right corner of the item
                    // view.
                    dotLP.circleConstraint = items[i].getId();
                    dotLP.circleAngle = 45;
                    dotLP.circleRadius = itemWidth / 2;
                    oneItemContainer.addView(dot, dotLP);
                    dot.setVisibility(resSets[i].isShowDot ? View.VISIBLE : View.GONE);
                    // Registered under descriptionText so setDotsVisibility can toggle the dot by
                    // that text.
                    viewDots.put(resSets[i].descriptionText, dot);
                }

                // Labels appear only in image mode, since in text mode descriptionText is the item
                // itself; color entries have an empty text and get none.
                if (TextUtils.isEmpty(resSets[i].descriptionText) == false && resSets[i].displayMode == ResSet.DISPLAY_IMG_MODE) {
                    TextView tv = new TextView(context);
                    ConstraintLayout.LayoutParams tvLp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    tvLp.startToStart = 0;
                    tvLp.endToEnd = 0;
                    tvLp.topToBottom = items[i].getId();
                    tvLp.topMargin = DisplayUtils.dip2px(context, 2f);
                    tv.setLayoutParams(tvLp);
                    tv.setText(resSets[i].descriptionText);
                    tv.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_bottom_menu_text_color));
                    tv.setTextSize(12);
                    tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    tv.setSingleLine(true);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    oneItemContainer.addView(tv);

                }
                //记录index
                int finalI = i;
                // The click goes through updateUIOfIndex, which updates the checked visuals and
                // then calls the entry's own listener with this item container.
                oneItemContainer.setOnClickListener(v -> onItemClick2(finalI, v));
            }
        }
        // The last row is padded using the group of the final entry, even if that entry was
        // disabled.
        if (lineLayout != null) {
            generateHolders(lineLayout, resSets.length - 1);
            container.addView(lineLayout);
        }
    }

    private  void onItemClick2(int orderIndex, View view) {
        updateUIOfIndex(orderIndex, view);
    }


    /**
     * 初始化监听外部点击事件
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initTouchListener() {
        // Replaces any earlier interceptor; each createView call installs it again.
        setTouchInterceptor((v, event) ->  onTouchOutside(v, event));
    }

    /**
     * 点击外部区域且没有 parent 时关闭
     */
    private boolean onTouchOutside(View v, MotionEvent event) {
        // Only a popup without a parent closes itself; a child closes through its parent's
        // dismiss. Returning false leaves the event to the popup's normal handling.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (mParent == null) {
                BaseAutoArrangePopupWindow.this.dismiss();
            }
        }
        return false;
    }

    /**
     * Adds invisible holder views until the row reaches its group's capacity; a 3-per-row group
     * with one real item gets two holders. This keeps the real items at the same spacing as in a
     * full row.
     */
    private void generateHolders(ConstraintLayout lineLayout, int orderIndex) {
        if (checkIndexValueInvalid(orderIndex) || lineLayout == null)
            return;
        int nowMaxHolders = getNowItemData(orderIndex).maxNumInPerLine;
        int nowLineIndex = lineLayout.getChildCount();
        while (nowLineIndex < nowMaxHolders) {
            View holder = generateLineItem(lineLayout, orderIndex, true);
            if (holder == null) continue;
            holder.setVisibility(View.INVISIBLE);
            nowLineIndex = lineLayout.getChildCount();
        }
    }


    /**
     * 注意：若为holder会返回一个空的view
     */
    private View generateLineItem(ConstraintLayout lineLayout, int orderIndex, boolean asHolder) {
        // Returns null when the row or the context is missing.
        if (lineLayout == null || context == null)
            return null;
        // With no children, getChildAt(-1) returns null, which selects the first-in-row
        // constraints below.
        View childTop = lineLayout.getChildAt(lineLayout.getChildCount() - 1);//取得最后一个view
        ConstraintLayout.LayoutParams shopItemLP = new ConstraintLayout.LayoutParams(getNowItemData(orderIndex).itemWidth, getNowItemData(orderIndex).itemHeight);
        // MATCH_CONSTRAINT_SPREAD has the same value 0 as PARENT_ID, so the item is tied to the
        // row's top and bottom and centered vertically.
        shopItemLP.topToTop = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_SPREAD;
        shopItemLP.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        // The new item becomes the last link of a horizontal chain: it starts at the previous
        // item's end and ends at the parent. The previous item's end is then rewired to this item,
        // so all items spread across the row width.
        if (childTop == null) {
            shopItemLP.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        } else {
            shopItemLP.startToEnd = childTop.getId();
        }
        shopItemLP.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;

        View lineItemContainer = null;
        if (asHolder) {
            lineItemContainer = new View(context);
        } else {
            lineItemContainer = new ConstraintLayout(context);
        }
        lineItemContainer.setLayoutParams(shopItemLP);
        lineItemContainer.setId(View.generateViewId());
        // The new item's id is generated before this rewiring, because endToStart refers to it.
        if (childTop != null) {
            ConstraintLayout.LayoutParams childTopLP = (ConstraintLayout.LayoutParams) childTop.getLayoutParams();
            childTopLP.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            childTopLP.endToStart = lineItemContainer.getId();
            childTop.setLayoutParams(childTopLP);
        }
        lineLayout.addView(lineItemContainer);
        return lineItemContainer;
    }


    public abstract void show(View anchor);

    public void showWithViewOfDirection(View anchor, int showDirection) {
        // Ignoring shows within 200 ms of a dismiss stops a tap that closed the popup through an
        // outside touch from reopening it when the same tap reaches the anchor.
        if (System.currentTimeMillis() - lastDismissTime < 200) {
            return;
        }

        if (isDefaultView && resSets.length == 0) {//如果是默认初始化 则resSets的长度为0时，则不展示
            return;
        }

        // initColorsSelect checks the default color before the first show; checkedColorIndex
        // clears isFirstShow so an explicit choice is not overwritten.
        if (isFirstShow) {//第一次的时候处理一下
            initColorsSelect();
            isFirstShow = false;
        }

        // A child shown while its parent is open on a side reuses that side and the parent's root
        // anchor, so both popups open toward the same corner.
        if (mParent != null && mParent.getLastShowDirection() != CENTER_ZERO) {
            showDirection = mParent.getLastShowDirection();
            rootAnchor = mParent.rootAnchor;
        } else if (showDirection == CENTER_ZERO) {
            rootAnchor = anchor;
        } else {
            rootAnchor = anchor;
            // limit holds the free pixels to the left, right, above and below the anchor. request
            // holds what the popup, plus any child, needs: index 0 is used in VERTICAL mode and
            // index 1 otherwise.
            int[] limit = getAnchor2limit(anchor);
            int[][] request = getRequestSize(anchor);

            // Horizontal side: a left direction without room switches to right (1 becomes 2, -1
            // becomes -2), and a right direction without room switches to left with the same sign.
            // A start on the left with no room on either side therefore ends on the left.
            if (Math.abs(showDirection) == 1 && limit[0] < (directionMode == VERTICAL ? request[0][0] : request[1][0])) {//左右
                showDirection *= 2;
            }
            if (Math.abs(showDirection) == 2 && limit[1] < (directionMode == VERTICAL ? request[0][0] : request[1][0])) {//注意vertical 的是【0】 [0]
                showDirection = showDirection / Math.abs(showDirection);
            }
            // Vertical side: top without room flips to bottom, then bottom without room flips to
            // top. Example: direction 1 with 100 px free on the left and a 300 px request becomes
            // 2; with 50 px above against 200 px needed it becomes -2, and with 800 px below it
            // stays RIGHT_BOTTOM.
            if (showDirection > 0 && limit[2] < (directionMode == VERTICAL ? request[0][1] : request[1][1])) {//下上
                showDirection *= -1;
            }
            if (showDirection < 0 && limit[3] < (directionMode == VERTICAL ? request[0][1] : request[1][1])) {
                showDirection *= -1;
            }
        }
        // The enter animation comes from the corner opposite the open direction, so LEFT_TOP grows
        // from the right bottom; values other than the five constants fall to the default.
        switch (showDirection) {
            case LEFT_TOP://1
                setAnimationStyle(R.style.BJYPushInOutFromRightBottom);
                break;
            case RIGHT_TOP://2
                setAnimationStyle(R.style.BJYPushInOutFromLeftBottom);
                break;
            case LEFT_BOTTOM://-1
                setAnimationStyle(R.style.BJYPushInOutFromRightTop);
                break;
            case RIGHT_BOTTOM://-2
                setAnimationStyle(R.style.BJYPushInOutFromLeftTop);
                break;
            case CENTER_ZERO:
                setAnimationStyle(R.style.BJYPushInOutFromTop);
                break;
            default:
                setAnimationStyle(R.style.BJYPushInOutFromRightBottom);
                break;
        }

        // Stored before initMyOffset, which reads it to choose its offset formulas, and before a
        // child reads it through getLastShowDirection.
        lastShowDirection = showDirection;
        initMyOffset(anchor);//计算 offset，与direction有关
        int[] oneOfOffsets = getOffsetToRootAnchor(); //这里的root是指 最底层的view 基准，
        // Custom offsets are added in the direction each offset already points, with zero counting
        // as positive. An x of -300 with customOffsetX 10 gives -310, and an x of 40 gives 50.
        showAsDropDown(rootAnchor, oneOfOffsets[0] + (oneOfOffsets[0] >= 0 ? customOffsetX : -customOffsetX), oneOfOffsets[1] + (oneOfOffsets[1] >= 0 ? customOffsetY : -customOffsetY));
    }

    /**
     * 将自身的myOffset 转成 顶层 root anchro的 的 offset
     */
    private int[] getOffsetToRootAnchor() {
        int[] relativeToRootOffset;
        // showAsDropDown measures from the anchor's bottom-left, so a y of minus the anchor height
        // puts the popup's top-left on the anchor's top-left. measure(0, 0) uses unspecified specs
        // so that a height exists before layout.
        if (lastShowDirection == CENTER_ZERO) {// shift root(this) upper to anchor
            relativeToRootOffset = new int[2];
            rootAnchor.measure(0, 0);
            relativeToRootOffset[1] = -rootAnchor.getMeasuredHeight();
        } else {
            // This array is myOffset itself, so the parent's values are added into myOffset; a
            // grandchild later reads this already accumulated value from its parent.
            relativeToRootOffset = myOffset;
            if (mParent != null) {
                relativeToRootOffset[0] += mParent.myOffset[0];
                // The child is shown from the root anchor rather than its own anchor, so its
                // offset is combined with the parent's offset and the parent's content height.
                relativeToRootOffset[1] += mParent.myOffset[1] + mParent.getContentView().getMeasuredHeight();
            }
        }
        return relativeToRootOffset;
    }

    /**
     * 获取 anchore to limit 的大小 去看平移多少像素。
     * anchor 指 self or parent anchor
     */
    private int[] getAnchor2limit(View anchor) {
        // Free space in pixels around the anchor, in the order left, right, above, below, measured
        // from the screen edges. On a 1080 px wide screen, an anchor at x 900 that is 100 px wide
        // has 900 on the left and 80 on the right.
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        int[] limit = new int[4];
        limit[0] = anchorLocation[0];
        limit[1] = DisplayUtils.getScreenWidthPixels(context) - anchorLocation[0] - anchor.getMeasuredWidth();
        limit[2] = anchorLocation[1];
        limit[3] = DisplayUtils.getScreenHeightPixels(context) - anchorLocation[1] - anchor.getMeasuredHeight();
        // A limit view subtracts its own distance to each side edge. The top subtracts the larger
        // of the view's top and, for an Activity context, the status bar height; the bottom
        // subtracts the larger of the view's bottom gap and the navigation bar height, but only
        // for an Activity context.
        if (limitView != null && limitView.get() != null) {
            //考虑父容器的限定，来缩小 limit
            int[] parentLocation = new int[2];
            limitView.get().getLocationOnScreen(parentLocation);
            limit[0] -= parentLocation[0];
            limit[1] -= (DisplayUtils.getScreenWidthPixels(context) - parentLocation[0] - limitView.get().getMeasuredWidth());
            limit[2] -= Math.max(parentLocation[1], context instanceof Activity ? DisplayUtils.getStatusBarHeight((Activity) context) : 0);
            limit[3] -= context instanceof Activity ? (Math.max(DisplayUtils.getScreenHeightPixels(context) - parentLocation[1] - limitView.get().getMeasuredHeight(), DisplayUtils.getNavigationBarHeight((Activity) context))) : 0;
        }
        return limit;
    }

    /**
     * 获取  self to limit 的大小
     */
    private int[][] getRequestSize(View anchor) { //based on anchor matter.
        // Measuring with unspecified specs gives a content size before the popup has ever been
        // laid out.
        this.getContentView().measure(0, 0);
        int[][] result = new int[2][2];//result[0]for horizontal, result[1] for vertical

        int[][] childRequest;
        if (mChild == null) {//默认给出一个 0点偏移请求
            childRequest = new int[2][2];
        } else {
            // A child is measured against this popup's content as its anchor, and its needs are
            // added to this popup's, so the space check covers the whole chain.
            childRequest = mChild.getRequestSize(this.getContentView());
        }
        // Index [0] is read in VERTICAL mode: the full width plus the margin sideways, and only
        // the height beyond the anchor's vertically. Index [1] is read in HORIZONTAL mode: the
        // width beyond the anchor's, and the full height plus the margin.
        result[0][0] = this.getContentView().getMeasuredWidth() + marginToAnchor + childRequest[0][0];
        result[0][1] = Math.max(0, this.getContentView().getMeasuredHeight() - anchor.getMeasuredHeight());
        result[1][0] = Math.max(0, this.getContentView().getMeasuredWidth() - anchor.getMeasuredWidth());
        result[1][1] = this.getContentView().getMeasuredHeight() + marginToAnchor + childRequest[1][1];
        return result;
    }

    /**
     * 根据 获取的anchor参数 来得到 平移的x y轴
     * <p>
     * 注意 该 平移有别于 屏幕边距 与 根View的位置关系。
     */
    private void initMyOffset(View anchor) { //计算出 xoffset ,yoffset
        // Offsets are relative to the anchor's bottom-left, where showAsDropDown puts the popup's
        // top-left when both offsets are zero.
        int[] offset = getAnchor2limit(anchor); //按照左上右下指定四项数据
        int[][] request = getRequestSize(anchor);
        myOffset = new int[2];
        //当前方向先移动到对应的位置，再检测当前方向是否还有空余移动
        int mWidth = getContentView().getMeasuredWidth();
        int mHeight = getContentView().getMeasuredHeight();
        // x: in VERTICAL mode, left puts the popup's right edge a margin before the anchor's left,
        // and right puts its left edge a margin past the anchor's right. In HORIZONTAL mode, left
        // aligns the right edges and right aligns the left edges. Each case then adds the
        // getRealOffset shortfall for its side.
        myOffset[0] = Math.abs(lastShowDirection) == 1 ?//左右 移动
                (directionMode == VERTICAL ?
                        (mWidth + marginToAnchor + getRealOffset(request[0][0], offset[0])) * -1 : //这里时要用负值 offset
                        (mWidth - anchor.getMeasuredWidth()) * -1 + getRealOffset(request[1][0], offset[0])) :
                directionMode == VERTICAL ?
                        anchor.getMeasuredWidth() + marginToAnchor + getRealOffset(request[0][0], offset[1]) :
                        getRealOffset(request[1][0], offset[1])
        ;
        // y: positive directions open upward. VERTICAL aligns the popup's bottom with the anchor's
        // bottom, while HORIZONTAL puts the popup's bottom a margin above the anchor's top.
        // Negative directions open downward: VERTICAL aligns the tops, and HORIZONTAL puts the
        // popup's top a margin below the anchor's bottom.
        myOffset[1] = lastShowDirection > 0 ? //上下移动，下移为加，上移为* -1
                (directionMode == VERTICAL ?
                        mHeight + getRealOffset(request[0][1], offset[2]) :
                        mHeight + anchor.getMeasuredHeight() + marginToAnchor + getRealOffset(request[1][1], offset[2])) * -1 :
                directionMode == VERTICAL ?
                        anchor.getMeasuredHeight() * -1 + getRealOffset(request[0][1], offset[3]) :
                        marginToAnchor + getRealOffset(request[1][1], offset[3])
        ;
    }

    /**
     * 依据request len 与 超出len 得到真实的偏移量
     */
    private int getRealOffset(int request, int out) {
        // Zero when the space covers the request, otherwise the negative shortfall; 100 px free
        // against a 300 px request gives -200.
        return Math.min(0, out - request);
    }

    private int getLastShowDirection() {
        return lastShowDirection;
    }

    /**
     * Read by createView and on each click, so set it before createView to let SINGLE collapse
     * lastChecked.
     */
    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Read on each show by the space checks and the offset formulas.
     */
    public void setDirectionMode(int directionMode) {
        this.directionMode = directionMode;
    }

    //根据颜色值选中对应的颜色项
    public void handleColorAllChangeRst(Object resetObj) {
        // Starts from the fifth colorIds value. A String is parsed as a color, an Integer is used
        // as a color int, and any other type leaves the selection unchanged.
        int nowBGColor = colorIds[4];
        if (resetObj instanceof String) {
            String strValue = (String) resetObj;
            if (TextUtils.isEmpty(strValue) == false) {
                nowBGColor = Color.parseColor(strValue);
            }
        } else if (resetObj instanceof Integer) {
            nowBGColor = (Integer) resetObj;
        } else {
            //do nothing;
            return;
        }
        // Each palette resource is resolved and compared with the requested color; no match leaves
        // i at colorIds.length, which the next step handles.
        int i = 0;
        for (; i < colorIds.length; i++) {
            if (nowBGColor == getColor(colorIds[i])) {
                break;
            }
        }
        //未匹配时默认选中第五个颜色
        if (i == colorIds.length) {
            i = 4;
        }
        // Color entries sit at the end of resSets, so palette index i maps to resSets.length -
        // colorIds.length + i; 4 leading entries plus 16 colors with i 2 give index 6.
        // updateCheckedIndex changes the visuals without calling the color listener.
        updateCheckedIndex(resSets.length - colorIds.length + i);
    }

    @CallSuper
    public boolean initColorsSelect() {
        if (!hasColors)
            return false;
        try {
            // The Integer branch treats this value as a color, and when it equals no resolved
            // palette color the selection falls back to index 4.
            int nowBGColor = colorIds[4];
            handleColorAllChangeRst(nowBGColor);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @param customOffsetX 注意是DP值
     */
    public void initCustomOffset(int customOffsetX, int customOffsetY) {
        // Values arrive in dp and are stored in pixels.
        this.customOffsetX = DisplayUtils.dip2px(context, customOffsetX);
        this.customOffsetY = DisplayUtils.dip2px(context, customOffsetY);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        lifecycle = null;
        context = null;
    }


    /**
     * Click path, which always calls the entry's listener.
     */
    private void updateUIOfIndex(int orderIndex, View container) {
        updateUIOfIndex(orderIndex, container, true);
    }

    /**
     * 根据 one lineLayout绑定多个resSet实现对多个元素的控制，选中时会将多个元素置为选择状态，但是又能把多个不用管理的元素分开
     */
    private void updateUIOfIndex(int orderIndex, View container, boolean doCallBackImmed) {
        if (checkIndexValueInvalid(orderIndex)) {
            //do nothing
            return;
        }
        if (resSets[orderIndex].displayMode == ResSet.DISPLAY_IMG_MODE) {
            ImageView nowImg = ((ImageView) items[orderIndex]);//绑定当前的 item img
            // The previously checked item is reset to its normal image and unselected before the
            // new one is marked; clicking the checked item again keeps it checked.
            if (selectMode == SINGLE) {
                if (lastChecked[0] > -1) {
                    //清除旧元素的选中效果
                    ((ImageView) items[lastChecked[0]]).setImageDrawable(resSets[lastChecked[0]].drawableNormal);
                    items[lastChecked[0]].setSelected(false);
                }

                //设置新元素选中的效果
                if (resSets[orderIndex].drawableChecked != null) {
                    nowImg.setImageDrawable(resSets[orderIndex].drawableChecked);
                }
                //保留最新的点击
                nowImg.setSelected(true);
                lastChecked[0] = orderIndex;
            } else if (selectMode == MULTIPLE) {
                //切换当前元素的选中状态
                if (resSets[orderIndex].checkValue != 1) {
                    // checkValue doubles as the toggle state: any value other than 1 becomes 1
                    // with the checked image, and 1 becomes 0 with the normal image.
                    nowImg.setImageDrawable(resSets[orderIndex].drawableChecked);
                    resSets[orderIndex].checkValue = 1;
                } else {
                    nowImg.setImageDrawable(resSets[orderIndex].drawableNormal);
                    resSets[orderIndex].checkValue = 0;
                }
            } else if (selectMode == GROUP_SINGLE) {
                //遍历 看 顺序匹配
                for (int index = 0; index < lastChecked.length; index++) {
                    if (lastChecked[index] == -1) { //说明本对齐组还没有选中状态，记录当前点击item为选中状态
                        lastChecked[index] = orderIndex;
                        break;
                    } else {
                        // A slot whose checked entry shares the clicked entry's checkValue belongs
                        // to the same group; its item returns to the normal image and the slot
                        // takes the new index. Slots are claimed in the order of each group's
                        // first click, so a group's slot is found before any empty slot.
                        if (resSets[lastChecked[index]].checkValue == resSets[orderIndex].checkValue) { //nowIndex对应的 checkValue匹配
                            //该lastChecked 对应的 item还原图片成 normal
                            ((ImageView) items[lastChecked[index]]).setImageDrawable(resSets[lastChecked[index]].drawableNormal);
                            //记录最新的点击 做最新选中的标识
                            lastChecked[index] = orderIndex;
                            break;
                        }
                    }
                }
                //设置当前点击的 checked UI
                if (resSets[orderIndex].drawableChecked != null) {
                    // In GROUP_SINGLE mode items are not marked selected; only the image shows the
                    // checked state.
                    nowImg.setImageDrawable(resSets[orderIndex].drawableChecked);
                }
            }
        }

        if (doCallBackImmed)
            resSets[orderIndex].onClickListener.onClick(container);
    }

    /**
     * Looks up group sizes by the entry's current checkValue; returns null when no data was
     * registered for it.
     */
    private GroupViewData getNowItemData(int orderIndex) {
        return viewDataHashMap.get(resSets[orderIndex].checkValue);
    }

    /**
     * All color entries get groupId as their checkValue, so they form their own rows after a
     * divider and need a GroupViewData under groupId. A null old list counts as empty; 4 old
     * entries and 16 colors give 20 entries, with the colors at 4 to 19.
     */
    public void setResSetsMergeColors(List<ResSet> oldResSets, int groupId, IOnColorSelectListener listener) {
        hasColors = true;
        ResSet[] colorResSets = getColorResSets(groupId, listener);
        ResSet[] tempNewResSets = new ResSet[(oldResSets == null ? 0 : oldResSets.size()) + colorResSets.length];
        for (int i = 0; i < tempNewResSets.length; i++) {
            if (i < (oldResSets == null ? 0 : oldResSets.size())) {
                tempNewResSets[i] = oldResSets.get(i);
            } else {
                tempNewResSets[i] = colorResSets[i - (oldResSets == null ? 0 : oldResSets.size())];
            }
        }
        setResSets(tempNewResSets);
    }

    private ResSet[] getColorResSets(int groupId, IOnColorSelectListener listener) {
        ResSet[] resets = new ResSet[colorIds.length];
        for (int i = 0; i < resets.length; i++) {
            // Both states share the fill color and differ only in the outer stroke, which is
            // transparent when normal and white when checked. The empty description means no label
            // is built.
            LayerDrawable drawableNormal = getDrawable(getColor(colorIds[i]), getColor(colorIds[i]));
            LayerDrawable drawableChecked = getDrawable(getColor(colorIds[i]), Color.WHITE);
            int finalI = i;
            resets[i] = new ResSet(drawableNormal, drawableChecked, groupId, "", v -> {
                // The listener receives the resolved color int, not the resource id.
                notifyColorSelect(listener, finalI, v);
            });
        }
        return resets;
    }

    private void notifyColorSelect(IOnColorSelectListener listener, int finalI, View v) {
        listener.onColorSelect(getColor(colorIds[finalI]));
    }

    private LayerDrawable getDrawable(int drawableColor, int strokeColor) {
        // The bottom layer is the filled rounded shape with a transparent 2 dp stroke. The top
        // layer is a transparent shape with a 2 dp stroke in strokeColor and half the corner
        // radius.
        GradientDrawable shapeOfDrawable = new GradientDrawable();
        shapeOfDrawable.setColor(drawableColor);
        shapeOfDrawable.setStroke(DisplayUtils.dip2px(context, 2f), Color.parseColor("#00000000"));
        shapeOfDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius));
        GradientDrawable strokeGradientDrawable = new GradientDrawable();
        strokeGradientDrawable.setColor(Color.parseColor("#00000000"));
        strokeGradientDrawable.setStroke(DisplayUtils.dip2px(context, 2f), strokeColor);
        strokeGradientDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius) >> 1);

        Drawable[] layers = new Drawable[2];
        layers[0] = shapeOfDrawable;
        layers[1] = strokeGradientDrawable;

        LayerDrawable drawable = new LayerDrawable(layers);
        return drawable;
    }


    /**
     * 获取基础的颜色资源
     * 参考 {@link R.color}
     */
    public int getColor(int resId) {
        // Returns 0 when the resource is not found.
        int color = 0;
        try {
            color = ContextCompat.getColor(context, resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * items 未设置或索引越界时返回 true
     */
    private boolean checkIndexValueInvalid(int index) {
        // Only the bounds are checked; an entry skipped as disabled still has a null slot in
        // items.
        if (items == null || index < 0 || index > items.length - 1)
            return true;
        else
            return false;
    }

    /**
     * Links both directions; a null child is ignored and the current child is kept.
     */
    public void setChild(BaseAutoArrangePopupWindow child) {
        if (child != null) {
            mChild = child;
            mChild.setParent(this);
        }
    }

    private void setParent(BaseAutoArrangePopupWindow parent) {
        this.mParent = parent;
    }

    /**
     * 更新index 对应文字
     */
    public void updateTextView(int index, String text, int color) {
        // Only text-mode items are TextViews; a null text or a color of 0 leaves that property
        // unchanged.
        if (checkIndexValueInvalid(index))
            return;
        if (!(items[index] instanceof TextView))
            return;
        TextView mTextView = (TextView) items[index];
        if (text != null)
            mTextView.setText(text);
        if (color != 0)
            mTextView.setTextColor(color);
    }


    @Override
    public void dismiss() {
        // Recorded for the 200 ms guard in showWithViewOfDirection; the child is dismissed first
        // so an open chain closes together.
        lastDismissTime = System.currentTimeMillis();
        if (mChild != null) {
            mChild.dismiss();
        }
        super.dismiss();
    }

    public void setShowShadow(boolean show) {
        this.showShadow = show;
    }

    public void setDotsVisibility(String key, boolean isShow) {
        // The key is the descriptionText the entry had when generateView ran; unknown keys are
        // ignored.
        View target = viewDots.get(key);
        if (target != null) {
            target.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Values are in pixels and only createView() reads them, so set them before calling it.
     */
    public void setContentPadding(int left, int top, int right, int bottom) {
        if (contentPadding == null)
            contentPadding = new int[4];
        contentPadding[0] = left;
        contentPadding[1] = top;
        contentPadding[2] = right;
        contentPadding[3] = bottom;
    }

    /**
     * The first-level variant draws the icon over a shared background layer; otherwise the plain
     * drawable is returned.
     */
    public Drawable getDrawable(int resId, boolean isFirstLevel) {
        if (!isFirstLevel) {
            return AppCompatResources.getDrawable(context, resId);
        } else {
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{AppCompatResources.getDrawable(context, R.drawable.base_tool_bar_second_check_layer_bg), AppCompatResources.getDrawable(context, resId)});
            return layerDrawable;
        }
    }

    public Drawable getDrawable(int resId) {
        return getDrawable(resId, false);
    }

    /**
     * Selects an entry as if it were clicked, calling its listener with the item container.
     */
    public void checkedIndex(int index) {
        if (checkIndexValueInvalid(index))
            return;
        if (items[index].getParent() instanceof View) {
            updateUIOfIndex(index, (View) items[index].getParent());
        }
    }

    /**
     * Same selection without calling the listener.
     */
    public void updateCheckedIndex(int index) {
        if (checkIndexValueInvalid(index))
            return;
        if (items[index].getParent() instanceof View) {
            updateUIOfIndex(index, (View) items[index].getParent(), false);
        }
    }

    /**
     * Also clears isFirstShow, so the first show does not replace this choice with the default
     * color.
     */
    public void checkedColorIndex(int index) {
        if (checkIndexValueInvalid(index))
            return;
        if (items[index].getParent() instanceof View) {
            updateUIOfIndex(index, (View) items[index].getParent());
            isFirstShow = false;
        }
    }

    /**
     * Pixels; read while rows are built, so set it before createView.
     */
    public void setLineTopMargin(int px) {
        this.lineTopMargin = px;
    }

    public void showAsAuto(View anchor) {
        //参考view 计算这次show 优先的方向，而后展示的时候 按照 优先方向 + 后续偏移量来重新计算
        if (autoMeasureDefaultDirection == CENTER_ZERO) {
            // Computed only while the cached direction is CENTER_ZERO, so the first call's anchor
            // sets the preferred side for all later calls; showWithViewOfDirection may still flip
            // it.
            int[] nowLimitAfterMeasured = getAnchor2limit(anchor);
            // Left (1) is chosen when the free space on both sides adds up to less than the screen
            // width, otherwise right (2).
            if (nowLimitAfterMeasured[0] + nowLimitAfterMeasured[1] < DisplayUtils.getScreenWidthPixels(context)) {
                autoMeasureDefaultDirection = LEFT_TOP;
            } else {
                autoMeasureDefaultDirection = RIGHT_TOP;
            }
            // Doubling the space above and comparing it with the screen height asks whether the
            // anchor sits in the upper half; if so the direction turns negative and opens below.
            // For example, 300 px above on a 1920 px screen gives 600, which is less than 1920.
            if (nowLimitAfterMeasured[2] + nowLimitAfterMeasured[2] < DisplayUtils.getScreenHeightPixels(context)) {
                autoMeasureDefaultDirection *= -1;
            }
        }
        showWithViewOfDirection(anchor, autoMeasureDefaultDirection);
    }

    /** How the popup is placed beside its anchor, VERTICAL or not (group-class question menu's property). */
    public int getDirectionMode() {
        return directionMode;
    }
}
