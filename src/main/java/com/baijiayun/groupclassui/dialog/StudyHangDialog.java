/*
 * The full-screen "away" notice of a student who hung up, built in code with a title, a running
 * mm:ss clock and an end button. setRouter and setEndHangListener must be called before the view
 * is made, since onCreateView reads the router for the name and the button calls the listener. The
 * clock's timer is started in onCreateView and disposed in onDestroyView, so it lives exactly as
 * long as the view.
 */
package com.baijiayun.groupclassui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.utils.LPRxUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The study room's "away from the seat" screen of a student who hung up: it names the student,
 * counts the time away (mm:ss) and has one button back to study (the end-hang listener, which
 * ends the hang-up and closes it). It can't be cancelled any other way.
 */
public class StudyHangDialog extends DialogFragment {

    /**
     * Read once in onCreateView for the current user's name.
     */
    private IRouter router;
    /**
     * Called by the end button; it is what closes the dialog.
     */
    private View.OnClickListener endHangListener;
    private TextView timeView;
    /**
     * The one-second clock; disposed in onDestroyView.
     */
    private Disposable disposableOfTimer;

    public void setRouter(IRouter router) {
        this.router = router;
    }

    public void setEndHangListener(View.OnClickListener endHangListener) {
        this.endHangListener = endHangListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key and outside touches do not close it, so the end button is the only way out.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = Math.round(16 * inflater.getContext().getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(inflater.getContext());
        // With no router or no room, the title gets an empty name instead of failing.
        String name = router == null || router.getLiveRoom() == null ? "" : router.getLiveRoom().getCurrentUser().getName();
        title.setText(getString(R.string.bjysc_study_hang_title, name));
        root.addView(title);
        timeView = new TextView(inflater.getContext());
        // The clock starts at 00:00 before the first tick arrives.
        timeView.setText(getString(R.string.bjysc_study_hang_time, format(0)));
        root.addView(timeView);
        Button end = new Button(inflater.getContext());
        end.setId(R.id.bjysc_study_hang_end);
        end.setText(R.string.bjysc_study_hang_end);
        end.setOnClickListener(v -> {
            // With no listener, a tap does nothing and the dialog stays open.
            if (endHangListener != null) {
                endHangListener.onClick(v);
            }
        });
        root.addView(end);
        // interval emits 0 after the first second, so adding 1 shows the seconds actually elapsed:
        // 00:01 after one second, 00:02 after two. Ticks are observed on the main thread, where
        // timeView may be touched.
        disposableOfTimer = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(seconds -> timeView.setText(getString(R.string.bjysc_study_hang_time, format(seconds + 1))));
        return root;
    }

    private static String format(long seconds) {
        // Minutes and seconds, e.g. 125 gives 02:05; minutes are not capped, so 6000 gives 100:00.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onDestroyView() {
        // Disposed before super, so no tick reaches timeView once the view is gone.
        LPRxUtils.dispose(disposableOfTimer);
        super.onDestroyView();
    }
}
