/*
 * Shows a full-width dialog that lists strings and has a cancel button. Callers chain setItems,
 * setItemClickListener and setCancelCallback on the dialog, which passes the items and the click
 * callback to its OptionAdapter. The adapter copies the strings into its own list and reports each
 * tap with its position, view and value. The cancel button, back press and outside touches all go
 * through cancel(), which runs the registered OnCancelCallback.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseDialog;

import com.dranevia.R;

import decoration.LineItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class BottomListDialog extends BaseDialog {
    private TextView cancelView;
    private RecyclerView recyclerView;
    private OptionAdapter adapter;

    public static class OptionAdapter extends RecyclerView.Adapter<ContentViewHolder> {

        private Context context;
        private ItemClickCallback itemClickListener;
        private List<String> items;

        public OptionAdapter(Context context) {
            this.context = context;
            this.items = new ArrayList<>();
        }

        @Override
        public void onBindViewHolder(ContentViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.contentText.setText(items.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // adapterPosition only serves to ignore taps on a holder that no longer has an
                    // adapter position (-1). The position and value passed on come from the
                    // position captured when the row was bound.
                    int adapterPosition = holder.getAdapterPosition();
                    if (null != itemClickListener && adapterPosition >= 0) {
                        itemClickListener.onItemClick(position, v, items.get(position));
                    }
                }
            });
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the inflater does not apply the item root's
            // layout_width and layout_height.
            return new ContentViewHolder(View.inflate(context, R.layout.common_item_bottom_dialog, null));
        }

        /**
         * The list is copied rather than kept, so later edits to the caller's list don't show
         * until setItems is called again. A null list throws in addAll.
         */
        public void setItems(List<String> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setOnItemClickListener(ItemClickCallback listener) {
            this.itemClickListener = listener;
        }
    }

    public BottomListDialog(Context context) {
        super(context);
        setContentView(R.layout.common_bottom_dialog);
        // The window takes the full width, and its height wraps the list.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        // The layout's divider is hidden; rows are separated by the line decoration added below
        // instead.
        findViewById(R.id.divider).setVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Draws a line of height 1 in the main line color between rows.
        recyclerView.addItemDecoration(
                new LineItemDecoration(getContext(), 1).setLineHeight(1).setLineColor(getContext().getResources().getColor(R.color.common_main_line_color)));
        adapter = new OptionAdapter(getContext());
        recyclerView.setAdapter(adapter);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cancel() rather than dismiss(), so the OnCancelListener below runs and
                // reaches cancelCallback.
                cancel();
            }
        });

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The field is read only when the cancel happens, so setCancelCallback can be
                // called any time before that.
                if (null != cancelCallback) {
                    cancelCallback.onCancel2();
                }
            }
        });
    }

    /**
     * Returns the dialog so setup calls can be chained before show().
     */
    public BottomListDialog setItems(List<String> items) {
        adapter.setItems(items);
        return this;
    }

    private OnCancelCallback cancelCallback;

    public BottomListDialog setCancelCallback(OnCancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
        return this;
    }

    public interface OnCancelCallback {
        void onCancel2();
    }

    public interface ItemClickCallback {
        void onItemClick(int position, View view, String value);
    }

    public BottomListDialog setItemClickListener(ItemClickCallback callback) {
        adapter.setOnItemClickListener(callback);
        return this;
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        public TextView contentText;

        public ContentViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.content_txt);
        }
    }
}
