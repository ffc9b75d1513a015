/*
 * Collects notification settings through chained setters, each returning this, and turns them into
 * a Notification in build. Above API level 10, build passes the stored values to a
 * NotificationCompat.Builder. On older levels it fills a custom RemoteViews layout by hand
 * instead. Unset fields keep their Java defaults of 0, false or null. Each build call makes a new
 * Notification from the current values, so showing new progress means calling setProgress and then
 * build again.
 */
package com.pelmemex.finance.widgets;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.pelmemex.finance.R;
import com.pelmemex.finance.utils.base.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationTool {

    private static final String TAG = NotificationTool.class.getSimpleName();

    private int smallIcon;

    private Context context;

    private PendingIntent contentIntent;

    private CharSequence ticker;

    private CharSequence title;

    private CharSequence text;

    /**
     * Epoch milliseconds; given to setWhen, and formatted as the shown time on the old path.
     */
    private long when;

    private int progress;

    /**
     * On the old path, 0 means there is no progress bar, and the text line is shown instead.
     */
    private int progressMax;

    private boolean indeterminate;

    /**
     * Only the NotificationCompat path shows this. The old layout's info view shows the formatted
     * time instead.
     */
    private CharSequence info;

    private boolean ongoing;

    private int number;

    private boolean autoCancel;

    private boolean onlyAlertOnce;

    public NotificationTool(Context context) {
        super();
        this.context = context;
    }

    public boolean isAutoCancel() {
        return autoCancel;
    }

    public NotificationTool setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    public CharSequence getTicker() {
        return ticker;
    }

    public NotificationTool setTicker(CharSequence ticker) {
        this.ticker = ticker;
        return this;
    }

    public CharSequence getText() {
        return text;
    }

    public NotificationTool setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public CharSequence getInfo() {
        return info;
    }

    public NotificationTool setInfo(CharSequence info) {
        this.info = info;
        return this;
    }

    public CharSequence getTitle() {
        return title;
    }

    public NotificationTool setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    public NotificationTool setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    /**
     * 更新进度时只在第一次提示（声音/震动）
     */
    public NotificationTool setOnlyAlertOnce(boolean onlyAlertOnce) {
        this.onlyAlertOnce = onlyAlertOnce;
        return this;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public NotificationTool setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public int getNumber() {
        return number;
    }

    public NotificationTool setNumber(int number) {
        this.number = number;
        return this;
    }

    public long getWhen() {
        return when;
    }

    public NotificationTool setWhen(long when) {
        this.when = when;
        return this;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * The maximum comes first, then the current value, the same order as
     * NotificationCompat.Builder.setProgress. For example, setProgress(100, 40, false) shows 40
     * out of 100.
     */
    public NotificationTool setProgress(int progressMax, int progress,
            boolean indeterminate) {
        this.progress = progress;
        this.progressMax = progressMax;
        this.indeterminate = indeterminate;
        return this;
    }

    public boolean isOngoing() {
        return ongoing;
    }

    public NotificationTool setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
        return this;
    }

    public Notification build() {

        Notification mNotification = null;
        // SDK_INT above 10 means API level 11 and later use the compat builder.
        if (Build.VERSION.SDK_INT > 10) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setAutoCancel(autoCancel)
                    .setTicker(ticker)
                    .setContentTitle(title)
                    .setContentInfo(info)
                    .setContentText(text)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(smallIcon)
                    .setWhen(when)
                    .setOngoing(ongoing)
                    .setOnlyAlertOnce(onlyAlertOnce)
                    .setProgress(progressMax, progress, indeterminate);

            mNotification = mBuilder.build();

        } else {
            mNotification = new Notification(smallIcon, ticker, when);
            // The flags are assigned, not OR-ed. On this path the notification always carries
            // FLAG_AUTO_CANCEL alone, whatever autoCancel and ongoing hold.
            mNotification.flags = Notification.FLAG_AUTO_CANCEL;
            mNotification.contentView = new RemoteViews(context.getPackageName(),
                    R.layout.notification_status_bar_latest_event_content);
            // The layout's icon is fixed to the launcher drawable. smallIcon is only passed to the
            // Notification constructor.
            mNotification.contentView.setImageViewResource(R.id.icon,
                    R.drawable.ic_launcher);
            mNotification.contentView.setTextViewText(R.id.title, title);
            mNotification.contentView.setTextViewText(R.id.text, text);
            // 24-hour hours and minutes in the device's default time zone. For example, when = 0
            // shows 00:00 only on a UTC device.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            String strTime = simpleDateFormat.format(new Date(when));
            mNotification.contentView.setTextViewText(R.id.info, strTime);
            LogUtils.debug(TAG, "max:" + progressMax + "progress:" + progress);
            mNotification.contentView.setProgressBar(R.id.progressbar,
                    progressMax, progress, indeterminate);
            mNotification.contentIntent = contentIntent;
            // Progress bar and text share one slot. With progressMax 0 the text shows; otherwise
            // the bar replaces it, so setProgress(100, 40, false) hides the text and shows the bar
            // at 40 of 100.
            if (progressMax == 0) {
                mNotification.contentView.setViewVisibility(R.id.progressbar,
                        View.GONE);
                mNotification.contentView.setViewVisibility(R.id.text,
                        View.VISIBLE);
            } else {
                mNotification.contentView.setViewVisibility(R.id.progressbar,
                        View.VISIBLE);
                mNotification.contentView.setViewVisibility(R.id.text,
                        View.GONE);
            }
        }

        return mNotification;
    }

}
