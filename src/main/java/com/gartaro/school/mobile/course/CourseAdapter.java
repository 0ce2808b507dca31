/*
 * Feeds one level of a course tree into a list. Each child of the node given to setNode becomes a
 * row showing its name, its picture and a purchase button. The button's label and enabled state
 * come from the bought-id set passed in through setBoutSet and from the node's free flag and
 * prices. Rows are recycled through a ViewHolder kept in the view's tag, and a button tap reaches
 * the listener with that row's CourseNode. Both pay and setNode refresh the list through
 * notifyDataSetChanged.
 */
package com.gartaro.school.mobile.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gartaro.school.R;
import com.gartaro.school.common.course.model.CourseNode;
import com.gartaro.school.common.course.model.CourseNodeTree;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.common.utils.ImageOptionProvider;

import java.util.HashSet;

public class CourseAdapter extends BaseAdapter {
	private final String TAG = "CourseAdapter";

	private Context mContext;
	private CourseNodeTree mNode;

	private HashSet<Integer> mBoughtSet;

	/**
	 * Keeps the caller's own set, so ids later added through pay also appear in the caller's set.
	 * It must be called before the first getView, which reads the set without a null check.
	 */
	public void setBoutSet(HashSet<Integer> set) {
		mBoughtSet = set;
	}

	public void pay(int id) {
		mBoughtSet.add(id);
		notifyDataSetChanged();
	}

	public void setNode(CourseNodeTree node) {
		mNode = node;
		notifyDataSetChanged();
	}

	public CourseAdapter(Context context) {
		this.mContext = context;
		this.options = ImageOptionProvider.getCourseImageOption();
	}

	@Override
	public int getCount() {
		// A null node gives an empty list, so setNode(null) clears the rows.
		return mNode == null ? 0 : mNode.children.size();
	}

	@Override
	public CourseNodeTree getItem(int position) {
		// Copies the children to an array on every call and indexes into it, so row order is the
		// iteration order of the children collection.
		return (CourseNodeTree) mNode.children.toArray()[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder {
		@InjectView(R.id.course_list_image)
		ImageView image;
		@InjectView(R.id.course_list_name)
		TextView name;
		@InjectView(R.id.course_list_purchase)
		Button purchaseBtn;
		@InjectView(R.id.course_list_bought_ind)
		View indicator;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	DisplayImageOptions options;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.course_listitem, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CourseNodeTree course = this.getItem(position);
		final CourseNode item = course.node;

		boolean bought = mBoughtSet.contains(item.coursenodeId);
		// Example: an unbought course with bprice 0.004 and cprice 30 is treated as free, because
		// a price under 0.01 in absolute value on either side disables the button.
		if (!bought) {
			// free courses or courses with a zero price cannot be bought
			if (item.coursenodeFree
					|| Math.abs(item.coursenodeBprice.floatValue()) < 0.01f
					|| Math.abs(item.coursenodeCprice.floatValue()) < 0.01f) {
				holder.purchaseBtn.setEnabled(false);
				holder.purchaseBtn.setText("免费");
			} else {
				holder.purchaseBtn.setEnabled(true);
				holder.purchaseBtn.setText("购买");
			}
		} else {
			holder.purchaseBtn.setEnabled(false);
			holder.purchaseBtn.setText("已购买");
		}

		holder.purchaseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnCoursePurchaseBtnClickedListener != null) {
					mOnCoursePurchaseBtnClickedListener
							.onCoursePurchaseBtnClicked(item);
				}
			}
		});

		holder.name.setText(item.coursenodeName);
		Debuger.log(TAG, "course image:" + item.coursenodeName + ":"
				+ "http://app.coursehost.example" + item.coursenodePic);
		ImageLoader.getInstance().displayImage(
				"http://app.coursehost.example" + item.coursenodePic, holder.image,
				options);
		return convertView;
	}

	/* listener */
	private OnCoursePurchaseBtnClickedListener mOnCoursePurchaseBtnClickedListener;

	public void setOnCoursePurchaseBtnClickedListener(
			OnCoursePurchaseBtnClickedListener l) {
		mOnCoursePurchaseBtnClickedListener = l;
	}

	public interface OnCoursePurchaseBtnClickedListener {
		public void onCoursePurchaseBtnClicked(CourseNode item);
	}
}
