/*
 * Shows the room's expressions in an eight-column grid and reports taps through a callback. The
 * router, callback and size limits are plain fields that the host sets after newInstance. Router
 * and limits are read only in onCreateView, so they must be set before the view is created, while
 * the callback is read at tap time. Each cell loads its expression's picture by URL with Glide.
 */
package com.baijiayun.groupclassui.chat.emoji;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.models.imodels.IExpressionModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's emoji panel: a grid of the room's expressions; a tap hands the expression to the
 * callback (the chat adds its box name to the input). Its size may be bounded by the window.
 */
public class EmojiFragment extends Fragment {
    private static final int COLUMNS = 8;

    public interface EmojiSelectCallBack {
        void onEmojiSelected(IExpressionModel emoji);
    }

    private IRouter router;
    private EmojiSelectCallBack callBack;
    /**
     * A value of 0 or less means no limit, so the grid keeps its layout's own size on that side.
     */
    private int maxWidth;
    private int maxHeight;

    public static EmojiFragment newInstance() {
        return new EmojiFragment();
    }

    public void setRouter(IRouter router) {
        this.router = router;
    }

    public void setCallBack(EmojiSelectCallBack callBack) {
        this.callBack = callBack;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView grid = (RecyclerView) inflater.inflate(R.layout.bjy_group_fragment_emoji, container, false);
        // A positive limit becomes the grid's fixed size on that side: maxHeight 300 sets the
        // height to 300 and leaves the width as inflated.
        if (maxWidth > 0 || maxHeight > 0) {
            ViewGroup.LayoutParams lp = grid.getLayoutParams();
            if (maxWidth > 0) {
                lp.width = maxWidth;
            }
            if (maxHeight > 0) {
                lp.height = maxHeight;
            }
        }
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), COLUMNS));
        // Without a router the grid is empty instead of reading the room.
        List<IExpressionModel> expressions = router == null ? new ArrayList<>() : router.getLiveRoom().getChatVM().getExpressions();
        grid.setAdapter(new EmojiAdapter(expressions));
        return grid;
    }

    private class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<IExpressionModel> expressions;

        EmojiAdapter(List<IExpressionModel> expressions) {
            this.expressions = expressions;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract; the inflated
            // item view itself is the ImageView used in binding.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bjy_group_item_emoji, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            IExpressionModel expression = expressions.get(position);
            ImageView image = (ImageView) holder.itemView;
            // The box name serves as the description read by accessibility services.
            image.setContentDescription(expression.getBoxName());
            Glide.with(image).load(expression.getUrl()).into(image);
            image.setOnClickListener(v -> {
                // The callback is looked up at tap time, so one set after the grid was built still
                // gets taps; with none set, a tap does nothing.
                if (callBack != null) {
                    callBack.onEmojiSelected(expression);
                }
            });
        }

        @Override
        public int getItemCount() {
            return expressions.size();
        }
    }
}
