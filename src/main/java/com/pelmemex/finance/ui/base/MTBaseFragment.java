/*
 * Base fragment that mirrors MTBaseActivity for a page it hosts: it keeps a weak reference to the
 * hosting MTBaseActivity, builds its view from an optional IBaseViewCallback through
 * MTBaseViewContainer, and registers with the event-bus proxy for the life of each view. onStart
 * and onStop track visibility, and onResume and onPause report page start and end to analytics
 * under TAG. A listener can observe view creation, and the module-page callback is created lazily
 * on first request.
 */
package com.pelmemex.finance.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmemex.finance.core.event.EventManager;
import com.pelmemex.finance.ui.frame.IModulePage;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * 
 * @ClassName: MTBaseFragment 
 * @Description: fragment基类
 *
 */
public abstract class MTBaseFragment extends Fragment {


    protected String TAG = getClass().getSimpleName();

    private IBaseViewContainer mBaseContainer;

    protected WeakReference<MTBaseActivity> mActivity;


    /* 事件总线生命周期对象 */
    private EventManager mEventBusLifePorxy;

    /**
     * True between onStart and onStop; read through isVisibility.
     */
    boolean mIsVisibility = false;

    /* 延迟创建pagecallback */
    private IModulePage mModulePage;

    private OnFragmentLifeCycleListener mLifeCycleListener;

    /**
     * 页面View创建完成的回调
     */
    public interface OnFragmentLifeCycleListener {
        void onViewCreated(Fragment fragment);
    }

    public void setOnFragmentLifeCycleListener(OnFragmentLifeCycleListener listener) {
        mLifeCycleListener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, once for each view the fragment creates.
        if (mLifeCycleListener != null) {
            mLifeCycleListener.onViewCreated(this);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Set on the first attach only and kept across later attaches; the cast makes attaching to
        // anything other than an MTBaseActivity throw ClassCastException, and the weak reference
        // does not keep the activity reachable.
        if (mActivity == null) {
            mActivity = new WeakReference<MTBaseActivity>((MTBaseActivity)activity);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //如果启用了eventbus，在这里初始化
        registerEventBus();

        // Registration above pairs with unregisterEventBus in onDestroyView, so it repeats for
        // every view the fragment creates.
        View view = null;
        IBaseViewCallback baseViewCallback = createBaseViewCallback();
        if (baseViewCallback != null) {
            // A new container replaces any earlier one on each view creation; with no callback
            // this returns null, giving a fragment with no view unless a subclass overrides
            // onCreateView.
            mBaseContainer = new MTBaseViewContainer(getActivity(), baseViewCallback);
            view = mBaseContainer.onCreateView(inflater, container, savedInstanceState);
        }
        return view;
    }

    protected boolean isUseEventBus() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterEventBus();
    }

    protected boolean isFinishing() {
        // Reports false when the activity reference was never set or has been cleared.
        return mActivity != null && mActivity.get() != null && mActivity.get().isFinishing();
    }

    protected void activityFinish() {
        if (mActivity != null && mActivity.get() != null) {
            mActivity.get().finish();
        }
    }

    protected void registerEventBus() {
        setIfUseEventBus(isUseEventBus());
        if (mEventBusLifePorxy != null) {
            mEventBusLifePorxy.register2(this);
        }
    }

    protected void unregisterEventBus() {
        if (mEventBusLifePorxy != null) {
            mEventBusLifePorxy.unregister2(this);
        }
    }

    /**
     * 创建BaseView，当返回not null值时，会将内容设置到当前Context。
     * 子类实现一个基于该类的View
     */
    public IBaseViewCallback createBaseViewCallback() {
        return null;
    }

    /**
     * 构建页面的callback
     */
    public IModulePage createModulePageCallback() {
        return null;
    }

    public IModulePage getModulePageCallback() {
        // A null result is not cached, so createModulePageCallback runs again on the next call.
        if (mModulePage == null) {
            mModulePage = createModulePageCallback();
        }

        return mModulePage;
    }

    public boolean isVisibility() {
        return mIsVisibility;
    }

    public IBaseViewContainer getBaseViewContainer() {
        return mBaseContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onStart() {
        super.onStart();
        mIsVisibility = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsVisibility = false;
    }

    /**
     * 是否使用事件总线
     */
    private void setIfUseEventBus(boolean isUse) {
        if (mEventBusLifePorxy == null) {
            mEventBusLifePorxy = EventManager.getInstance();
        }
        mEventBusLifePorxy.setEnabled(isUse);
    }
}
