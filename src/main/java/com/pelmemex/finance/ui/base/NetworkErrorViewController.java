/*
 * Adds a collapsible network-error banner inside a fragment's title layout and shows or hides it
 * on connectivity broadcasts. The constructor inflates the banner at height 0 and registers a
 * receiver on the fragment's activity. The receiver opens the banner when the connection drops and
 * closes it when it returns. setErrorViewHide animates the height between 0 and the banner
 * dimension by writing to the shared layout params. onDestroy must be called to unregister the
 * receiver.
 */
package com.pelmemex.finance.ui.base;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.utils.base.NetworkUtils;

public class NetworkErrorViewController {

  private static final String TAG = "NetworkErrorViewController";

  View mNetworkErrorView  ;
  TextView mTvErrorTip ;
  /**
   * Starts true to match the zero height set in the constructor.
   */
  boolean mIsHide = true;
  ViewGroup.LayoutParams mLayoutParams ;
  int mViewHeight ;
  
  private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean networkAvailable = NetworkUtils.isNetworkConnected(context) ;
      LogUtils.info(TAG, "onReceive networkEnable:"+networkAvailable);
      // Acts only when the state changes: an open banner closes once the network is back, and a
      // closed one opens once it is lost.
      if(!mIsHide){
          if(networkAvailable){
            setErrorViewHide(true) ;
          }
      }else{
          if(!networkAvailable){
            showErrorView(context.getString(R.string.network_disable_tip));
          }
      }
    }
  };

  public NetworkErrorViewController(MTBaseFragment fragment) {
      // Each early return leaves the banner null and the receiver unregistered, so onDestroy then
      // does nothing.
      if(fragment==null){
          return ;
      }
      View rootView = fragment.getBaseViewContainer().getRootView();
      if(rootView == null){
          return ;
      }
      ViewGroup layoutTitle = (ViewGroup)rootView.findViewById(R.id.layout_title);
      if(layoutTitle ==null ){
          return ;
      }
      LayoutInflater.from(fragment.getActivity()).inflate(R.layout.part_net_error, layoutTitle);
      mNetworkErrorView = layoutTitle.findViewById(R.id.ll_net_error) ;
      mViewHeight = fragment.getResources().getDimensionPixelSize(R.dimen.network_error_view_height) ;
      mLayoutParams  = mNetworkErrorView.getLayoutParams() ;
      // Collapsed to zero height until the first showErrorView.
      mLayoutParams.height = 0;
      mNetworkErrorView.setLayoutParams(mLayoutParams);
      
      mTvErrorTip = (TextView)mNetworkErrorView.findViewById(R.id.err_data_tip);
      IntentFilter mFilter = new IntentFilter();
      mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      fragment.getActivity().registerReceiver(myNetReceiver, mFilter);
  }
  
  public void showErrorView(String msg){
      mTvErrorTip.setText(msg);
      setErrorViewHide(false) ;
  }
  
  public void setErrorViewHide(boolean hide){
      LogUtils.info(TAG, "setErrorViewHide hide:"+hide);
      // A request for the current state starts no animation, so repeated broadcasts do not restart
      // it.
      if(hide==mIsHide){
          return ;
      }
      mIsHide = hide ;
    
      ValueAnimator anim = null;
      if (hide) {
          // Runs from full height down to 0 with the animator's default duration.
          anim = ValueAnimator.ofInt(mViewHeight, 0);  
      } else {
          anim = ValueAnimator.ofInt(0, mViewHeight);
      }
      
      anim.addUpdateListener(mAnimatorUpdateListener);  
      anim.start();  
  }
  
  ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {  
      public void onAnimationUpdate(ValueAnimator animation) {  
          //获取改变后的值  
          int currentValue = (Integer) animation.getAnimatedValue();  
          // Each frame writes the animated height to the shared params and reapplies them.
          mLayoutParams.height = currentValue;  
          mNetworkErrorView.setLayoutParams(mLayoutParams);  
      }  
  };  
  
  public void onDestroy() {
      if(mNetworkErrorView!=null){
          // The banner was inflated from the fragment's activity, so its context is the one the
          // receiver was registered on.
          mNetworkErrorView.getContext().unregisterReceiver(myNetReceiver);
      }
  }
  
}
