/*
 * A generic RecyclerView adapter that inflates a single item layout. Subclasses bind each item in
 * convert and decide through isEnableListener whether click and long-click listeners are attached.
 * The adapter holds the caller's list by reference and mutates it directly in setData, addData and
 * removeData, sending a matching change notification for each edit.
 */
package com.baijiayun.groupclassui.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * This is the caller's own list, not a copy. It may be null, in which case getItemCount is 0
     * and the add and remove calls do nothing.
     */
    private List<T> mList;
    private int mResId;
    public Context mContext;

    private OnItemClickListener mOnItemClickListener;

    private RecyclerView recyclerView;

    public BaseRecyclerAdapter(Context context, @LayoutRes int resId) {
        // The adapter starts with no list, so addData is ignored until setData supplies one.
        this(context, null, resId);
    }

    public BaseRecyclerAdapter(Context context, List<T> list, @LayoutRes int resId) {
        mContext = context;
        mList = list;
        mResId = resId;
        mOnItemClickListeners = new SparseArray<>();
        mOnItemLongClickListeners = new SparseArray<>();
    }

    public void setData(List<T> list) {
        // The old list is cleared in place, so any other holder of it sees it empty. This is
        // skipped when the same instance is passed again, so the new data is not wiped.
        if (mList != null && mList != list) {
            mList.clear();
        }
        mList = list;
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        if (mList == null || list == null) {
            return;
        }
        mList.addAll(list);
        // The insert starts at the old size. For example, 5 items plus 3 added gives a size of 8
        // and notifies positions 5 to 7.
        notifyItemRangeInserted(mList.size() - list.size(), list.size());
    }

    public void addData(T obj) {
        if (mList == null || obj == null) {
            return;
        }
        mList.add(obj);
        notifyItemInserted(mList.size() - 1);
    }

    public void removeData(T elem) {
        if (mList == null) {
            return;
        }
        int pos = mList.indexOf(elem);
        if (pos == -1) {
            return;
        }
        // Only the first equal element is removed, and the whole list is then refreshed.
        mList.remove(pos);
        notifyDataSetChanged();
    }

    public void removeData(List<T> elemList) {
        if (mList == null) {
            return;
        }
        // Removal is all-or-nothing: if any element is missing, nothing is removed. Otherwise
        // removeAll drops every occurrence of each element.
        if (!mList.containsAll(elemList)) {
            return;
        }

        mList.removeAll(elemList);
        notifyDataSetChanged();
    }

    public void removeData(int pos) {
        if (mList == null) {
            return;
        }
        // Positions at or past the end are ignored, which also covers an empty list.
        if (mList.size() == 0 || pos >= mList.size()) {
            return;
        }

        mList.remove(pos);
        notifyItemRemoved(pos);
    }


    public List<T> getData() {
        return mList;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false keeps the parent's layout params without attaching the view, which
        // RecyclerView does itself.
        View view = LayoutInflater.from(mContext).inflate(mResId, parent, false);
        return new BaseViewHolder(mContext, view);
    }


    private SparseArray<OnItemClickListener> mOnItemClickListeners;
    private SparseArray<OnItemLongClickListener> mOnItemLongClickListeners;
    private OnItemLongClickListener mOnItemLongClickListener;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }


    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        convert(holder, mList.get(position));
        if (isEnableListener() && mOnItemClickListener != null) {
            // The position is read when the click happens, not when the holder is bound, so clicks
            // after inserts or removals report the current index. It can be
            // RecyclerView.NO_POSITION while the item is being removed.
            holder.itemView.setOnClickListener(v -> mOnItemClickListener.onItemCLick(v, holder.getAdapterPosition()));
        }
        if (isEnableListener() && mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                mOnItemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            });
        }
    }

    public abstract void convert(BaseViewHolder holder, T model);

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public abstract boolean isEnableListener();


    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.setAdapter(this);
    }

    public interface OnItemClickListener {
        void onItemCLick(View view, int position);
    }

    public interface OnChildClickListener {
        void onClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public interface OnItemTouchListener {
        void onItmTouch(int parentId, int position);
    }
}
