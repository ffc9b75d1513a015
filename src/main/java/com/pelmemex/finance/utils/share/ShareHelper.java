/*
 * Shares promotional content through a social share SDK. Title, text and image url live in static
 * fields shared by every caller. setShareContent fills those fields, putting built-in defaults in
 * place of empty values, and it must run before share because the fields start out null. share
 * reads the user's share link from AccountManager and builds one ShareAction whose result goes to
 * shareListener. shareIfInstalled checks that the needed app is installed before calling share.
 */
package com.pelmemex.finance.utils.share;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.core.api.model.UserInfo;
import com.pelmemex.finance.core.session.AccountManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Map;

public class ShareHelper {
    private static String title;
    private static String text;
    private static String imageUrl;
    private static String targetUrl = "";
    /**
     * Only WEIXIN, WEIXIN_CIRCLE, QQ, QZONE and SMS get a toast on error or cancel; other
     * platforms, and every success, show nothing.
     */
    private static UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                Toast.makeText(MTApplication.getInstance(), "微信分享失败", Toast.LENGTH_SHORT).show();
            } else if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                Toast.makeText(MTApplication.getInstance(), "朋友圈分享失败", Toast.LENGTH_SHORT).show();
            } else if (platform.equals(SHARE_MEDIA.QQ)) {
                Toast.makeText(MTApplication.getInstance(), "QQ分享失败", Toast.LENGTH_SHORT).show();
            } else if (platform.equals(SHARE_MEDIA.QZONE)) {
                Toast.makeText(MTApplication.getInstance(), "QQ空间分享失败", Toast.LENGTH_SHORT).show();
            } else if (platform.equals(SHARE_MEDIA.SMS)) {
                Toast.makeText(MTApplication.getInstance(), "短信分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                Toast.makeText(MTApplication.getInstance(), "微信分享取消", Toast.LENGTH_SHORT).show();
            } else if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                Toast.makeText(MTApplication.getInstance(), "朋友圈分享取消", Toast.LENGTH_SHORT).show();
            } else if (platform.equals(SHARE_MEDIA.QQ)) {
                Toast.makeText(MTApplication.getInstance(), "QQ分享取消", Toast.LENGTH_SHORT).show();
            } else if (platform.equals(SHARE_MEDIA.QZONE)) {
                Toast.makeText(MTApplication.getInstance(), "QQ空间分享取消", Toast.LENGTH_SHORT).show();
            } else if (platform.equals(SHARE_MEDIA.SMS)) {
                Toast.makeText(MTApplication.getInstance(), "短信分享取消", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Shows one fixed toast each for authorization success, failure and cancel, whatever the
     * platform.
     */
    private static UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(MTApplication.getInstance(), "Authorize succeed", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(MTApplication.getInstance(), "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(MTApplication.getInstance(), "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Each argument is checked separately with TextUtils.isEmpty, so null or "" falls back to the
     * default while the other arguments keep what was passed. The values stay in place for every
     * later share until the next call.
     */
    public static void setShareContent(String title, String text, String imageUrl) {
        if (TextUtils.isEmpty(title)) {
            ShareHelper.title = "我在用专注银行汇票的理财平台，安全灵活，推荐给你，注册有奖励！";
        } else {
            ShareHelper.title = title;
        }

        if (TextUtils.isEmpty(text)) {
            ShareHelper.text = "示例理财喊你来拿999元现金券，人人有份，更有新手专享高收益项目~";
        } else {
            ShareHelper.text = text;
        }

        if (TextUtils.isEmpty(imageUrl)) {
            ShareHelper.imageUrl = "http://static.example/c_1217/images/planner/share.png";
        } else {
            ShareHelper.imageUrl = imageUrl;
        }
    }

    public static void share(Activity activity, SHARE_MEDIA platform) {
        // The link is fetched on every share, so it follows the current account. With no assets
        // info it becomes "", and the share carries no link.
        UserInfo.UserAssetsInfo userAssetsInfo = AccountManager.getInstance().getUserAssetsInfo();
        if (userAssetsInfo != null) {
            targetUrl = userAssetsInfo.shareLink;
        } else {
            targetUrl = "";
        }

        // The image is built even for SMS, where it is not attached.
        UMImage image = new UMImage(activity, ShareHelper.imageUrl);
        ShareAction action = new ShareAction(activity);
        action.setPlatform(platform);
        action.withTitle(ShareHelper.title);
        action.setCallback(shareListener);
        // SMS gets no media or target url, so the link is appended straight to the text. For
        // example, text "Join" and link "L" send "JoinL" with no separator.
        if (platform.equals(SHARE_MEDIA.SMS)) {
            action.withText(ShareHelper.text + targetUrl);
        } else {
            action.withMedia(image);
            action.withText(ShareHelper.text);
            action.withTargetUrl(ShareHelper.targetUrl);
        }
        action.share();
    }

    public static void shareIfInstalled(Activity activity, SHARE_MEDIA platform) {
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        // Both WEIXIN and WEIXIN_CIRCLE are checked against the WEIXIN app, and QZONE against the
        // QQ app. SMS and any other platform skip the check and go straight to share.
        if ((platform.equals(SHARE_MEDIA.WEIXIN) || platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) && !umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            Toast.makeText(MTApplication.getInstance(), "请先安装微信再分享", Toast.LENGTH_SHORT).show();
        } else if (platform.equals(SHARE_MEDIA.QQ) && !umShareAPI.isInstall(activity, platform)) {
            Toast.makeText(MTApplication.getInstance(), "请先安装QQ再分享", Toast.LENGTH_SHORT).show();
        } else if (platform.equals(SHARE_MEDIA.QZONE) && !umShareAPI.isInstall(activity, SHARE_MEDIA.QQ)) {
            Toast.makeText(MTApplication.getInstance(), "请先安装QQ再分享", Toast.LENGTH_SHORT).show();
        } else {
            share(activity, platform);
        }
    }
}
