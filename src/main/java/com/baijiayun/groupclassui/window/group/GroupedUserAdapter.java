/*
 * Shows one card per group in a group-management list, each with a border colour, an editable
 * group name and a paged view of the group's members. Each bind picks a colour, attaches the name
 * filters, creates a GroupManagePagerAdapter for the card's ViewPager and wires the close and
 * join/exit buttons. The constructor subscribes to the router's UngroupSelectedList subject, so
 * the latest selection from the ungrouped list is at hand when a join is clicked. A join adds that
 * selection to the card and republishes it on JoiningGroupList. Colours, names and pager adapters
 * are kept by item position and shifted in removeData, and destroy disposes the subscription and
 * clears the shared state.
 */
package com.baijiayun.groupclassui.window.group;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.disposables.Disposable;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BaseRecyclerAdapter;
import com.baijiayun.groupclassui.base.BaseViewHolder;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.widget.CircleIndicator;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.utils.DisplayUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupedUserAdapter extends BaseRecyclerAdapter<GroupedBean> {
    /**
     * Palette of 15 hex colours; setBgBorderColor parses the chosen one with Color.parseColor, and
     * generateRandomColor draws from it.
     */
    private String[] colors = {"#F44336", "#E91E63", "#D500F9", "#3D5AFE", "#775FCF", "#03A9F4", "#00BCD4", "#51B155", "#8BC34A", "#50E3C2", "#FFEB3B", "#FFC107", "#FF9800", "#795548", "#A47564"};
    /**
     * Border colour for each item position, kept across rebinds and shifted by removeData;
     * getBgColor reads it.
     */
    private SparseArray<String> groupColorSparseArray;
    /**
     * Group name for each item position, written by the name field's watcher and read by
     * getGroupName.
     */
    private SparseArray<String> groupNameSparseArray;
    /**
     * One pager adapter per item position, so updateViewPager(position, ...) can add a member to a
     * card that is already bound.
     */
    private List<GroupManagePagerAdapter> pagerAdapters;
    private OnEventListener onEventListener;
    private List<IUserModel> ungroupSelectedUsers;//未分组列表选择的人员
    /**
     * Last selection reported by any card's pager adapter; it is only read by destroy, which
     * clears it.
     */
    private List<IUserModel> groupedSelectedUsers;
    private IRouter iRouter;
    private int maxLen = 24;//输入分组名称的最大长度
    /**
     * Subscription to UngroupSelectedList, held so destroy can dispose it.
     */
    private Disposable disposable;

    public GroupedUserAdapter(Context context, IRouter iRouter) {
        super(context, R.layout.item_group_manage_window_grouped);
        this.iRouter = iRouter;
        pagerAdapters = new ArrayList<>();
        groupColorSparseArray = new SparseArray<>();
        groupNameSparseArray = new SparseArray<>();
        // Only List emissions pass ofType, and each one replaces ungroupSelectedUsers with the
        // emitted list object as it is.
        disposable = iRouter.getSubjectByKey(EventKey.UngroupSelectedList)
                .ofType(List.class)
                .subscribe(iUserModels -> onUngroupSelectedChanged(iUserModels));
    }


    /**
     * The pager adapter is stored at the bound position, replacing the one of an earlier bind, and
     * removeData(int) removes by the same index, so pagerAdapters is indexed like the item list.
     */
    @Override
    public void convert(BaseViewHolder holder, GroupedBean groupedBean) {
        setBgBorderColor(holder);
        setInputFilter(holder);
        GroupManagePagerAdapter groupManagePagerAdapter = createViewPagerAndAdapter(holder, groupedBean);
        listenButton(holder, groupManagePagerAdapter);
        while (pagerAdapters.size() <= holder.getAdapterPosition()) pagerAdapters.add(null);
        pagerAdapters.set(holder.getAdapterPosition(), groupManagePagerAdapter);
    }


    /**
     * 选中状态改变时 按钮的文本状态需要改变
     */
    private void updateButtonText(BaseViewHolder holder, List<IUserModel> iUserModelList) {
        this.groupedSelectedUsers = iUserModelList;
        // Any selected user switches the button to the disjoint label; an empty selection switches
        // it back to join. The exit action takes the clicked card's own selection.
        holder.setText(R.id.group_manage_window_item_btn, iUserModelList.size() > 0 ? R.string.bjysc_group_manage_disjoint : R.string.bjysc_group_manage_join_group);
    }

    /**
     * 创建ViewPager和对应的Adapter
     */
    @NonNull
    private GroupManagePagerAdapter createViewPagerAndAdapter(BaseViewHolder holder, GroupedBean groupedBean) {
        ViewPager viewPager = (ViewPager) holder.getView(R.id.group_manage_window_item_vp);
        final GroupManagePagerAdapter adapter = new GroupManagePagerAdapter(mContext, groupedBean.getGroupUsers());
        // Selection changes inside this card's pager go to updateButtonText for this same holder,
        // which flips the card's button label.
        adapter.setOnSelectedListener(iUserModels -> updateButtonText(holder, iUserModels));
        adapter.bindToViewPager(viewPager);
        // Keeps two pages on each side of the current page alive in the pager.
        viewPager.setOffscreenPageLimit(2);
        CircleIndicator circleIndicator = (CircleIndicator) holder.getView(R.id.group_manage_window_item_indicator);
        circleIndicator.setViewPager(viewPager);
        return adapter;
    }

    /**
     * 删除分组
     */
    private void onCloseGroupClicked(BaseViewHolder holder, GroupManagePagerAdapter adapter, View view) {
        //同时需要清除背景颜色对应的下标
        groupColorSparseArray.removeAt(holder.getAdapterPosition());

        // Passes the card's current position and its members to the listener; the card itself is
        // not removed from the list here.
        if (onEventListener != null) onEventListener.closeGroup(holder.getAdapterPosition(), adapter.getGroupUsers());
    }

    /**
     * 加入/退出分组
     */
    private void onJoinOrExitClicked(BaseViewHolder holder, GroupManagePagerAdapter adapter, View view) {
        int btnId = R.id.group_manage_window_item_btn;
        // The button's current label is the mode: the join label means add, any other label means
        // exit. updateButtonText and the exit branch are what change it.
        if (holder.getText(btnId).equals(mContext.getString(R.string.bjysc_group_manage_join_group))) {
            //判断未分组列表是否选择用户
            if (ungroupSelectedUsers != null && ungroupSelectedUsers.size() > 0) {
                // The selected ungrouped users go into this card's pager, and the same list object
                // is then published on JoiningGroupList.
                adapter.addData(ungroupSelectedUsers);
                iRouter.getSubjectByKey(EventKey.JoiningGroupList).onNext(ungroupSelectedUsers);

            }
        } else {
            // On exit the selected users are reported to the listener before they are removed from
            // the pager, and the button then goes back to join.
            if (adapter.getSelectedUsers() != null) {
                if (onEventListener != null) {
                    onEventListener.onUserExitGroup(adapter.getSelectedUsers());
                }
                adapter.removeData(adapter.getSelectedUsers());
                holder.setText(btnId, R.string.bjysc_group_manage_join_group);
            }
        }
    }

    /**
     * Picks a palette colour that no stored position uses yet, retrying by recursion until it
     * draws one. Once the item count reaches the palette size (15), it returns the first colour.
     */
    private String generateRandomColor() {
        //随机数如果有重复则进行重新取色
        if (getItemCount() >= colors.length) {
            return colors[0];
        }
        int randomNumber = new Random().nextInt(colors.length);
        // SparseArray.indexOfValue compares with ==, which finds a used colour because every
        // stored value is one of the String objects from colors.
        int indexValue = groupColorSparseArray.indexOfValue(colors[randomNumber]);//查到已经存在的Value
        if (indexValue == -1) {
            return colors[randomNumber];
        } else {
            return generateRandomColor();
        }
    }


    /**
     * 分组名的长度问题(一个汉字两个字符)
     */
    private CharSequence limitLength(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Weighs text with characters below 128 counting 1 and others 2, so maxLen 24 allows 24
        // ASCII characters or 12 Chinese characters.
        int length = 0;
        int index = 0;
        // 计算原内容长度
        while (length <= maxLen && index < dest.length()) {
            int c = (int) dest.charAt(index++);
            if (c < 128) {
                length++;
            } else {
                length += 2;
            }
        }
        //上次的原长度就大于最大值
        if (length > maxLen) {
            // Here the inserted text is replaced by the current text, cut just before the
            // character that pushed the weight past the limit.
            return dest.subSequence(0, index - 1);
        }

        // 过滤后所需小于等于剩余部分
        int spanSource = 0;
        // Example: the current text weighs 20 and "ab中文" is inserted. a gives 21, b gives 22 and 中
        // gives 24. 文 gives 26, which ends the loop with spanSource 4, and the decrement below
        // returns "ab中".
        while (length <= maxLen && spanSource < source.length()) {
            int c = (int) source.charAt(spanSource++);
            if (c < 128) {
                length++;
            } else {
                length += 2;
            }
        }
        // 超出最大允许长度，截取
        if (length > maxLen) {
            // Drops the last counted character, since it is the one that crossed the limit.
            spanSource--;
        }
        // A prefix of the inserted text is returned; when there is no room left the result is
        // empty and nothing is inserted.
        return source.subSequence(0, spanSource);
    }

    /**
     * The raw List from the subject is stored without checking its element type.
     */
    private void onUngroupSelectedChanged(List elements) throws Exception {
        this.ungroupSelectedUsers = elements;
    }

    /**
     * Adapts limitLength to the InputFilter signature.
     */
    private InputFilter lengthFilter = (source, start, end, dest, dstart, dend) -> limitLength(source, start, end, dest, dstart, dend);

    /**
     * Rejects the whole inserted text if any character in it matches the symbol class, so a paste
     * containing one symbol inserts nothing.
     */
    private InputFilter charFilter = (source, start, end, dest, dstart, dend) -> {
        // The pattern is compiled again on every filter call.
        Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
        Matcher matcher = pattern.matcher(source);
        return matcher.find() ? "" : source;
    };


    /**
     * 监听按钮
     */
    private void listenButton(BaseViewHolder holder, GroupManagePagerAdapter groupManagePagerAdapter) {
        View view = holder.getView(R.id.group_manage_window_item_iv_close);


        // The close icon's listener keeps this holder and this card's pager adapter.
        view.setOnClickListener(view1 -> onCloseGroupClicked(holder, groupManagePagerAdapter, view1));

        holder.click(R.id.group_manage_window_item_btn,
                view1 -> onJoinOrExitClicked(holder, groupManagePagerAdapter, view1));
    }


    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    @Override
    public boolean isEnableListener() {
        return false;
    }


    /**
     * The subscription is disposed first, so no later emission replaces ungroupSelectedUsers. The
     * clear below then empties the list object last received from the subject.
     */
    public void destroy() {
        if (disposable != null) {
            if (!disposable.isDisposed()) disposable.dispose();
        }
        iRouter = null;

        if (groupColorSparseArray != null) {
            groupColorSparseArray.clear();
        }

        if (ungroupSelectedUsers != null) {
            ungroupSelectedUsers.clear();
        }

        if (groupedSelectedUsers != null) {
            groupedSelectedUsers.clear();
        }

        if (pagerAdapters != null) {
            pagerAdapters.clear();

        }

    }

    /**
     * Returns null for a position that has never been bound.
     */
    public String getBgColor(int position) {
        return groupColorSparseArray.get(position);
    }

    /**
     * Returns an empty string for a group that has not been named.
     */
    public String getGroupName(int position) {
        return groupNameSparseArray.get(position) != null ? groupNameSparseArray.get(position) : "";
    }

    @Override
    public void removeData(int position) {
        // The base class removes the item first, so getItemCount() below is already the new count.
        super.removeData(position);
        pagerAdapters.remove(position);
        // Colours and names of the later groups move up one position with their groups.
        for (int i = position; i < getItemCount(); i++) {
            groupColorSparseArray.put(i, groupColorSparseArray.get(i + 1));
            groupNameSparseArray.put(i, groupNameSparseArray.get(i + 1));
        }
        groupColorSparseArray.remove(getItemCount());
        groupNameSparseArray.remove(getItemCount());
    }

    /**
     * The position must have been bound already, since pagerAdapters is filled only in convert.
     */
    public void updateViewPager(int position, IUserModel data) {
        pagerAdapters.get(position).addData(data);
    }

    private void setBgBorderColor(BaseViewHolder holder) {
        ConstraintLayout item_border = (ConstraintLayout) holder.getView(R.id.group_manage_window_item_cl_border);
        GradientDrawable ele = new GradientDrawable();
        ele.setCornerRadius(DisplayUtils.dip2px(mContext, 4f));
        ele.setColor(Color.TRANSPARENT);
        int position = holder.getAdapterPosition();
        // 颜色存储到sparseArray
        if (groupColorSparseArray.get(position) == null) {
            groupColorSparseArray.put(position, generateRandomColor());
        }
        // A 2dp stroke in the group colour around a transparent fill with 4dp corners.
        ele.setStroke(DisplayUtils.dip2px(mContext, 2f), Color.parseColor(groupColorSparseArray.get(position)));
        item_border.setBackgroundDrawable(ele);
    }

    private void setInputFilter(BaseViewHolder holder) {
        // The position is captured at bind time for restoring; the watcher stores names under the
        // card's current position, which moves when the card is reused or shifted.
        int position = holder.getAdapterPosition();
        EditText name = (EditText) holder.getView(R.id.group_manage_window_item_et);
        // Filters run in array order, so the symbol filter sees the input first and the length
        // filter weighs what passes it.
        name.setFilters(new InputFilter[]{charFilter, lengthFilter});
        // 存入/读取分组名称
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke stores the full text under the holder's position at that moment.
                groupNameSparseArray.put(holder.getAdapterPosition(), s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Restoring runs after the watcher is attached, so setText writes the same name back into
        // the same slot; an unnamed position gets an empty field.
        if (groupNameSparseArray.get(position) != null) {
            name.setText(groupNameSparseArray.get(position));
        } else {
            name.setText("");
        }
    }


    /**
     * Callbacks for a card's close button and for users taken out of a group by the exit button.
     */
    public interface OnEventListener {
        /**
         * 点击分组的关闭按钮
         *
         * @param data 当前分组的用户
         */
        void closeGroup(int position, List<IUserModel> data);

        /**
         * 用户被移出分组
         *
         * @param iUserModels 被移出分组的用户
         */
        void onUserExitGroup(List<IUserModel> iUserModels);
    }

}
