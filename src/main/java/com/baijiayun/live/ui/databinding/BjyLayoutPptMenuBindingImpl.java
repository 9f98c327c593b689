/*
 * Binds the PPT menu layout: the views carrying the listed ids are found under the root once, each
 * placed in a fixed slot, and passed to the BjyLayoutPptMenuBinding constructor as typed fields.
 * The only variable, pptviewmodel, is stored and marks the binding dirty; executeBindings just
 * clears the flags, since no view reads it. mDirtyFlags is guarded by the binding's own monitor
 * and tracks pending work between the setters and the rebind that the base class schedules.
 */
package com.baijiayun.live.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.live.ui.BR;
import com.baijiayun.live.ui.R;
import com.baijiayun.liveuibase.ppt.PPTViewModel;
import com.baijiayun.liveuibase.widgets.common.CheckImageView;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;
import com.baijiayun.liveuibase.widgets.toolbar.DragConstraintLayout;

/**
 * The PPT menu's binding as the data-binding compiler generates it: the layout's views found by
 * id; the view model is held (no expression of the layout reads it).
 */
public class BjyLayoutPptMenuBindingImpl extends BjyLayoutPptMenuBinding {

    /**
     * No included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each view id maps to its slot in the bindings array; slot 0 is the root, which has no
        // entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bonus_points_iv, 1);
        sViewsWithIds.put(R.id.ciClearAll, 2);
        sViewsWithIds.put(R.id.ciGraph, 3);
        sViewsWithIds.put(R.id.ciGraphContainer, 4);
        sViewsWithIds.put(R.id.ciGraphPreview, 5);
        sViewsWithIds.put(R.id.ciLaser, 6);
        sViewsWithIds.put(R.id.ciMark, 7);
        sViewsWithIds.put(R.id.ciMarkContainer, 8);
        sViewsWithIds.put(R.id.ciMarkPreview, 9);
        sViewsWithIds.put(R.id.ciPen, 10);
        sViewsWithIds.put(R.id.ciPenClear, 11);
        sViewsWithIds.put(R.id.ciPenContainer, 12);
        sViewsWithIds.put(R.id.ciPenPreview, 13);
        sViewsWithIds.put(R.id.ciSelect, 14);
        sViewsWithIds.put(R.id.ciWord, 15);
        sViewsWithIds.put(R.id.ciWordContainer, 16);
        sViewsWithIds.put(R.id.ciWordPreview, 17);
        sViewsWithIds.put(R.id.double_teacher_class_change_iv, 18);
        sViewsWithIds.put(R.id.floating_recycler, 19);
        sViewsWithIds.put(R.id.floating_tv, 20);
        sViewsWithIds.put(R.id.iv_as_camera_status, 21);
        sViewsWithIds.put(R.id.iv_eye_care, 22);
        sViewsWithIds.put(R.id.iv_full_screen, 23);
        sViewsWithIds.put(R.id.iv_hands_up_img, 24);
        sViewsWithIds.put(R.id.iv_notice, 25);
        sViewsWithIds.put(R.id.iv_operate_ppt, 26);
        sViewsWithIds.put(R.id.ivPPTAuth, 27);
        sViewsWithIds.put(R.id.iv_qa, 28);
        sViewsWithIds.put(R.id.iv_student_homework_entry, 29);
        sViewsWithIds.put(R.id.iv_tool_box, 30);
        sViewsWithIds.put(R.id.left_container, 31);
        sViewsWithIds.put(R.id.llPenMenu, 32);
        sViewsWithIds.put(R.id.media_container, 33);
        sViewsWithIds.put(R.id.menu_expand_iv, 34);
        sViewsWithIds.put(R.id.qa_container, 35);
        sViewsWithIds.put(R.id.right_container, 36);
        sViewsWithIds.put(R.id.rl_speak_wrapper, 37);
        sViewsWithIds.put(R.id.switch_cdn_iv, 38);
        sViewsWithIds.put(R.id.tv_audio, 39);
        sViewsWithIds.put(R.id.tvCountDown, 40);
        sViewsWithIds.put(R.id.tv_hands_up_count, 41);
        sViewsWithIds.put(R.id.tv_pptfiles, 42);
        sViewsWithIds.put(R.id.tv_qa_tip, 43);
        sViewsWithIds.put(R.id.tv_speak_apply, 44);
        sViewsWithIds.put(R.id.tv_video, 45);
        sViewsWithIds.put(R.id.video_menu_iv, 46);
        sViewsWithIds.put(R.id.view_roll_call_going, 47);
        sViewsWithIds.put(R.id.writingboard_ble_container, 48);
        sViewsWithIds.put(R.id.writingboard_ble_icon, 49);
        sViewsWithIds.put(R.id.writingboard_ble_progress, 50);
    }

    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * -1 sets every bit until invalidateAll in the constructor replaces it.
     */
    private long mDirtyFlags = -1L;

    public BjyLayoutPptMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 51 slots, the root at 0 plus the 50 ids above, so adding an id means raising this count.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 51, sIncludes, sViewsWithIds));
    }

    private BjyLayoutPptMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow slot order and must match both the ids above and the parent
        // constructor's parameter order; a view of another type in the layout fails its cast. The
        // 0 is the number of observed local fields, which fits onFieldChange ignoring every field.
        super(bindingComponent, root, 0
                , (AppCompatImageView) bindings[1]
                , (AppCompatImageView) bindings[2]
                , (CheckImageView) bindings[3]
                , (RelativeLayout) bindings[4]
                , (View) bindings[5]
                , (CheckImageView) bindings[6]
                , (CheckImageView) bindings[7]
                , (RelativeLayout) bindings[8]
                , (View) bindings[9]
                , (CheckImageView) bindings[10]
                , (CheckImageView) bindings[11]
                , (RelativeLayout) bindings[12]
                , (View) bindings[13]
                , (CheckImageView) bindings[14]
                , (CheckImageView) bindings[15]
                , (RelativeLayout) bindings[16]
                , (View) bindings[17]
                , (AppCompatImageView) bindings[18]
                , (RecyclerView) bindings[19]
                , (TextView) bindings[20]
                , (AppCompatImageView) bindings[21]
                , (ImageView) bindings[22]
                , (ImageView) bindings[23]
                , (ImageView) bindings[24]
                , (ImageView) bindings[25]
                , (ImageView) bindings[26]
                , (CheckImageView) bindings[27]
                , (ImageView) bindings[28]
                , (AppCompatImageView) bindings[29]
                , (CheckImageView) bindings[30]
                , (ConstraintLayout) bindings[31]
                , (DragConstraintLayout) bindings[32]
                , (ConstraintLayout) bindings[33]
                , (ImageView) bindings[34]
                , (ConstraintLayout) bindings[35]
                , (ConstraintLayout) bindings[36]
                , (RelativeLayout) bindings[37]
                , (AppCompatImageView) bindings[38]
                , (CheckedTextView) bindings[39]
                , (ProgressCircleView) bindings[40]
                , (TextView) bindings[41]
                , (AppCompatImageView) bindings[42]
                , (TextView) bindings[43]
                , (CheckedTextView) bindings[44]
                , (CheckedTextView) bindings[45]
                , (AppCompatImageView) bindings[46]
                , (View) bindings[47]
                , (RelativeLayout) bindings[48]
                , (ImageView) bindings[49]
                , (ProgressCircleView) bindings[50]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root's layout tag once mapping has used it.
        this.mboundView0.setTag(null);
        // Links the root view back to this binding.
        setRootTag(root);
        // Starts the binding with a rebind pending.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 marks a full rebind and bit 0x1 marks a changed view model; this replaces
            // the initial -1.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any flag is set; e.g. after the view model is set, the flags are 0x2 | 0x1 =
        // 0x3 until executeBindings runs.
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other id returns false, telling the caller that this layout has no such variable.
        if (BR.pptviewmodel == variableId) {
            // The cast throws ClassCastException for an object that is not a PPTViewModel; null
            // passes.
            setPptviewmodel((PPTViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setPptviewmodel(@Nullable PPTViewModel Pptviewmodel) {
        this.mPptviewmodel = Pptviewmodel;
        synchronized (this) {
            // The view model is marked changed before the rebind is scheduled, so the rebind sees
            // it.
            mDirtyFlags |= 0x1L;
        }
        // Lets observers of this binding know that the variable changed.
        notifyPropertyChanged(BR.pptviewmodel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so no field change asks for a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // With no bound expressions, a rebind only clears the pending flags.
            mDirtyFlags = 0;
        }
    }
}
