/*
 * Builds a two-tab page with no title bar and slide-back turned on: a WebCallFriendFragment tab,
 * then a CallFriendDetailFragment tab. After loadPages, an isCallFriendDetail argument set to true
 * switches to the second tab.
 */
package com.pelmemex.finance.ui.more;

import android.view.View;

import com.pelmemex.finance.R;
import com.pelmemex.finance.ui.frame.TabPageFragment;
import com.pelmemex.finance.ui.frame.bean.TabPageBean;

import java.util.ArrayList;
import java.util.List;

public class CallFriendGroupFragment extends TabPageFragment {

    /**
     * Each page ID equals the position its page is added at, which lets setCurrentItem take
     * PAGE_ID_CALL_FRIEND_DETAIL as an index.
     */
    public static final int PAGE_ID_CALL_FRIEND = 0; //页面ID　为0则为掌投好友一个ＦＲＡＭＥＬＥＳＳ
    public static final int PAGE_ID_CALL_FRIEND_DETAIL = 1;//页面ID　为１则为掌投好友一个有头部的任务列表
    private final String IS_CALL_FRIEND_DETAIL = "isCallFriendDetail";//参数键：是否直接显示好友详情页
    public CallFriendGroupFragment() {
    }

    public CallFriendGroupFragment(Object... objects) {

    }
    @Override
    public boolean setItemToCenter() {
        return true;
    }

    @Override
    public View onCreateHeaderView() {
        return null;
    }

    @Override
    public void onInit(View anchor) {
        setNotNeedTitleBar(true);//设定无标题工具条显示
        setSlideBackViewVisible();//将侧滑显示打开

        //将TabPageBean添加到ArrayList中
        //这里用来设定Tab的名称 以及背后的元素
        List<TabPageBean> list = new ArrayList<>();
        //先开始建立一个FRAMENTLESS掌投好友
        TabPageBean pageOne = new TabPageBean();
        //新建掌投好友　用来承载转发
        pageOne.fragment = new WebCallFriendFragment(PAGE_ID_CALL_FRIEND);
        //生成好友标签的ＴＩＴＥＬ
        pageOne.pageTitle = getResources().getString(R.string.call_friend_text);
        //页面代号 0代表掌投好友
        pageOne.pageModuleId = PAGE_ID_CALL_FRIEND;
        list.add(pageOne);
        //页面二是头部＋任务列表　二合一
        TabPageBean pageOne1 = new TabPageBean();
        pageOne1.fragment = new CallFriendDetailFragment();
        pageOne1.pageTitle = getResources().getString(R.string.call_friend_detail_text);
        pageOne1.pageModuleId = PAGE_ID_CALL_FRIEND_DETAIL;
        list.add(pageOne1);
        loadPages(list);

        // getArguments() must not be null here or this throws; a missing key reads as false and
        // the first tab stays selected.
        boolean isCallFriendDetail = getArguments().getBoolean(IS_CALL_FRIEND_DETAIL);
        // The tab is switched only after loadPages, so index 1 already exists.
        if (isCallFriendDetail) {
            setCurrentItem(PAGE_ID_CALL_FRIEND_DETAIL);
        }

    }

}
