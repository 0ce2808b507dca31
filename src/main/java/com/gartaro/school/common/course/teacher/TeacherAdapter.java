/*
 * Supplies rows for a teacher gallery from a sorted set. Each row loads the teacher's portrait by
 * URL, sets the name and turns the teacher's score into a star rating. The row at the selected
 * position is drawn larger with name and rating visible, while the other rows show only a smaller
 * portrait. setData replaces the set and select moves the highlight, and both redraw the gallery.
 */
package com.gartaro.school.common.course.teacher;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gartaro.school.R;
import com.gartaro.school.common.model.user.Tteacher;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.common.utils.ImageOptionProvider;

import java.util.TreeSet;

public class TeacherAdapter extends BaseAdapter {

    private final String TAG = "TeacherAdapter";

    /**
     * Positions follow the set's iteration order; null until setData, during which getCount
     * reports 0.
     */
    private TreeSet<Tteacher> mData;

    /**
     * Starts at 0, so the first teacher is enlarged before any selection is made.
     */
    private int mSelectedPosition = 0;

    private Context mContext;

    private Resources mResources;

    public TeacherAdapter(Context context) {
        mContext = context;
        mResources = mContext.getResources();
        options = ImageOptionProvider.getPortraitImageOption();
    }

    public void setData(TreeSet<Tteacher> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Tteacher getItem(int position) {
        // Copies the set into an array on each call, so position n is the n-th teacher in set
        // order; position must be below getCount.
        return (Tteacher) mData.toArray()[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows have no distinct ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        // A recycled row reuses the ViewHolder stored in its tag, so views are looked up only once
        // per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_teacher_gallery, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        Tteacher item = getItem(position);


        // teacherPic is used as a path on the app server.
        String url = "http://app.school.example" + item.teacherPic;
        Debuger.log(TAG, "url:"+url);

        ImageLoader.getInstance().displayImage(url, vh.portrait, options);

        vh.name.setText(item.teacherName);

        // A score of 80 becomes 4.0 stars.
        vh.rating.setRating(scoreToRating(item.teacherScore));


        // 修改显示的大小等属性。

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vh.portraitGroup.getLayoutParams();


        // Both branches set visibility, size and margin, because a recycled row still carries the
        // previous row's values.
        if (position == mSelectedPosition) {

            vh.name.setVisibility(View.VISIBLE);
            vh.rating.setVisibility(View.VISIBLE);

            // The float dimension is truncated to whole pixels by the cast.
            lp.width = (int) mResources.getDimension(R.dimen.teacher_portrait_selected);
            lp.height = (int) mResources.getDimension(R.dimen.teacher_portrait_selected);
            lp.leftMargin = (int) mResources.getDimension(R.dimen.teacher_margin_selected);

        } else {
            vh.name.setVisibility(View.GONE);
            vh.rating.setVisibility(View.GONE);

            lp.width = (int) mResources.getDimension(R.dimen.teacher_portrait_unselected);
            lp.height = (int) mResources.getDimension(R.dimen.teacher_portrait_unselected);
            lp.leftMargin = (int) mResources.getDimension(R.dimen.teacher_margin_unselected);
        }

        // Setting the params again is what makes the changed size and margin take effect.
        vh.portraitGroup.setLayoutParams(lp);


        return convertView;
    }

    DisplayImageOptions options;

    public void select(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        @InjectView(R.id.course_teacher_portrait)
        public ImageView portrait;

        @InjectView(R.id.course_teacher_name)
        public TextView name;

        @InjectView(R.id.course_teacher_rating)
        public RatingBar rating;

        @InjectView(R.id.course_teacher_portrait_group)
        public FrameLayout portraitGroup;

        public ViewHolder(View root) {
            ButterKnife.inject(this, root);
        }
    }

    /////////////////////////////////////////////////////////////

    private float scoreToRating(int score) {
        // Divides by 20: 90 gives 4.5.
        return score / 20.0f;
    }

    private int ratingToScore(float rating) {
        // Inverse of scoreToRating, truncating: 3.99 stars gives 79.8, stored as 79.
        return (int) (rating * 20);
    }

}
