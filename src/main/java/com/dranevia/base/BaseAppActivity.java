/*
 * Builds each native page in code rather than from a layout root. A vertical root holds a 48dp
 * toolbar and, below it, a MultipleStatusView that inflates the subclass's layout and fills the
 * rest of the height. Subclasses supply the layout id, initView and loadData. onCreate calls them
 * only after setContentView and showContent, so their views already exist. Back from both the
 * system key and the toolbar label goes through onBackPressedSupport.
 */
package com.dranevia.base;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.basic.widget.MultipleStatusView;

/**
 * Base of the app's native pages: a title bar (back and title) over a status view that holds the
 * page's layout. Order on create: route extras injected (unless the page does it itself), view,
 * listeners, data.
 */
public abstract class BaseAppActivity extends AppCompatActivity {
    protected MultipleStatusView mStatusView;
    private LinearLayout toolBar;
    private TextView titleView;

    public abstract int getLayoutId();

    public abstract void initView(Bundle state);

    public abstract void loadData(Bundle state);

    public void setListeners() {
    }

    /**
     * Return false in a page that calls ARouter's inject itself, so its route fields are not
     * injected a second time here.
     */
    public boolean needAutoInject() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needAutoInject()) ARouter.getInstance().inject(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolBar = new LinearLayout(this);
        toolBar.setGravity(Gravity.CENTER_VERTICAL);
        toolBar.setBackgroundColor(0xFF263238);
        // 48dp in pixels. It is the toolbar height, and a quarter of it pads the back label: at
        // density 3 that is 144px, giving 36px of padding.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        TextView back = new TextView(this);
        back.setText("Back");
        back.setTextColor(0xFFFFFFFF);
        back.setPadding(height / 4, 0, height / 4, 0);
        back.setOnClickListener(v -> onBackPressedSupport());
        toolBar.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        back.setGravity(Gravity.CENTER);
        titleView = new TextView(this);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTextSize(17);
        titleView.setSingleLine(true);
        // Width 0 with weight 1 gives the title all the space to the right of the back label.
        toolBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(toolBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        mStatusView = new MultipleStatusView(this);
        mStatusView.setContentViewResId(getLayoutId());
        // Height 0 with weight 1 lets the status view fill whatever height the toolbar leaves.
        root.addView(mStatusView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // The first showContent inflates the page layout, so findViewById calls in initView find
        // its views.
        mStatusView.showContent();
        initView(savedInstanceState);
        setListeners();
        loadData(savedInstanceState);
    }

    /**
     * Works only after onCreate, because titleView is null before it.
     */
    public void setPageTitle(String title) {
        titleView.setText(title);
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public void setToolBarVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the weighted status view takes over the freed height.
        toolBar.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through the same method as the toolbar label, so one override
        // covers both.
        onBackPressedSupport();
    }

    /** Back: leaves the page unless the page handles it. */
    public void onBackPressedSupport() {
        finish();
    }
}
