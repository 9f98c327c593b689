/*
 * Lists the users not yet in a group and lets them be picked by tapping. Each bound row gets its
 * own gesture detector. A single tap toggles the row's selected state and reports the whole
 * selection, and a long press reports the row's position with screen coordinates. Selection is
 * kept both as a user list and as a selected flag per position; binding restores a row's highlight
 * from the flag, and clearSelectState resets both.
 */
package com.baijiayun.groupclassui.window.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BaseRecyclerAdapter;
import com.baijiayun.groupclassui.base.BaseViewHolder;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;

import androidx.annotation.NonNull;

import androidx.core.view.GestureDetectorCompat;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class UngroupUserAdapter extends BaseRecyclerAdapter<IUserModel> {
    /**
     * Users in the order they were tapped into selection; the same list object is passed to
     * onUserSelected.
     */
    private List<IUserModel> mSelectedUser = new ArrayList<>();
    private static final String TAG = BaseRecyclerAdapter.class.getCanonicalName();
    private OnUserEventListener mOnUserEventListener;
    /**
     * Selected flag per adapter position, read on bind; it is not shifted when the data changes.
     */
    private SparseBooleanArray selectedStateArray = new SparseBooleanArray();

    public UngroupUserAdapter(Context context) {
        super(context, R.layout.item_group_window_user);
    }

    /**
     * Only the stored state is cleared; rows change their highlight when they are bound again.
     */
    public void clearSelectState() {
        mSelectedUser.clear();
        selectedStateArray.clear();
    }

    @Override
    public boolean isEnableListener() {
        return false;
    }

    public void setOnUserEventListener(OnUserEventListener onUserEventListener) {
        this.mOnUserEventListener = onUserEventListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void convert(BaseViewHolder holder, IUserModel userModel) {
        View view = holder.getRootView();
        // SparseBooleanArray.get returns false for positions never tapped, so such rows bind
        // unselected.
        view.setSelected(selectedStateArray.get(holder.getAdapterPosition()));
        // A new listener and detector are made on every bind, each fixed to the position the row
        // has at bind time.
        UserListGestureListener userListGestureListener = new UserListGestureListener(view, holder.getAdapterPosition());
        GestureDetectorCompat gestureHelper = new GestureDetectorCompat(mContext.getApplicationContext(), userListGestureListener);
        // Every touch is consumed so the detector receives the full event sequence it needs to
        // recognise taps and long presses.
        View.OnTouchListener onTouchListener = (view1, event) -> {
            gestureHelper.onTouchEvent(event);
            return true;
        };
        view.setOnTouchListener(onTouchListener);

        holder.setText(R.id.item_group_window_tv_name,
                CommonUtils.getEncodePhoneNumber(userModel.getName()));
        // The avatar is loaded with the application context and cropped to a circle.
        Glide.with(mContext.getApplicationContext())
                .load(userModel.getAvatar())
                .apply(RequestOptions.circleCropTransform())
                .into((ImageView)holder.getView(R.id.item_group_window_iv_head));
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_group_window_user, parent, false);
        // 背景和未选中样式
        Drawable selected = new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(mContext, R.attr.base_theme_window_bg_color))
                .cornerRadius(mContext.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build();
        // Selected rows get the theme's window background colour with rounded corners; unselected
        // rows are transparent, so setSelected switches the highlight.
        Drawable unSelected = new DrawableBuilder().solidColor(ContextCompat.getColor(mContext, R.color.bjysc_transparent))
                .build();
        view.findViewById(R.id.item_group_user_root_container).setBackground(new StateListDrawableBuilder().normal(unSelected).selected(selected).build());
        return new BaseViewHolder(mContext, view);
    }

    /**
     * -----------------------------------------------------------------
     * 手势监听类
     */
    public class UserListGestureListener extends GestureDetector.SimpleOnGestureListener {
        private int position;
        private View view;

        public UserListGestureListener(View view, int position) {
            // This position indexes getData() and selectedStateArray for the tap handling below.
            this.position = position;
            this.view = view;
            Log.d(TAG, "UserListGestureListener: " + position);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (mOnUserEventListener != null) {
                // The raw coordinate minus the local one is the row's screen offset, e.g. rawX 500
                // with x 120 gives shiftX 380.
                mOnUserEventListener.onUserLongClick(view, position,
                        e.getRawX() - e.getX(),
                        e.getRawY() - e.getY(),
                        e.getRawX(), e.getRawY());
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // 单击切换选中状态
            view.setSelected(!view.isSelected());
            if (view.isSelected()) {
                mSelectedUser.add(getData().get(position));
                selectedStateArray.put(position, true);
            } else {
                mSelectedUser.remove(getData().get(position));
                selectedStateArray.put(position, false);
            }
            if (mOnUserEventListener != null) {
                mOnUserEventListener.onUserSelected(mSelectedUser);
            }
            // Returns the superclass result.
            return super.onSingleTapUp(e);
        }
    }

    /**
     * 点击事件回调
     */
    public interface OnUserEventListener {
        /**
         * 人员被长按
         */
        void onUserLongClick(View rootView, int position, float shiftX, float shiftY, float x, float y);


        /**
         * 人员被选中
         *
         * @param iUserModels 当前选中集合
         */
        void onUserSelected(List<IUserModel> iUserModels);
    }

}
