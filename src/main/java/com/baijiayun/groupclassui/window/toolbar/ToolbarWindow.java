/*
 * Builds a draggable drawing toolbar over the live room, hides items by user role, class template,
 * study room and full-screen mode, and wires a handler to each tool button. A click handler reads
 * the button's current checked state. It then either broadcasts ResetToolbarStatus or starts a
 * tool through the presenter or a router subject, and finally publishes a one-entry map on
 * ToolbarItemSelected. The subscription to that same subject calls updateChecked, which flips the
 * button, clears the previously active one and tracks it in lastImageId. Subscriptions are made
 * once the room reports connected, are kept in compositeDisposable, and are cleared on disconnect
 * or destroy. Pen colors arrive as a global color plus per-tool picks remembered in a static
 * cache.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.widget.DragRelativeLayout;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ShadowUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.widgets.common.CheckImageView;
import com.baijiayun.liveuibase.widgets.toolbar.BaseGraphMenuWindow;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import androidx.core.content.ContextCompat;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ToolbarWindow extends ToolbarBaseWindow implements ToolbarContract.ToolbarView {

    /**
     * Top margins in dp used by onCreateView: the small one for teachers and assistants, the big
     * one for every other user.
     */
    public static final int TOOL_WINDOW_TOP_MARGIN_SMALL = 4;
    public static final int TOOL_WINDOW_TOP_MARGIN_BIG = 40;

    private ToolbarContract.ToolbarPresenter presenter;
    /**
     * True while a shape is selected on the board (set from Action2ShapeSelected). While it is
     * set, the eraser shows its delete icons, and a click sends GraphSelectEraseMode instead of
     * toggling erase mode.
     */
    private boolean isSelectEraseMode = false;
    private boolean isFullScreen;
    private CheckImageView eraseIv;

    /**
     * Static, so it is shared by all ToolbarWindow instances and outlives one window until
     * onDestroy clears it. It holds the last color picked for each tool source, and is re-applied
     * after a global color change so per-tool picks win over the global color.
     */
    public static Map<BaseUIConstant.SelectSrc, Integer> preColorCache = new HashMap<>();

    public ToolbarWindow(Context context, boolean isFullScreen) {
        super(context);
        this.isFullScreen = isFullScreen;
        presenter = new ToolbarPresenter(this);
        presenter.setRouter(iRouter);
        // view is dereferenced here straight after super returns, so it must already hold the
        // inflated layout by then.
        initDrawable();
        ShadowUtil.setViewBoundShadow(
                view.findViewById(R.id.bjysc_toolbar_root_container),
                ShadowUtil.Create(
                        DisplayUtils.dip2px(context, 2),
                        DisplayUtils.dip2px(context, 20)
                )
        );
        // Students and the full-screen toolbar lose the courseware and box buttons and the split
        // line in front of them.
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student || isFullScreen) {
            $.id(R.id.activity_toolbar_split_line).view().setVisibility(View.GONE);
            $.id(R.id.activity_toolbar_courseware_image).view().setVisibility(View.GONE);
            $.id(R.id.activity_toolbar_box_image).view().setVisibility(View.GONE);
        }
        //学生和隐身不显示激光
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student
                || iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Visitor) {
            $.id(R.id.activity_toolbar_laser_image).visibility(View.GONE);
        }
        //全屏时，只对老师或者助教隐藏激光
        if (isFullScreen
                && (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher ||
                iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant)
        ) {
            $.id(R.id.activity_toolbar_laser_image).visibility(View.GONE);
        }

        // eraseIv must be assigned before setEraseMode below, which swaps its drawables.
        eraseIv = (CheckImageView) $.id(R.id.activity_toolbar_eraser_image).view();

        $.id(R.id.toolbar_ppt_auth_img).clicked(view -> onPptAuthClick(view));
        setEraseMode(false);
        $.id(R.id.activity_toolbar_selector_image).clicked(view -> onSelectorClick(view));
        $.id(R.id.activity_toolbar_brush_image).clicked(view -> onBrushClick(view));
        $.id(R.id.activity_toolbar_marker_image).clicked(view -> onMarkerClick(view));
        $.id(R.id.activity_toolbar_graph_image).clicked(view -> onGraphClick(view));
        $.id(R.id.activity_toolbar_laser_image).clicked(view -> onLaserClick(view));
        ((CheckImageView) $.id(R.id.activity_toolbar_laser_image).view()).setOnCheckedChangeListener(this::onLaserDrawChanged);
        $.id(R.id.activity_toolbar_word_image).clicked(view -> onWordImageClick(view));
        $.id(R.id.activity_toolbar_eraser_image).clicked(view -> onEraseClick(view));
        $.id(R.id.activity_toolbar_eraser_all).clicked(view -> onEraseAllClick(view));
        $.id(R.id.activity_toolbar_courseware_image).clicked(view -> onCoursewareClick(view));
        $.id(R.id.activity_toolbar_box_image).clicked(view -> onBoxClick(view));
        // The roll-call dot is an oval filled with the theme's product color; updateRollCallTip
        // decides whether it shows.
        $.id(R.id.activity_toolbar_roll_call_tip).background(new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).oval().build());
    }

    private void onCoursewareClick(View view) {
        iRouter.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true);
    }

    private void onEraseAllClick(View view) {
        iRouter.getSubjectByKey(EventKey.GraphEraseAll).onNext(true);
    }

    /**
     * Returns null until onCreateView has created the root view.
     */
    public FrameLayout.LayoutParams getParams() {
        if (view == null)
            return null;
        return (FrameLayout.LayoutParams) view.getLayoutParams();
    }

    @Override
    public View onCreateView(Context context) {
        // The root is a DragRelativeLayout, and the layout is inflated into it as its child.
        view = new DragRelativeLayout(context);
        LayoutInflater.from(context).inflate(R.layout.bjy_group_activity_brush_toolbar, (ViewGroup) view);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The default template pins the toolbar to the top end. Other templates center it
        // vertically and drop the courseware and box buttons.
        if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
            params.gravity = Gravity.END;
        } else {
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            view.findViewById(R.id.activity_toolbar_courseware_image).setVisibility(View.GONE);
            view.findViewById(R.id.activity_toolbar_split_line).setVisibility(View.GONE);
            view.findViewById(R.id.activity_toolbar_box_image).setVisibility(View.GONE);
        }
        if(iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom()){
            view.findViewById(R.id.activity_toolbar_box_image).setVisibility(View.GONE);
        }
        // With a 4dp right margin, e.g. a teacher gets dip2px(4) from the top and a student
        // dip2px(40), both converted to pixels for the current density.
        params.rightMargin = DisplayUtils.dip2px(context, 4);
        if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
            params.topMargin = DisplayUtils.dip2px(context, TOOL_WINDOW_TOP_MARGIN_SMALL);
        } else {
            params.topMargin = DisplayUtils.dip2px(context, TOOL_WINDOW_TOP_MARGIN_BIG);
        }
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeDisposable.clear();
        // Clearing the static cache means the next toolbar starts from the global or default
        // colors rather than earlier per-tool picks.
        preColorCache.clear();
    }

    @Override
    public boolean onRoomStatusChange(boolean isConnected) {
        // The subscription work only runs when the base class reports a change it accepted, and
        // this method returns true whatever the base returned.
        boolean status = super.onRoomStatusChange(isConnected);
        if (status) {
            if (isConnected) {
                subscribe();
            } else {
                compositeDisposable.clear();
            }
        }
        return true;
    }

    private void subscribe() {
        //修改单项画笔颜色
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.DrawColorChange).ofType(ColorSelectData.class).subscribe(this::onColorSelectChanged));
        // Seeds the swatches with the current global color. Any stored value that is not an
        // Integer, including null, falls back to the fixed default.
        Object color = iRouter.getValueByKey(EventKey.DrawColorAllChange, Object.class);
        if (color instanceof Integer)
            initToolbarItemBackgroundColor((int) color);
        else {
            initToolbarItemBackgroundColor(Color.parseColor("#1795FF"));
        }
        //修改画笔颜色
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.DrawColorAllChange).ofType(String.class).subscribe(this::onAllColorChanged));
        //graphMenu 改变图形
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.GraphDrawEnable).ofType(BaseGraphMenuWindow.OnShapeChangeModel.class).subscribe(this::onGraphShapeChanged));
        //编辑文字
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.EditTextShape).ofType(String.class).subscribe(this::onEditTextShape));
        //重置工具栏状态
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).subscribe(this::onResetStatus));
        //激光展示状态
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.LaserShowState)
                .ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLaserShowStateChanged));
        //选中图形时切换橡皮擦模式
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.Action2ShapeSelected)
                .observeOn(AndroidSchedulers.mainThread())
                .ofType(Boolean.class)
                .subscribe(this::onAction2ShapeSelected));
        //同步其他type的图形选择状态
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.ToolbarItemSelected)
                .observeOn(AndroidSchedulers.mainThread())
                .ofType(HashMap.class).subscribe(this::onToolbarItemSelected));
        //是否显示点名Tip
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.ShowRollCallDot)
                .observeOn(AndroidSchedulers.mainThread())
                .ofType(Boolean.class)
                .filter(this::canShowRollCallDot)
                .subscribe(this::updateRollCallTip));
        // Integer key codes from the soft-key subject are dispatched by doSoftKeyCallBack on the
        // main thread.
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.ZXYBSoftKey)
                .ofType(Integer.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::doSoftKeyCallBack));
    }

    /**
     * The emitted value is ignored; only the user's role decides whether it passes to
     * updateRollCallTip.
     */
    private boolean canShowRollCallDot(Boolean show) throws Exception {
        return iRouter.getLiveRoom().isTeacherOrAssistant();
    }


    /**
     * Only the first entry is used; notifyItemSelected always sends exactly one. An empty map
     * would make next() throw.
     */
    private void onToolbarItemSelected(HashMap map) throws Exception {
        Iterator iterator = map.entrySet().iterator();
        Map.Entry next = (Map.Entry) iterator.next();
        updateChecked((int) next.getKey(), (boolean) next.getValue());
    }


    /**
     * Keeps the flag and the eraser icon in step: true shows the delete icons, false the erase
     * icons.
     */
    private void onAction2ShapeSelected(Boolean state) throws Exception {
        isSelectEraseMode = state;
        setEraseMode(state);
    }


    /**
     * In full screen the laser's visibility is left alone. Showing it also unchecks it. Hiding it
     * while the laser was the active tool broadcasts a full reset so no tool stays half active.
     */
    private void onLaserShowStateChanged(Boolean state) throws Exception {
        if (isFullScreen) {
            return;
        }
        boolean isLastLaser = lastImageId == R.id.activity_toolbar_laser_image;
        if (state) {
            $.id(R.id.activity_toolbar_laser_image).visibility(View.VISIBLE);
            ((CheckImageView) $.id(R.id.activity_toolbar_laser_image).view()).setChecked(false);
        } else {
            $.id(R.id.activity_toolbar_laser_image).visibility(View.GONE);
            if (isLastLaser) {
                //重置所有状态
                iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
            }
        }
    }


    /**
     * Clears the check state and highlight of the last active item. lastImageId itself is not
     * changed here, and nothing happens when no item is active (-1).
     */
    private void onResetStatus(Object object) throws Exception {
        if (lastImageId != -1) {
            if ($.id(lastImageId).view() instanceof CheckImageView) {
                ((CheckImageView) $.id(lastImageId).view()).setChecked(false);
            } else {
                $.id(lastImageId).view().setSelected(false);
            }
            $.id(lastImageId).view().setBackground(null);
        }
    }


    private void onGraphShapeChanged(BaseGraphMenuWindow.OnShapeChangeModel onShapeChangeModel) throws Exception {
        // The subscription has no observeOn, so the drawable swap is posted to the view's UI
        // thread.
        view.post(() -> applyGraphShape(onShapeChangeModel));
    }

    private void applyGraphShape(BaseGraphMenuWindow.OnShapeChangeModel onShapeChangeModel) {
        CheckImageView graphImage = (CheckImageView) $.id(R.id.activity_toolbar_graph_image).view();
        graphImage.setCheckedDrawable(onShapeChangeModel.getSelectDrawable());
        graphImage.setUnCheckedDrawable(onShapeChangeModel.getNormalDrawable());
        // isInitDrawable is passed as the "was selected" flag: true leaves the graph button
        // unchecked, false checks it. Either way lastImageId then points at the graph button.
        updateChecked(R.id.activity_toolbar_graph_image, onShapeChangeModel.isInitDrawable());
        lastImageId = R.id.activity_toolbar_graph_image;
    }


    /**
     * The color argument is not used. Text drawing is enabled, and the word button is marked as
     * newly selected (false means it was not selected before).
     */
    private void onEditTextShape(String selectColor) throws Exception {
        iRouter.getSubjectByKey(EventKey.DrawTextEnable).onNext(true);
        notifyItemSelected(R.id.activity_toolbar_word_image, false);
    }

    private void onAllColorChanged(String selectColor) throws Exception {
        initToolbarItemBackgroundColor(Color.parseColor(selectColor));
    }


    /**
     * Caches the pick first so a later global color change can re-apply it, then paints that
     * tool's swatch.
     */
    private void onColorSelectChanged(ColorSelectData colorSelectData) throws Exception {
        if (colorSelectData == null) return;
        preColorCache.put(colorSelectData.getSelectSrc(), colorSelectData.getSelectColor());
        updatePreColor(colorSelectData.getSelectSrc(), colorSelectData.getSelectColor());
    }

    /**
     * Intentionally empty; the presenter is created and routed in the constructor.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    public void updateView(boolean isPptAuth, boolean isBrush) {
        $.id(R.id.toolbar_ppt_auth).visibility(isPptAuth ? View.VISIBLE : View.GONE);
        $.id(R.id.brush_container).visibility(isBrush ? View.VISIBLE : View.GONE);
    }

    /**
     * The checked state is both sent as the reset payload and used as the "was selected" flag, so
     * a checked button ends unchecked and vice versa.
     */
    private void onPptAuthClick(View view) {
        final boolean status = ((CheckImageView) $.id(R.id.toolbar_ppt_auth_img).view()).isChecked();
        iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(status);
        notifyItemSelected(R.id.toolbar_ppt_auth_img, status);
    }

    /**
     * Worked case: brush unchecked means isSelected is false. The presenter gets [LINE_MODE, brush
     * view], and the notify with false makes updateChecked check the brush. A second click finds
     * it checked, so it broadcasts a reset, and notify(true) unchecks it.
     */
    private void onBrushClick(View view) {
        boolean isSelected = ((CheckImageView) $.id(R.id.activity_toolbar_brush_image).view()).isChecked();
        if (isSelected) {
            iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
        } else {
            List<Object> list = new ArrayList<>();
            list.add(DrawLineMode.LINE_MODE);
            list.add($.id(R.id.activity_toolbar_brush_image).view());
            presenter.lineDrawMode(list);
        }
        notifyItemSelected(R.id.activity_toolbar_brush_image, isSelected);
    }

    /**
     * Same flow as the brush, with MARKER_MODE passed to the presenter.
     */
    private void onMarkerClick(View view) {
        boolean isSelected = ((CheckImageView) $.id(R.id.activity_toolbar_marker_image).view()).isChecked();
        if (isSelected) {
            iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
        } else {
            List<Object> list = new ArrayList<>();
            list.add(DrawLineMode.MARKER_MODE);
            list.add($.id(R.id.activity_toolbar_marker_image).view());
            presenter.lineDrawMode(list);
        }
        notifyItemSelected(R.id.activity_toolbar_marker_image, isSelected);
    }

    /**
     * Activating uses presenter.selectMode(true); deactivating broadcasts a reset.
     */
    private void onSelectorClick(View view) {
        boolean isSelected = ((CheckImageView) $.id(R.id.activity_toolbar_selector_image).view()).isChecked();
        if (isSelected) {
            iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
        } else {
            presenter.selectMode(true);
        }
        notifyItemSelected(R.id.activity_toolbar_selector_image, isSelected);
    }


    private void onGraphClick(View view) {
        boolean isSelected = ((CheckImageView) $.id(R.id.activity_toolbar_graph_image).view()).isChecked();
        if (isSelected) {
            iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
        } else {
            // The graph button's tag is cleared to null before it is sent on GraphMenuEnable; the
            // soft-key path sets it to false instead.
            view.setTag(null);
            iRouter.getSubjectByKey(EventKey.GraphMenuEnable).onNext(view);
        }
        notifyItemSelected(R.id.activity_toolbar_graph_image, isSelected);
    }

    /**
     * The laser click only handles deselection by resetting; turning laser drawing on goes through
     * onLaserDrawChanged.
     */
    private void onLaserClick(View view) {
        boolean isSelected = ((CheckImageView) $.id(R.id.activity_toolbar_laser_image).view()).isChecked();
        if (isSelected) {
            iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
        }
        notifyItemSelected(R.id.activity_toolbar_laser_image, isSelected);
    }

    private void onWordImageClick(View v) {
        boolean isSelected = ((CheckImageView) $.id(R.id.activity_toolbar_word_image).view()).isChecked();
        if (isSelected) {
            iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
        } else {
            // Unlike onEditTextShape, which sends true, this path sends the word button view
            // itself on DrawTextEnable.
            iRouter.getSubjectByKey(EventKey.DrawTextEnable).onNext($.id(R.id.activity_toolbar_word_image).view());
        }
        notifyItemSelected(R.id.activity_toolbar_word_image, isSelected);
    }


    private void onLaserDrawChanged(boolean checked) {
        iRouter.getSubjectByKey(EventKey.LaserDrawEnable).onNext(checked);
    }

    /**
     * With a shape selected, the click asks for the selected shapes to be erased and restores the
     * normal eraser icon. It does not publish an item selection.
     */
    private void onEraseClick(View v) {
        boolean isSelected = ((CheckImageView) $.id(R.id.activity_toolbar_eraser_image).view()).isChecked();
        if (isSelectEraseMode) {
            iRouter.getSubjectByKey(EventKey.GraphSelectEraseMode).onNext(true);
            isSelectEraseMode = false;
            setEraseMode(false);
        } else {
            // Erase mode is switched to the opposite of the button's current state. Worked case:
            // unchecked (false) sends true; setChecked(true) then notify(false) leaves it checked.
            // Checked (true) sends false, and notify(true) makes updateChecked uncheck it.
            iRouter.getSubjectByKey(EventKey.GraphEraseMode).onNext(!isSelected);
            setEraseMode(false);
            eraseIv.setChecked(true);
            notifyItemSelected(R.id.activity_toolbar_eraser_image, isSelected);
        }

    }

    /**
     * Selection goes through the router so this window's own subscription, and any other listener,
     * apply the same change.
     */
    private void notifyItemSelected(int imageId, boolean isSelected) {
        Map<Integer, Boolean> map = new HashMap<>();
        map.put(imageId, isSelected);
        iRouter.getSubjectByKey(EventKey.ToolbarItemSelected).onNext(map);
    }

    /**
     * isSelected means the item was active before the click. Worked case: brush active, marker
     * clicked with false. The marker is checked and gets the layer background, the brush is
     * unchecked and its background cleared, and lastImageId becomes marker. Clicking marker again
     * with true unchecks it, and lastImageId becomes -1.
     */
    private void updateChecked(int imageId, boolean isSelected) {
        if ($.id(imageId).view() instanceof CheckImageView) {
            ((CheckImageView) $.id(imageId).view()).setChecked(!isSelected);
        } else {
            $.id(imageId).view().setSelected(!isSelected);
        }

        // The graph button never gets the layer background, since its drawables come from the
        // chosen shape.
        boolean v = !isSelected && imageId != R.id.activity_toolbar_graph_image;
        $.id(imageId).view().setBackground(
                v ? ContextCompat.getDrawable(context, R.drawable.tool_bar_check_layer_bg) : null);
        // With lastImageId at -1 the looked-up view is null, so this step is skipped.
        if (lastImageId != imageId && $.id(lastImageId).view() != null) {
            if ($.id(lastImageId).view() instanceof CheckImageView && lastImageId != imageId) {
                ((CheckImageView) $.id(lastImageId).view()).setChecked(false);
            } else {
                // A previous item that is not a CheckImageView has its selected state toggled
                // rather than forced off.
                $.id(lastImageId).view().setSelected(!$.id(lastImageId).view().isSelected());
            }
        }
        // Only a different, real previous item loses its highlight; re-clicking the same item
        // keeps lastImageId's view as set above.
        if (lastImageId != -1 && lastImageId != imageId) {
            $.id(lastImageId).view().setBackground(null);
        }
        lastImageId = isSelected ? -1 : imageId;
    }

    /**
     * Swaps the eraser between the delete icon pair (true) and the erase icon pair (false). It
     * then sets the checked state to its current value, so the state itself never changes here.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void setEraseMode(boolean isClear) {
        if (isClear) {
            eraseIv.setCheckedDrawable(context.getResources().getDrawable(R.drawable.base_ic_toolbar_delete_select));
            eraseIv.setUnCheckedDrawable(context.getResources().getDrawable(R.drawable.base_ic_toolbar_delete_normal));
        } else {
            eraseIv.setCheckedDrawable(context.getResources().getDrawable(R.drawable.base_ic_toolbar_erase_select));
            eraseIv.setUnCheckedDrawable(context.getResources().getDrawable(R.drawable.base_ic_toolbar_erase_normal));
        }
        eraseIv.setChecked(eraseIv.isChecked());
    }

    private void initDrawable() {
        view
                .findViewById(R.id.bjysc_toolbar_root_container)
                .setBackground(
                        new DrawableBuilder()
                                .solidColor(
                                        ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                                                R.attr.base_theme_brand_container_color)
                                )
                                .cornerRadius(
                                        context.getResources()
                                                .getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)
                                )
                                .strokeWidth(DisplayUtils.dip2px(context, 1))
                                .strokeColor(ContextCompat.getColor(context, R.color.bjysc_bg_stroke_10))
                                .build()
                );
    }

    /**
     * All four swatches get the global color first, then the loop repaints any tool with a cached
     * pick. E.g. global blue with a cached red brush leaves only the brush swatch red.
     */
    private void initToolbarItemBackgroundColor(int color) {
        $.id(R.id.activity_toolbar_word_color).view().setBackground(getDrawable(color));
        $.id(R.id.activity_toolbar_brush_color).view().setBackground(getDrawable(color));
        $.id(R.id.activity_toolbar_graph_color).view().setBackground(getDrawable(color));
        $.id(R.id.activity_toolbar_marker_color).view().setBackground(getDrawable(color));
        for (Map.Entry<BaseUIConstant.SelectSrc, Integer> entry : preColorCache.entrySet()) {
            updatePreColor(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Each swatch gets its own drawable; the 3 radius is in pixels, not dp.
     */
    private GradientDrawable getDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(3);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Only the four listed sources have swatches; any other source value changes nothing.
     */
    private void updatePreColor(BaseUIConstant.SelectSrc selectSrc, int color) {
        GradientDrawable drawable = getDrawable(color);
        switch (selectSrc) {
            case Text:
                $.id(R.id.activity_toolbar_word_color).view().setBackground(drawable);
                break;
            case Brush:
                $.id(R.id.activity_toolbar_brush_color).view().setBackground(drawable);
                break;
            case Graph:
                $.id(R.id.activity_toolbar_graph_color).view().setBackground(drawable);
                break;
            case Marker:
                $.id(R.id.activity_toolbar_marker_color).view().setBackground(drawable);
                break;
        }
    }

    /**
     * The tool box is always asked to open, while the selection flag still toggles the button
     * through updateChecked.
     */
    private void onBoxClick(View v) {
        boolean isSelected = ((CheckImageView) $.id(R.id.activity_toolbar_box_image).view()).isChecked();
        iRouter.getSubjectByKey(EventKey.ToolBox).onNext(true);
        notifyItemSelected(R.id.activity_toolbar_box_image, isSelected);
    }

    private void updateRollCallTip(Boolean show) throws Exception {
        // The box's state is read first: $.id() moves the one query to the view it names.
        boolean boxShown = $.id(R.id.activity_toolbar_box_image).view().getVisibility() == View.VISIBLE;
        // The dot shows only when asked to and when the box button is visible. The subscribe
        // filter already limits this to teachers and assistants.
        $.id(R.id.activity_toolbar_roll_call_tip).visibility(show && boxShown ? View.VISIBLE : View.GONE);
    }

    /**
     * Each handled key only activates its tool, and only when that tool is not already checked; a
     * key never deselects. Unknown keys are ignored.
     */
    public void doSoftKeyCallBack(int key) {
        switch (key) {
            case 104:
                if (!((CheckImageView) $.id(R.id.activity_toolbar_selector_image).view()).isChecked()) {
                    presenter.selectMode(true);
                    notifyItemSelected(R.id.activity_toolbar_selector_image, false);
                }
                break;
            case 105: {
                if (!((CheckImageView) $.id(R.id.activity_toolbar_brush_image).view()).isChecked()) {
                    List<Object> list = new ArrayList<>();
                    list.add(DrawLineMode.LINE_MODE);
                    list.add($.id(R.id.activity_toolbar_brush_image).view());
                    // Unlike the click path, the soft-key path appends an empty string as a third
                    // list element for the presenter.
                    list.add("");
                    presenter.lineDrawMode(list);
                    notifyItemSelected(R.id.activity_toolbar_brush_image, false);
                }
                break;
            }
            case 106: {
                if (!((CheckImageView) $.id(R.id.activity_toolbar_marker_image).view()).isChecked()) {
                    List<Object> list = new ArrayList<>();
                    list.add(DrawLineMode.MARKER_MODE);
                    list.add($.id(R.id.activity_toolbar_marker_image).view());
                    list.add("");
                    presenter.lineDrawMode(list);
                    notifyItemSelected(R.id.activity_toolbar_marker_image, false);
                }
                break;
            }
            case 107:
                CheckImageView graphView = (CheckImageView) $.id(R.id.activity_toolbar_graph_image).view();
                if (!graphView.isChecked()) {
                    // The tag is set to false here, where the click path clears it to null.
                    graphView.setTag(false);
                    iRouter.getSubjectByKey(EventKey.GraphMenuEnable).onNext(graphView);
                    notifyItemSelected(R.id.activity_toolbar_graph_image, false);
                }
                break;
            case 108:
                if (!eraseIv.isChecked()) {
                    // Going through performClick runs the full onEraseClick logic, including the
                    // selected-shape branch.
                    eraseIv.performClick();
                }
                break;
            default:
                break;
        }
    }
}
