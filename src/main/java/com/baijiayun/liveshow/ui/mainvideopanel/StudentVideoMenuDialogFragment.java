/*
 * A bottom-anchored menu dialog for one student's video, built from a router view model and that
 * student's media model. After the view is created, it fills in the student's name and wires each
 * button. The close button passes the user's id to the speak queue and then dismisses. Every other
 * control just dismisses. The no-argument constructor leaves both fields null, so such an instance
 * closes itself at once.
 */
package com.baijiayun.liveshow.ui.mainvideopanel;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel;
import com.baijiayun.liveuibase.base.BaseDialogFragment;

public final class StudentVideoMenuDialogFragment extends BaseDialogFragment {

    private final LiveShowRouterViewModel routerViewModel;
    private final IMediaModel mediaModel;

    public StudentVideoMenuDialogFragment() {
        this(null, null);
    }

    public StudentVideoMenuDialogFragment(LiveShowRouterViewModel routerViewModel, IMediaModel mediaModel) {
        this.routerViewModel = routerViewModel;
        this.mediaModel = mediaModel;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bjy_show_student_video_menu_fragment;
    }

    @Override
    public void init(Bundle savedInstanceState, Bundle arguments) {
        hideTitleBar();

        // A transparent content background leaves only the layout's own drawing visible.
        contentBackgroundColor(androidx.core.content.ContextCompat.getColor(contextReference, R.color.base_transparent));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both references are needed by every handler below, so the dialog is dismissed before any
        // view is touched.
        if (routerViewModel == null || mediaModel == null) {
            dismissAllowingStateLoss();
            return;
        }

        // The divider tied to the publish button is removed along with it.
        if (routerViewModel.getLiveRoom().getSpeakQueueVM().isMixStreamClass()) {
            // 混流班级中隐藏发布画面按钮
            getView().<Button>findViewById(R.id.student_video_menu_publish_button).setVisibility(View.GONE);
            getView().findViewById(R.id.student_video_menu_divider_line_3).setVisibility(View.GONE);
        }

        getView().<TextView>findViewById(R.id.student_video_menu_user_name_tv).setText(mediaModel.getUser().getName());

        getView().<Button>findViewById(R.id.student_video_menu_publish_button).setOnClickListener((v)-> {
            dismissAllowingStateLoss();
        });

        getView().<Button>findViewById(R.id.student_video_menu_close_button).setOnClickListener((v)-> {
            // Calls controlRemoteSpeak with this user's id and both flags false, then closes the
            // menu.
            routerViewModel.getLiveRoom().getSpeakQueueVM().controlRemoteSpeak(mediaModel.getUser().getUserId(), false, false);
            // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws
            // after state has been saved.
            dismissAllowingStateLoss();
        });

        getView().<Button>findViewById(R.id.student_video_menu_cancel_button).setOnClickListener((v)-> {
            dismissAllowingStateLoss();
        });

        // Tapping the container area behaves like the cancel button.
        getView().<ConstraintLayout>findViewById(R.id.student_video_menu_container).setOnClickListener((v)-> {
            dismissAllowingStateLoss();
        });
    }

    @Override
    public void setWindowParams(WindowManager.LayoutParams windowParams) {
        // -1 equals MATCH_PARENT, so the dialog spans the full width; the bottom gravity and the
        // animation style make it slide in as a sheet.
        windowParams.width = -1;
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.windowAnimations = R.style.BJYShowLiveBaseSendMsgDialogAnim;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
