/*
 * Fills a ListView with investment project rows from the list set by setDataList, reusing inflated
 * rows and their ViewHolder through the view tag. getView first writes the name, progress and
 * rate. The project status then decides the text colours, which amount is shown, and whether the
 * amount panel or a status image appears. A productArea of 2 shows a new-project badge.
 * animationProgress is separate from getView: it raises a ProgressBar to a target value by
 * re-posting itself until a 600 ms alpha animation finishes, and it keeps the running animation in
 * a field shared by all calls.
 */
package com.pelmemex.finance.ui.finance.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.model.ProjectsResonse;
import com.pelmemex.finance.setting.KeyConstants;
import com.pelmemex.finance.utils.base.PostUiRunnable;
import com.pelmemex.finance.utils.base.TextFormatUtils;

import java.util.List;

public class ProjectAdapter extends BaseAdapter {

    private static final String TAG = ProjectAdapter.class.getSimpleName();
    /**
     * The animation that animationProgress samples as a clock. It is null only before the first
     * start, which is how the first run gets its extra delay. Starting a new run replaces the
     * animation that any earlier loop still reads.
     */
    Animation mProgressAnimation;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * The list from setDataList, held by reference. When it is null, getCount is 0 and getView
     * returns null.
     */
    private List<ProjectsResonse.Project> projects;

    public ProjectAdapter(Context c) {
        this.mContext = c;
        mLayoutInflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return projects == null ? 0 : projects.size();
    }

    @Override
    public Object getItem(int position) {
        return projects == null ? null : projects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (projects == null) {
            return null;
        }
        final ProjectsResonse.Project item = projects.get(position);
        ViewHolder holder;
        // A null convertView means no recycled row, so a new one is inflated and its holder is
        // stored in the tag. Otherwise the holder comes from the tag, so every view below must be
        // set for each position or values from an earlier project stay visible.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_project, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.itemName.setText(item.productName);
        //默认进度条属性
        holder.progressbar.setProgress((int) item.investSchedule);
        holder.progressValue.setText((int) item.investSchedule + "%");
        // When there is an added rate, the span shows both rates. Otherwise the second setText
        // replaces the first, so the row shows the project_item_rate string built from format2 of
        // annualRate.
        if (item.addAnnualRate > 0) {//加息
            holder.itemRate.setText(TextFormatUtils.AmountSpanFormatter.buildChangeSpan(item.annualRate, item.addAnnualRate, 30, 22, 18));
        } else {//无加息
            holder.itemRate.setText(TextFormatUtils.AmountSpanFormatter.buildPercentSpan(item.annualRate, 30, 18));
            holder.itemRate.setText(Html.fromHtml(mContext.getResources().getString(R.string.project_item_rate, TextFormatUtils.AmountSpanFormatter.format2(item.annualRate))));
        }

        int _PROJECT_STATUS = item.status;//项目状态

        // Both closed statuses force the bar to full, whatever investSchedule says.
        if (_PROJECT_STATUS == KeyConstants.ProjectStatus.FINISHED_INVESTING.getIndex()) {//已售完
            holder.progressbar.setProgress(100);
            holder.progressValue.setText("100%");
        } else if (_PROJECT_STATUS == KeyConstants.ProjectStatus.REPAYING.getIndex()) {//还款中
            holder.progressbar.setProgress(100);
            holder.progressValue.setText("100%");
        }
        //标状态为已售完，还款中时改变字体颜色
        if (_PROJECT_STATUS == KeyConstants.ProjectStatus.FINISHED_INVESTING.getIndex() || _PROJECT_STATUS == KeyConstants.ProjectStatus.REPAYING.getIndex()) {
            // Closed projects are greyed out and show the total amount. Open projects show
            // surplusAmount, so amount 100000 with surplusAmount 25000 shows 25000 while open and
            // 100000 once sold out. Both values are truncated to int before formatting.
            holder.itemRate.setTextColor(mContext.getResources().getColor(R.color.app_text_gray));
            holder.itemTerm.setTextColor(mContext.getResources().getColor(R.color.app_text_gray));
            holder.itemAmount.setTextColor(mContext.getResources().getColor(R.color.app_text_gray));
            holder.itemAmount.setText(TextFormatUtils.NumberFormatUtils.formatCount((int) item.amount));
            holder.itemTerm.setText(item.deadline + "");
        } else {
            holder.itemRate.setTextColor(mContext.getResources().getColor(R.color.ui_E));
            holder.itemTerm.setTextColor(mContext.getResources().getColor(R.color.ui_B));
            holder.itemAmount.setTextColor(mContext.getResources().getColor(R.color.app_text));
            holder.itemAmount.setText(TextFormatUtils.NumberFormatUtils.formatCount((int) item.surplusAmount));
            holder.progressbar.setProgress((int) item.investSchedule);
            holder.progressValue.setText((int) item.investSchedule + "%");
            holder.itemTerm.setText(item.deadline + "");
        }

        // INVISIBLE keeps the badge's space in the layout, so the row's alignment is the same
        // whether or not the badge is shown.
        if (item.productArea == 2) {//如果是新手标，显示新图标
            holder.ivNewProject.setVisibility(View.VISIBLE);
        } else {
            holder.ivNewProject.setVisibility(View.INVISIBLE);
        }

        //显示正在还款和已售罄图标
        if (_PROJECT_STATUS == KeyConstants.ProjectStatus.FINISHED_INVESTING.getIndex()) {//已售罄
            // Closed statuses hide the amount panel with GONE and show the matching status image.
            // Every other status shows the panel again and hides the image, which recycled rows
            // depend on.
            holder.llAmountPlane.setVisibility(View.GONE);
            holder.ivNOProject.setVisibility(View.VISIBLE);
            holder.ivNOProject.setImageResource(R.drawable.item_project_shouqi);
        } else if (_PROJECT_STATUS == KeyConstants.ProjectStatus.REPAYING.getIndex()) {//还款中
            holder.llAmountPlane.setVisibility(View.GONE);
            holder.ivNOProject.setVisibility(View.VISIBLE);
            holder.ivNOProject.setImageResource(R.drawable.item_project_huankuanzhong);
        } else {
            holder.llAmountPlane.setVisibility(View.VISIBLE);
            holder.ivNOProject.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Appends to the list passed to setDataList, so that list must be non-null. The caller's list
     * grows too, and the adapter is not notified here.
     */
    public void addMore(List<ProjectsResonse.Project> more) {
        projects.addAll(more);
    }

    //进度条动画，每帧按动画透明度推进进度直到完成
    public void animationProgress(final Context context, boolean isStart, final int pro, final ProgressBar progressBar) {
        // Each call creates a Handler on the calling thread's looper, so this must run on a thread
        // that has one, normally the UI thread.
        Handler handler = new Handler();
        // Passing true builds a fresh 0-to-1 alpha animation that is used only as a clock. Passing
        // false continues the stored one, so the first call must pass true or mProgressAnimation
        // is still null.
        if (isStart) {
            Animation animation = new AlphaAnimation(0.0F, 1.0F);
            animation.setDuration(600L);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
            if (mProgressAnimation == null) {//首次播放时延迟开始
                animation.setStartOffset(400L);
            }
            mProgressAnimation = animation;
        }
        Transformation transformation = new Transformation();
        // Samples the animation at the current time. With pro 80 and alpha 0.5, the bar shows 40.
        // While the 400 ms start offset is still running, alpha stays 0.
        mProgressAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
        float alpha = transformation.getAlpha();
        progressBar.setProgress((int) (pro * alpha));
        // Re-posts itself until alpha reaches 1, advancing one step per pass of the message queue.
        // The last pass sets the bar to the full pro value.
        if (alpha < 1.0F) {
            handler.post(new PostUiRunnable(context) {
                @Override
                public void postRun() {
                    ProjectAdapter.this.animationProgress(context, false, pro, progressBar);
                }
            });
        }
    }

    /**
     * Row views bound by id when the holder is constructed. All nine ids must exist in
     * item_project.
     */
    static class ViewHolder {
        @InjectView(R.id.item_tv_name)
        TextView itemName;
        @InjectView(R.id.item_tv_rate)
        TextView itemRate;
        @InjectView(R.id.item_tv_term)
        TextView itemTerm;
        @InjectView(R.id.item_tv_amount)
        TextView itemAmount;
        @InjectView(R.id.progressbar_investment)
        ProgressBar progressbar;
        @InjectView(R.id.tv_progress_value)
        TextView progressValue;
        @InjectView(R.id.llAmountPlane)
        LinearLayout llAmountPlane;
        @InjectView(R.id.ivNOProject)
        ImageView ivNOProject;
        @InjectView(R.id.ivNewProject)
        ImageView ivNewProject;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }

    /**
     * Replaces the list by reference without copying it. Passing null makes the adapter show no
     * rows.
     */
    public void setDataList(List<ProjectsResonse.Project> dataList) {
        projects = dataList;
    }

}
