/*
 * Shows a splash screen. When its view is created, it registers on the event bus and requests a
 * splash image. When the response event arrives on the main thread, it either ends loading at
 * once, or it fades out the placeholder, loads the remote image, fades that image in and schedules
 * the end callback three seconds later. The host supplies the end callback through
 * setLoadingEndRunnable. The end paths post that callback through the fragment's own Handler, and
 * most of them remove any earlier post first. Tapping the image opens its link in a web page, and
 * the skip button ends loading early.
 */
package com.pelmemex.finance.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.HomeApi;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.SplashImageInfo;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.ui.base.MTBaseFragment;
import com.pelmemex.finance.ui.base.WebActivity;
import com.pelmemex.finance.utils.base.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoadingFragment extends MTBaseFragment {

	private static final String TAG = "LoadingFragment";

	@InjectView (R.id.iv_splash)
	ImageView mIvSplash;

    @InjectView(R.id.btn_skip)
    Button mBtnSkip;

	/**
	 * Holds the last splash info that came from a response with data. The image-load callback and
	 * the splash click handler both read it.
	 */
	SplashImageInfo mSplashImage;

	/**
	 * Created on the thread that constructs the fragment. Every end-callback post goes through
	 * this handler, so removeCallbacks can cancel a pending delayed run.
	 */
	Handler mHandler = new Handler();

	public static final String PARAM_IMAGE = "param_image";

	/**
	 * Ensures the image sequence starts at most once, even if several splash events arrive.
	 */
	boolean mHaveShowSplash = false;

	/**
	 * Shared by all instances. It caches the splash image in memory and on disk.
	 */
	private static DisplayImageOptions S_DISPLAY_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.build();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.info(TAG, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params from the container are not applied to the
		// root.
		View view = inflater.inflate(R.layout.loading_fragment, null);
		ButterKnife.inject(this, view);
		// Registering before the request is issued lets this subscriber receive the response
		// event.
		EventBus.getDefault().register(this);
		// The request is paired with a SplashEvent, which is the event type that
		// processSplashResponse subscribes to.
		HomeApi.getSplashImage(new ResponseEventDispatcher<MessageEvent.SplashEvent>(new MessageEvent.SplashEvent()));
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the bus so that no further splash events reach this fragment.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * End-of-loading callback that the host sets before the fragment is added. It is posted when
	 * the splash finishes, fails or is skipped.
	 */
	Runnable mOnLoadingEnd;

	public void setLoadingEndRunnable(Runnable runnable){
		mOnLoadingEnd = runnable;
	}

	@Subscribe (threadMode = ThreadMode.MAIN)
	public void processSplashResponse(MessageEvent.SplashEvent event){
		SplashImageInfo splashImage = null;
		// A null result or null data ends loading right away.
		if(event.result == null){
			if(mOnLoadingEnd != null){
				mHandler.post(mOnLoadingEnd);
			}
		}else{
			Response response = (Response) event.result;
			if(response.data == null){
				if(mOnLoadingEnd != null){
					mHandler.post(mOnLoadingEnd);
				}
			}else{
				LogUtils.debug(TAG, "onResponse 解析闪屏");
				splashImage = (SplashImageInfo) response.data;
				mSplashImage = splashImage;
				//避免多次执行
				if(!mHaveShowSplash && mIvSplash != null){
					mHaveShowSplash = true;
					// Only a non-empty image path starts the fade sequence. Otherwise loading ends
					// at once.
					if(splashImage != null && !TextUtils.isEmpty(splashImage.imgPath)){
						LogUtils.debug(TAG, "MyPostUiRunnable 闪屏图片显示：" + splashImage.imgPath);
						// The fade-out is attached first, and the image is fetched only from its
						// end listener.
						mIvSplash.clearAnimation();
						Animation fadeOut = AnimationUtils.loadAnimation(MTApplication.getInstance(), R.anim.fade_out);
						mIvSplash.setAnimation(fadeOut);
						LogUtils.debug("", "mIvSplash----------------------");
						fadeOut.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								LogUtils.debug("", "onAnimationStart----------------------");

							}

							@Override
							public void onAnimationRepeat(Animation animation) {
								LogUtils.debug("", "onAnimationRepeat----------------------");

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								LogUtils.debug("", "onAnimationEnd----------------------");
								// The view stays invisible while the image downloads, so the
								// placeholder is not shown meanwhile.
								mIvSplash.setVisibility(View.INVISIBLE);
									ImageLoader.getInstance().displayImage(mSplashImage.imgPath, mIvSplash, S_DISPLAY_IMAGE_OPTIONS, new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(String imageUri, View view) {
											LogUtils.debug("", "onLoadingStarted----------------------");

										}

										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
											LogUtils.debug("", "onLoadingFailed----------------------");
											// On failure, any pending end callback is replaced by
											// an immediate one.
											if(mOnLoadingEnd != null){
												mHandler.removeCallbacks(mOnLoadingEnd);
												mHandler.post(mOnLoadingEnd);
											}
										}

										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											LogUtils.debug("", "onLoadingComplete----------------------");
											mIvSplash.setVisibility(View.VISIBLE);
											mIvSplash.clearAnimation();
											Animation animation = AnimationUtils.loadAnimation(MTApplication.getInstance(), R.anim.fade_in);
											mIvSplash.setAnimation(animation);

											// After a successful load, the end is rescheduled 3000
											// ms out, which gives the image that long on screen.
											// The skip button then appears so the wait can be cut
											// short.
											if(mOnLoadingEnd != null){
												mHandler.removeCallbacks(mOnLoadingEnd);
												mHandler.postDelayed(mOnLoadingEnd, 3000);
                                                mBtnSkip.setVisibility(View.VISIBLE);
											}

										}

										@Override
										public void onLoadingCancelled(String imageUri, View view) {
											// A cancelled load also ends loading at once, just
											// like a failure.
											if(mOnLoadingEnd != null){
												mHandler.removeCallbacks(mOnLoadingEnd);
												mHandler.post(mOnLoadingEnd);
											}
										}
									});
							}
						});
						fadeOut.cancel();
				  	}else{
						if(mOnLoadingEnd != null){
							mHandler.post(mOnLoadingEnd);
						}
					}
				}
			}
		}

	}

    /**
     * Replaces a pending delayed end with an immediate one.
     */
    @OnClick(R.id.btn_skip)
    protected void onclickSkip (){
        if(mOnLoadingEnd != null){
            mHandler.removeCallbacks(mOnLoadingEnd);
            mHandler.post(mOnLoadingEnd);
        }
    }

	@OnClick (R.id.iv_splash)
    void onclickSplash(){
		// Reacts only when the splash has a non-empty link. It opens that link in a web page and
		// ends loading at once.
		if(mSplashImage != null && !TextUtils.isEmpty(mSplashImage.url)){
			WebActivity.startMe(getActivity(), null, mSplashImage.url);
			mHandler.removeCallbacks(mOnLoadingEnd);
			mHandler.post(mOnLoadingEnd);
		}
	}
}
