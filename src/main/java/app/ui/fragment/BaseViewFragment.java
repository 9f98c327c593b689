/*
 * Base fragment that creates its root view once, from a custom view or the layout, and then runs
 * the subclass hooks in this order: setupViews, initView, setListeners, loadData. onDestroyView
 * detaches the root and drops it, so the next onCreateView builds a new one.
 */
package app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import base.BaseFragment;

public abstract class BaseViewFragment extends BaseFragment {
    public View rootView = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hooks run only when no root exists yet, so a repeated onCreateView returns the kept
        // root without running them again.
        if (rootView == null) {

            // 使用外部view
            View customView = createCustomView();
            if (customView != null){
                rootView = customView;
            }else {
                rootView = inflater.inflate(getLayoutId(), container, false);
            }

            // 初始化视图
            setupViews();//获取View
            initView(rootView);//初始化别的配置
            // 空间初始化监听
            setListeners();

            // init data
            loadData();
        }
        return rootView;
    }

    /**
     *
     * @return 子类重写此方法创建自定义view，返回null,将继续使用布局加载
     */
    public  View createCustomView(){
        return  null;
    }

    public View getContentView() {
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        // Runs before super.onAttach, so readArguments sees the arguments before the base class's
        // attach logic.
        readArguments(getArguments());
        super.onAttach(context);
    }

    public  void  readArguments(Bundle bundle){};

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the root from its old parent before dropping the reference.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        rootView = null;
    }

    /**
     * 布局文件
     *
     * @return layoutId
     */
    public abstract int getLayoutId();



    /**
     * 在initView之前调用 可以初始化一些控件的
     */
    public abstract void setupViews();

    /**
     * 初始化控件与属性
     */
    public abstract void initView(View rootView);

    /**
     * 初始化data
     */
    public abstract void loadData();

    /**
     * 设置和控件相关的 点击事件
     */
    public abstract void setListeners();

}
