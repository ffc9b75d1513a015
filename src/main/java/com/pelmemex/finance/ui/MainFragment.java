/*
 * Hosts the main screen: a child menu fragment plus a content frame that shows one module page
 * fragment at a time. On view creation it reads the "app_module_setting" asset on a background
 * executor and parses it with Gson into module beans. It then posts back to the UI thread to hand
 * those beans to the menu, fill in tab class names and titles, register itself as the container
 * behind ModulePageManager, and show the home module. Menu taps, ModulePageManager calls and an OK
 * result for request 0 all go through showModulePage. That method creates each module fragment
 * once by reflection, caches it by module id, and switches between fragments with hide/show rather
 * than replace. A local broadcast shows or hides mVMenuOver.
 */
package com.pelmemex.finance.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.GsonBuilder;
import com.pelmemex.finance.R;
import com.pelmemex.finance.ui.base.MTBaseFragment;
import com.pelmemex.finance.ui.base.MTBaseFragment.OnFragmentLifeCycleListener;
import com.pelmemex.finance.ui.frame.MainMenuFragment;
import com.pelmemex.finance.ui.frame.ModulePageHelper;
import com.pelmemex.finance.ui.frame.bean.AppConfigBean;
import com.pelmemex.finance.ui.frame.bean.ModulePageBean;
import com.pelmemex.finance.ui.frame.bean.TabPageBean;
import com.pelmemex.finance.utils.base.PostUiRunnable;
import com.pelmemex.finance.utils.base.ReflectUtils;
import com.pelmemex.finance.utils.base.FileUtils;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.executor.TaskExecutorFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainFragment extends Fragment {

    /**
     * The single container that addPageFragment adds every module fragment into; switching pages
     * only hides and shows fragments already inside it.
     */
    private static final int FRAME_CONTENT_ID = R.id.frame_content;

    //所有模块页面缓存
    private Map<Integer, MTBaseFragment> mFragments = new HashMap<Integer, MTBaseFragment>();
    //当前显示的模块页面
    private Integer mCurrentShowModuleId;
    //页面配置数据
    private List<ModulePageBean> mModulePages;

    /**
     * Bound by the generated injector in onCreateView and toggled by mOverFloatReceiver.
     */
    @InjectView(R.id.MF_menu_over)
    View mVMenuOver;

    /**
     * Taken from the inflated layout in onCreateView; it must be set before the posted config
     * runnable calls loadModuleMenus and before showModulePage calls setMenuSelected.
     */
    private MainMenuFragment mMenuFragment;
    /**
     * Created in onCreate on the main thread, so runnables posted from the background config load
     * run on the UI thread.
     */
    private Handler mHandler;

    /**
     * Uses MainActivity's simple name, so this fragment's logs appear under that activity's tag.
     */
    private final String TAG = MainActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // Paired with the unregister in onDestroy; only local broadcasts carrying this exact
        // action string reach mOverFloatReceiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mOverFloatReceiver,new IntentFilter("com.xiaoniu.finance.overfloat"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.error(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.xn_main_fragment,null);
        ButterKnife.inject(this, rootView);

        // The menu fragment comes from the inflated layout, so it exists right after inflation; if
        // the id were missing, the next line would throw NullPointerException.
        mMenuFragment = (MainMenuFragment) getChildFragmentManager().findFragmentById(R.id.fragment_main_menu);
        LogUtils.error(TAG, "onCreateView mMenuFragment: " + mMenuFragment);
        mMenuFragment.setOnMenuSelectedListener(mMenuSelectedListener);

        // Reading and parsing the asset happen off the UI thread; only the resulting work that
        // touches views is posted back.
        TaskExecutorFactory.getExecutor(0).execute(new Runnable() {
            @Override
            public void run() {
                loadModuleConfig("app_module_setting");
            }
        });

        return rootView;
    }

    /**
     * If the asset cannot be read, or it has no modules list, nothing is shown and
     * ModulePageManager.init is never called, so ModulePageManager's methods keep their fallback
     * results.
     */
    private void loadModuleConfig(String assetsConfigFileName) {
        LogUtils.error(TAG, "loadModuleConfig");
        String content = FileUtils.readAsset(getActivity(), assetsConfigFileName);
        if (content != null) {
            GsonBuilder gson = new GsonBuilder();
            // Because of excludeFieldsWithoutExposeAnnotation, only fields marked @Expose in the
            // bean classes are filled; Gson throws on malformed JSON.
            AppConfigBean appConfigBean = gson.excludeFieldsWithoutExposeAnnotation().create().fromJson(content, AppConfigBean.class);
            if (appConfigBean.modules != null) {
                mModulePages = appConfigBean.modules;
                // The order matters: menus and tab metadata are set up, and the container is
                // registered, before the home page is shown. The first show has no animation
                // because no module is current yet.
                mHandler.post(new PostUiRunnable(getActivity()) {
                    @Override
                    public void postRun() {
                        mMenuFragment.loadModuleMenus(mModulePages);
                        loadModulePages(mModulePages);
                        ModulePageManager.init(mModuleContainer);
                        showModulePage(ModuleKeyConstants.MODULE_ITEM_ID_HOME,false);
                    }
                });
            }
        }
    }

    /**
     * Updates the beans in place. Each tab whose pageModuleId maps to a class gets that class name
     * and its title; for example, pageModuleId 300 gets AccountPageFragment's name. Tabs with
     * unknown ids keep their old values. No fragments are created here.
     */
    public void loadModulePages(List<ModulePageBean> modulePages) {
        if (modulePages != null) {
            for (ModulePageBean pageBean : modulePages) {
                List<TabPageBean> tabPages = pageBean.tabs;
                if (tabPages != null) {
                    for (TabPageBean tabPageBean : tabPages) {
                        String fragmentClassName = ModuleKeyConstants.getPageFragmentName(tabPageBean.pageModuleId);
                        if (fragmentClassName != null) {
                            tabPageBean.fragmentClassName = fragmentClassName;
                            tabPageBean.pageTitle = ModulePageHelper.getModulePageTitle(fragmentClassName);
                        }
                    }
                }
            }
        }
    }

    /**
     * Switches from a menu tap always ask for the slide animation.
     */
    MainMenuFragment.OnMenuSelectedListener mMenuSelectedListener = new MainMenuFragment.OnMenuSelectedListener() {

        @Override
        public void onMenuSelected(View moduleView, int modulePageId) {
            showModulePage(modulePageId, true);
        }
    };

    /**
     * Returns early when the requested id equals the current module id, or when findModulePage
     * finds no module for it. Otherwise it hides the last shown module fragment and shows the
     * target in a single transaction. It then records the module id as current and passes the
     * requested page id to both the page callback and the menu.
     */
    public void showModulePage(int modulePageId, boolean animation) {
        if (mCurrentShowModuleId != null && mCurrentShowModuleId == modulePageId) {
            return;
        }
        ModulePageBean page = ModulePageHelper.findModulePage(mModulePages, modulePageId);
        if (page == null) {
            return;
        }
        // Boxed key for mFragments; the cache is keyed by module id, not by the requested page id.
        Integer moduleId = new Integer(page.moduleId);
        MTBaseFragment fragment = mFragments.get(moduleId);
        FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
        // setCustomAnimations only applies to operations queued after it, so it comes before
        // hide/show. Moving from id 100 to 300 uses the left-push animations, and from 300 to 100
        // the right-push ones.
        if (mCurrentShowModuleId != null && animation) {
            if (modulePageId > mCurrentShowModuleId) {
                fragTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                fragTransaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
            }
        }
        // A newly created fragment gets its first onIntoPage from its view-created listener, so
        // only a cached fragment is notified here.
        if (fragment == null) {
            fragment = addPageFragment(page, fragTransaction);
            if (fragment == null) {
                // The transaction is left uncommitted, so the screen keeps the current module.
                return;
            }
            mFragments.put(moduleId, fragment);
        } else {
            fragment.getModulePageCallback().onIntoPage();
        }
        if (mCurrentShowModuleId != null) {
            // Looks up the cache with the current id re-boxed, which matches the key stored when
            // that fragment was created.
            MTBaseFragment lastShowFragment = mFragments.get(mCurrentShowModuleId.intValue());
            lastShowFragment.getModulePageCallback().onLeavePage();
            fragTransaction.hide(lastShowFragment);
        }
        fragTransaction.show(fragment);
        // Allows the commit even after the host has saved its state, at the cost of losing this
        // change if that state is restored.
        fragTransaction.commitAllowingStateLoss();
        // Stores the module id, not modulePageId, which is what the early-return check and
        // getCurrentModulePageID compare and return.
        mCurrentShowModuleId = page.moduleId;
        fragment.getModulePageCallback().showModulePage(modulePageId);
        mMenuFragment.setMenuSelected(modulePageId);
        LogUtils.error(TAG, "showModulePage moduleId:" + modulePageId);
    }

    /**
     * Instantiates the fragment class mapped to the page's module id by reflection, passing it the
     * page bean. It queues an add into the content frame on the caller's transaction. It returns
     * null for an unknown id or if any reflection step throws; the caller then returns without
     * caching or committing anything.
     */
    private final MTBaseFragment addPageFragment(ModulePageBean page, FragmentTransaction fragTransaction) {
        if (page == null) {
            return null;
        }
        String className = ModuleKeyConstants.getPageFragmentName(page.moduleId);
        if (className == null) {
            return null;
        }
        MTBaseFragment fragment = null;
        try {
            Class<?> clazz = Class.forName(className);
            fragment = (MTBaseFragment) ReflectUtils.newInstance(clazz, new Object[]{new Object[]{page}});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // initPage and then onIntoPage are deferred to the listener's onViewCreated instead of
        // being called right after construction.
        fragment.setOnFragmentLifeCycleListener(new OnFragmentLifeCycleListener() {

            @Override
            public void onViewCreated(Fragment fragment) {
                MTBaseFragment page = (MTBaseFragment) fragment;
                page.getModulePageCallback().initPage();
                page.getModulePageCallback().onIntoPage();
            }
        });
        fragment.getModulePageCallback().setModulePageId(page.moduleId);
        fragTransaction.add(FRAME_CONTENT_ID, fragment);
        return fragment;
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mOverFloatReceiver);
    }

    /**
     * The bridge handed to ModulePageManager.init. It ignores page switches when the activity is
     * gone or finishing, so static callers cannot drive a detached fragment.
     */
    ModulePageManager.IModuleContainer mModuleContainer = new ModulePageManager.IModuleContainer() {

        @Override
        public void showModulePage(int modulePageId, boolean animation) {
            if(getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            MainFragment.this.showModulePage(modulePageId, animation);
        }

        @Override
        public int getCurrentModulePageID() {
            // Returns the module id stored by showModulePage.
            return mCurrentShowModuleId;
        }

        @Override
        public boolean isUiLoading() {
            // Reports loading while no usable activity exists. Otherwise it asks the host, which
            // must be a MainActivity for the cast to succeed.
            if(getActivity() == null || getActivity().isFinishing()) {
                return true;
            }
            MainActivity activity = (MainActivity) getActivity();
            return activity.isUILoading();
        }
    };

    BroadcastReceiver mOverFloatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra defaults to false, so a broadcast without "enable" hides the view.
            boolean enable = intent.getBooleanExtra("enable",false);
            mVMenuOver.setVisibility(enable?View.VISIBLE:View.GONE);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Goes through ModulePageManager, so the activity check in mModuleContainer applies before
        // switching to the user module.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            ModulePageManager.showModulePage(ModuleKeyConstants.MODULE_ITEM_ID_USER,false);
        }


    }

}
