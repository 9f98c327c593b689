/*
 * Sets up the PPT section of the live-room settings page. It decides which switches are enabled,
 * checked and visible from class state, user role, template, the current PPT view and the partner
 * config, then wires each switch to the room's PPT view. The switch listeners read the PPT view
 * from routerViewModel at click time instead of keeping a reference to it. A subscription to the
 * room's forbid-student-switch stream keeps the preview switch in step after setup, and dispose
 * releases it.
 */
package com.baijiayun.liveuibase.widgets.setting.fragment;

import android.os.Bundle;
import android.view.View;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.RxUtils;
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment;

import org.jetbrains.annotations.Nullable;

public final class SettingPPTFragment extends BaseSettingFragment {

    /**
     * Kept so dispose can release the forbid-student-switch subscription; it is null until init
     * has run.
     */
    @Nullable
    private Disposable subscriptionOfChangePPT;

    /**
     * Local copy of the remark state; the remark switch listener flips this value instead of
     * reading the listener's argument.
     */
    private boolean mRemarksEnable; //外部ppt是否可以标记

    private void initPPTContainer() {
        $.clearRefCache();

        //设置页初始化时，课程开始了才可以操作
        if (isClassStart()) {
            setRemarkSettingEnable(true);
            setPPTShowWayEnable(true);
            setPPTViewTypeEnable(true);
            setChangePPTEnable(true);
        }
        //正在推流，或者课程未开始，这些菜单都不可操作
        if (routerViewModel.getLiveRoom().isBroadcasting() || !isClassStart()) {
            setRemarkSettingEnable(false);
            setPPTShowWayEnable(false);
            setPPTViewTypeEnable(false);
            setChangePPTEnable(false);
        }
        //如果不是老师或助教，则不能操作PPT,且不能看到详细菜单
        if (!isTeacherOrAssistant()) {
            hidePPTMenu();
        }
        //不是老师或助教，或者视频模板，不能看到允许学生切换
        if (!isTeacherOrAssistant() || getTemplateType() == LPConstants.TemplateType.VIDEO) {
            hidePPTChangeMenu();
        }
        // When no PPT view has been published yet, the view type, remark and show way switches
        // keep whatever checked state the layout gives them.
        PPTView view = routerViewModel.getPptViewData().getValue();
        if (view != null) {
            // The view type switch stays operable only when the room has animated PPT and no H5
            // courseware. With H5 courseware, animated is forced on; with no animated PPT or no
            // PPT at all, static is forced; both cases lock the switch.
            if (view.isHavePPT()) {
                if (view.didRoomContainsAnimPPT()) {
                    if (view.didRoomContainsH5PPT()) {//含H5课件时直接选中动画视图，且不能被操作
                        setAnimPPTChecked(true);
                        setPPTViewTypeEnable(false);
                    } else {
                        setAnimPPTChecked(view.isAnimPPTEnable());
                    }
                } else {
                    setAnimPPTChecked(false);
                    setPPTViewTypeEnable(false);
                }
            } else {
                setAnimPPTChecked(false);
                setPPTViewTypeEnable(false);
            }
            mRemarksEnable = view.isRemarksEnable();
            $.id(R.id.bjy_base_setting_ppt_remark_switch).check(mRemarksEnable);
            $.id(R.id.bjy_base_setting_ppt_show_way_switch).check(view.getPPTShowWay() == LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN);
        }
        // The preview switch is checked when the student-switch state is false, and the
        // subscription at the end of this method keeps it updated.
        setPPTPreviewEnable(!getStudentSwitchPPTState());
        //配置中心设置禁用了PPT动画，则不能修改PPT视图
        if (getPartnerConfig().PPTAnimationDisable == 1) {
            $.id(R.id.bjy_base_setting_ppt_view_type_switch).check(false);
            setPPTViewTypeEnable(false);
        }
        //标记开关
        $.id(R.id.bjy_base_setting_ppt_remark_switch).setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The new state comes from mRemarksEnable rather than isChecked, and it is written
            // back to the switch so the switch shows the stored value.
            setRemarksEnable(!mRemarksEnable);
            mRemarksEnable = !mRemarksEnable;
            $.id(R.id.bjy_base_setting_ppt_remark_switch).check(mRemarksEnable);
        });
        //切换动画或静态的开关
        $.id(R.id.bjy_base_setting_ppt_view_type_switch).setOnCheckedChangeListener((buttonView, isChecked) -> {
            // checkClickable receives the frequent-switch error text, and the switch is acted on
            // only when it returns true.
            if (checkClickable(getString(R.string.bjy_base_frequent_error_switch_ppt))) {
                // An isChecked value of 0 requests animated PPT and any other value requests
                // static. A missing view or a false return from setAnimPPTEnable shows the
                // teacher-tip toast.
                if (isChecked == 0) {
                    PPTView pptView = routerViewModel.getPptViewData().getValue();
                    boolean result = pptView != null && pptView.setAnimPPTEnable(true);
                    if (!result) {
                        showSwitchPPTFail();
                    }
                } else {
                    PPTView pptView = routerViewModel.getPptViewData().getValue();
                    boolean result = pptView != null && pptView.setAnimPPTEnable(false);
                    if (!result) {
                        showSwitchPPTFail();
                    }
                }
            }
        });
        //切换PPT预览的开关
        $.id(R.id.bjy_base_setting_student_preview_switch).setOnCheckedChangeListener((buttonView, isChecked) -> switchChangePPTEnable(isChecked));
        //切换遮罩视图PPT还是全屏PPT
        $.id(R.id.bjy_base_setting_ppt_show_way_switch).setOnCheckedChangeListener((buttonView, isChecked) -> {
            PPTView pptView = routerViewModel.getPptViewData().getValue();
            if (pptView != null) {
                // An isChecked value of 0 selects full screen and any other value selects covered;
                // nothing happens when no PPT view exists.
                pptView.setPPTShowWay(isChecked == 0 ? LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN : LPConstants.LPPPTShowWay.SHOW_COVERED);
            }
        });
        // Results are delivered on the main thread because the callback changes a switch; each
        // emitted true unchecks the preview switch.
        subscriptionOfChangePPT = routerViewModel.getLiveRoom().getObservableOfForbidStudentSwitchPPT()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> setPPTPreviewEnable(!aBoolean));

    }

    /**
     * Hides the view type and remark rows for users who are not teacher or assistant; the enable
     * and check calls above still run on those switches.
     */
    private void hidePPTMenu() {
        $.id(R.id.bjy_base_setting_ppt_view_type_text).visibility(View.GONE);
        $.id(R.id.bjy_base_setting_ppt_view_type_switch).visibility(View.GONE);
        $.id(R.id.bjy_base_setting_ppt_remark_text).visibility(View.GONE);
        $.id(R.id.bjy_base_setting_ppt_remark_switch).visibility(View.GONE);
    }

    private void hidePPTChangeMenu() {
        $.id(R.id.bjy_base_setting_student_preview_text).visibility(View.GONE);
        $.id(R.id.bjy_base_setting_student_preview_switch).visibility(View.GONE);
    }


    /*设置PPT视图切换是否可用*/
    private void setPPTViewTypeEnable(boolean isEnable) {
        $.id(R.id.bjy_base_setting_ppt_view_type_switch).enable(isEnable);
    }

    private void setRemarkSettingEnable(boolean isEnable) {
        $.id(R.id.bjy_base_setting_ppt_remark_switch).enable(isEnable);
    }

    /*外部接口-设置切换PPT是否可用*/
    public final void setChangePPTEnable(boolean isEnable) {
        $.id(R.id.bjy_base_setting_student_preview_switch).enable(isEnable);
    }

    /*设置遮罩按钮是否可用*/
    private void setPPTShowWayEnable(boolean isEnable) {
        $.id(R.id.bjy_base_setting_ppt_show_way_switch).enable(isEnable);
    }

    private void setAnimPPTChecked(boolean isChecked) {
        $.id(R.id.bjy_base_setting_ppt_view_type_switch).check(isChecked);
    }

    /**
     * Sets the checked state of the student preview switch, not whether it is enabled.
     */
    private void setPPTPreviewEnable(boolean isChecked) {
        $.id(R.id.bjy_base_setting_student_preview_switch).check(isChecked);
    }

    private void showSwitchPPTFail() {
        showToastMessage(getString(R.string.bjy_base_ppt_from_teacher_tip));
    }

    @Override
    public void dispose() {
        // Releases the subscription created in initPPTContainer.
        RxUtils.dispose(subscriptionOfChangePPT);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bjy_base_layout_setting_ppt;
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        // All setup, including the subscription that dispose releases, happens in
        // initPPTContainer.
        initPPTContainer();
    }
}
