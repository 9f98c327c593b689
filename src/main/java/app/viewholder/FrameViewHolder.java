/*
 * RecyclerView holder whose item view is an empty FrameLayout built in code to fill the parent;
 * getLayout returns that frame so callers can put their content in it.
 */
package app.viewholder;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public final class FrameViewHolder extends RecyclerView.ViewHolder {
    private FrameViewHolder(@NonNull FrameLayout frameLayout) {
        super(frameLayout);
    }

    @NonNull
    public static FrameViewHolder create(@NonNull ViewGroup parent) {
        FrameLayout frameLayout = new FrameLayout(parent.getContext());

        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Each frame gets a new generated id, and with saving turned off the framework skips this
        // frame's own state when saving and restoring.
        frameLayout.setId(ViewCompat.generateViewId());
        frameLayout.setSaveEnabled(false);

        return new FrameViewHolder(frameLayout);
    }

    @NonNull
    public FrameLayout getLayout() {
        return (FrameLayout) itemView;
    }
}
