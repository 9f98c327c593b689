/*
 * Runs the grouping flow on a layer. init covers the layer with a blurred backdrop that swallows
 * touches, then shows a group-count window whose next step swaps it for a group-manage window.
 * Dissolving every group goes through two router subjects. A true DisplayWindowAllDissolve hides
 * the manage window and shows a confirm dialog. The dialog's buttons post to
 * GroupDissolveAllEnable, whose handler either sends an empty division request or shows the manage
 * window again. The subscriptions are held in disposables and disposed in onDestroy.
 */
package com.baijiayun.groupclassui.layer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;

import io.reactivex.disposables.Disposable;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.groupclassui.window.group.GroupManageWindow;
import com.baijiayun.groupclassui.window.group.SetGroupCountWindow;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.liveuibase.widgets.GaussianBlurView;
import com.baijiayun.liveuibase.widgets.dialog.CommonDialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.core.content.ContextCompat;

/**
 * 分组层
 * 包括：
 * 设置分组个数
 * 管理分组
 */

public class GroupLayer extends BaseLayer {
    private final String TAG = GroupLayer.class.getCanonicalName();

    private SetGroupCountWindow setGroupCountWindow;
    private GroupManageWindow groupManageWindow;
    /**
     * Filled in init, then disposed and set to null in onDestroy.
     */
    private List<Disposable> disposables;

    /**
     * Built on first use, then reused for every later prompt.
     */
    private CommonDialog dissolveDialog;

    public GroupLayer(@NonNull Context context) {
        super(context);
    }

    public GroupLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GroupLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The filter in init lets only true through, so isShow is only logged.
     */
    private void onDisplayWindowAllDissolve(Boolean isShow) throws Exception {
        Log.d(TAG, "DisplayWindowAllDissolve: "+isShow);
        showAllDissolve();
    }

    private void onGroupDissolveAllEnable(Boolean dissolveEnable) throws Exception {
        Log.d(TAG, "GroupDissolveAllEnable: "+dissolveEnable);
        // On confirm, posts false to GroupManageLayout and sends a division request whose groups
        // map is empty. On cancel, the manage window is shown again.
        if (dissolveEnable) {
            router.getSubjectByKey(EventKey.GroupManageLayout)
                    .onNext(false);
            LPDivideGroupModel lpDivideGroupModel = new LPDivideGroupModel();
            lpDivideGroupModel.groups = new HashMap<>();
            router.getLiveRoom().requestDivideGroup(lpDivideGroupModel);
        }else {
            if (groupManageWindow!=null){
                groupManageWindow.getView().setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Both buttons post to GroupDissolveAllEnable instead of acting here, so
     * onGroupDissolveAllEnable does the work.
     */
    private void onDissolveNegativeClick(DialogInterface dialog, int which) {
        router.getSubjectByKey(EventKey.GroupDissolveAllEnable)
                .onNext(false);
        dialog.dismiss();
    }

    private void onDissolvePositiveClick(DialogInterface dialog, int which) {
        router.getSubjectByKey(EventKey.GroupDissolveAllEnable)
                .onNext(true);
        dialog.dismiss();
    }

    /**
     * Hides the manage window while the dialog is up; cancelling makes it visible again.
     */
    private void showAllDissolve() {
        if (groupManageWindow!=null){
            groupManageWindow.getView().setVisibility(INVISIBLE);
        }
        if (dissolveDialog==null){
            dissolveDialog = new CommonDialog(getContext(), CommonDialog.ChoiceMode.Double_Red)
                    .setMainDisplayText(getContext().getResources().getString(R.string.bjysc_group_all_dissolve_tips))
                    .setNegative(getContext().getResources().getString(R.string.bjysc_cancel),
                            (dialog, which) -> onDissolveNegativeClick(dialog, which))
                    .setPositive(getContext().getResources().getString(R.string.bjysc_confirm),
                            (dialog, which) -> onDissolvePositiveClick(dialog, which));
        }
        dissolveDialog.show();
    }

    /**
     * Removes the count window and adds a new full-size manage window for the chosen number of
     * groups.
     */
    private void showGroupManage(int groupNumbers) {
        if (setGroupCountWindow != null) {
            removeWindow(setGroupCountWindow);
        }

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        groupManageWindow = new GroupManageWindow(getContext(), groupNumbers);
        addWindow(groupManageWindow,layoutParams);
    }

    private void showSetGroupCount() {
        // Each call builds a new count window, and its next-step listener passes the chosen number
        // to onSetGroupCountNextStep.
        setGroupCountWindow = new SetGroupCountWindow(getContext());
        addWindow(setGroupCountWindow);
        setGroupCountWindow.setOnNextStepListener(groupNumbers -> {
            onSetGroupCountNextStep(groupNumbers);
        });
    }

    private void onSetGroupCountNextStep(int groupNumbers) {
        showGroupManage(groupNumbers);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void init() {
        super.init();
        Disposable disposableDisplayWindowAllDissolve = router.getSubjectByKey(EventKey.DisplayWindowAllDissolve).ofType(Boolean.class)
                .filter(aBoolean -> aBoolean)
                .subscribe(aBoolean -> {
                    onDisplayWindowAllDissolve(aBoolean);
                });

        Disposable disposableGroupDissolveAllEnable = router.getSubjectByKey(EventKey.GroupDissolveAllEnable).ofType(Boolean.class)
                .subscribe(aBoolean -> {
                    onGroupDissolveAllEnable(aBoolean);
                });
        disposables=new ArrayList<>();
        disposables.add(disposableDisplayWindowAllDissolve);
        disposables.add(disposableGroupDissolveAllEnable);

        GaussianBlurView gaussianBlurView=new GaussianBlurView(getContext());
        gaussianBlurView.setOverlayColor(ContextCompat.getColor(getContext(),R.color.bjysc_half_black));
        gaussianBlurView.setBlurRadius(20f);
        gaussianBlurView.setOnTouchListener((view,event)->true);
        addView(gaussianBlurView);
        showSetGroupCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where init never ran.
        if (disposables!=null){
            for (Disposable disposable : disposables) {
                RxUtil.dispose(disposable);
            }
            disposables.clear();
            disposables=null;
        }
    }
}
