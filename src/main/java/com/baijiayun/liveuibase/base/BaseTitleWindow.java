package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

/**
 * A window with a title bar and a close button over a content container that the subclass fills
 * in {@link #onCreateContentView(Context)}; the close button calls {@link #onCloseWindow()}.
 */
public abstract class BaseTitleWindow extends BaseWindow {

    protected ConstraintLayout clContentContainer;

    public BaseTitleWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context) {
        view = View.inflate(context, R.layout.uibase_base_title_window, null);
        view.setBackground(ThemeDataUtil.getCommonWindowBg(context));
        clContentContainer = view.findViewById(R.id.base_window_title_content_container);
        view.findViewById(R.id.base_window_title_close_tv).setOnClickListener(v -> onCloseWindow());
        onCreateContentView(context);
        return view;
    }

    public abstract void onCreateContentView(Context context);

    /** The close button was tapped. */
    public abstract void onCloseWindow();

    public void setTitle(String title) {
        $.id(R.id.base_window_title_text).text(title);
    }
}
