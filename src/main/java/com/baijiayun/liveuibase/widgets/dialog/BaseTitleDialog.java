/*
 * Abstract dialog with a shared title bar and close button; subclasses give the body layout
 * through getContentLayout, which onCreate inflates into the content container of the title
 * layout. The title is read only in onCreate, so setTitle has to come before the dialog is first
 * created. An optional Lifecycle gets this dialog as an observer in onCreate and onStart, and
 * loses it in dismiss; its ON_DESTROY calls the destroy hook and then dismisses.
 */
package com.baijiayun.liveuibase.widgets.dialog;

import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.QueryPlus;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

import androidx.annotation.NonNull;

public abstract class BaseTitleDialog extends Dialog implements LifecycleObserver {
    private String title;
    /**
     * Null until onCreate; subclasses can use it afterwards to find views in the inflated layout.
     */
    public QueryPlus $;
    private Lifecycle lifecycle;
    public Context context;

    public BaseTitleDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public abstract int getContentLayout();

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * Removing the observer here means a dismissed dialog gets no ON_DESTROY; onStart adds it
     * again when the dialog is shown again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.uibase_base_title_dialog, null);
        view.setBackground(ThemeDataUtil.getCommonWindowBg(context));
        $ = QueryPlus.with(view);
        $.id(R.id.base_dialog_title_text).text(title);
        $.id(R.id.base_dialog_title_close_iv).view().setOnClickListener(this::onCloseClick);

        // Inflating with the container as root attaches the subclass layout inside it.
        LayoutInflater.from(context).inflate(getContentLayout(), (ViewGroup) $.id(R.id.base_dialog_title_content_container).view());
        setContentView(view);
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }

        // A transparent window background leaves only the themed view background visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Stops observing first, then runs the subclass hook, then dismisses.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        destroy();
        dismiss();
    }

    /**
     * Empty hook that subclasses override to release resources when the lifecycle is destroyed.
     */
    public void destroy() {
    }

    /**
     * Only stores the title; onCreate runs once per dialog, so a later call does not change the
     * text shown.
     */
    public BaseTitleDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Must be set before onCreate; onCreate and onStart are the places lifecycle.a is called for
     * this dialog.
     */
    public BaseTitleDialog setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        return this;
    }

}
