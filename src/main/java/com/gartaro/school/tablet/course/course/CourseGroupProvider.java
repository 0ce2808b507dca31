/*
 * Draws the course catalogue for one teacher into a root view. Each second-level node of the tree
 * becomes a card with a picture, name, info and purchase button, and the card holds one list per
 * third-level node, each fed by a CourseItemAdapter. Rows picked in a list and purchase clicks go
 * to the listeners that CourseProvider registers. setBoutSet must be called before drawing,
 * because every card looks up its id in the bought set; pay adds an id and redraws the last tree.
 */
package com.gartaro.school.tablet.course.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gartaro.school.R;
import com.gartaro.school.common.course.model.CourseNode;
import com.gartaro.school.common.course.model.CourseNodeTree;
import com.gartaro.school.common.utils.ImageOptionProvider;

import java.util.HashSet;
import java.util.TreeSet;

public class CourseGroupProvider {
	private final String TAG = "CourseGroupProvider";
	private Context mContext;
	private ViewGroup mRootView;
	private CourseNodeTree mTree;
	DisplayImageOptions options;
	private int mScreenWidth;
	private HashSet<Integer> mBoughtSet;

	public CourseGroupProvider(Context context, ViewGroup rootView, int screenWidth) {
		this.mContext = context;
		this.mRootView = rootView;
		this.mScreenWidth = screenWidth;
		options = ImageOptionProvider.getPortraitImageOption();
	}
	
	public void setBoutSet(HashSet<Integer> boutgetSet){
		this.mBoughtSet = boutgetSet;
	}
	
	/**
	 * A paid id makes that card show as bought, and the adapter's hasBought flag then enables all
	 * of its rows.
	 */
	public void pay(int courseNodeId) {
		mBoughtSet.add(courseNodeId);
		onDataUpdate(mTree);
	}

	/**
	 * Only children of the top node that have children of their own get a card; a null tree just
	 * leaves the root view empty.
	 */
	public void onDataUpdate(CourseNodeTree courses) {
		mTree = courses;
		mRootView.removeAllViews();
		if (courses != null) {
			TreeSet<CourseNodeTree> set = courses.children;
			for (CourseNodeTree node : set) {
				if (node.children != null && node.children.size() != 0) {
					mRootView.addView(getCourse(mRootView, node));
				}
			}
		}
	}

	public View getCourse(ViewGroup parent, CourseNodeTree node) {
		View course = LayoutInflater.from(mContext).inflate(
				R.layout.course_list, parent, false);
		course.setTag(node.node.coursenodeId);
		TextView infoTv = (TextView) course.findViewById(R.id.course_list_info);
		TextView nameTv = (TextView) course.findViewById(R.id.course_list_name);
		Button purchaseBtn = (Button) course
				.findViewById(R.id.course_list_purchase);
		ImageView imageView = (ImageView) course
				.findViewById(R.id.course_list_image);
		ViewGroup container = (ViewGroup) course
				.findViewById(R.id.course_list_container);
		final CourseNode item = node.node;
		ImageLoader.getInstance().displayImage(
				"http://app.example" + item.coursenodePic, imageView, options);
		boolean hasBought= mBoughtSet.contains(item.coursenodeId);
		if(hasBought){
			purchaseBtn.setEnabled(false);
			purchaseBtn.setText(R.string.course_unpaid);
		}else{
			// A course counts as free when it is flagged free or when either price is within 0.01
			// of zero. For example, prices 0.005 and 30.0 make it free, so the button is disabled
			// even though one price is not zero.
			boolean isFree = item.coursenodeFree
					|| (Math.abs(item.coursenodeBprice.floatValue()) <= 0.01f)
					|| (Math.abs(item.coursenodeCprice.floatValue()) <= 0.01f);
			if (isFree) {
				purchaseBtn.setEnabled(false);
				purchaseBtn.setText(R.string.course_free);
			} else {
				purchaseBtn.setEnabled(true);
				purchaseBtn.setText(R.string.course_purchase);
			}
		}
		// The listener is attached in every case, but a disabled button does not report clicks, so
		// only purchasable courses reach the purchase listener.
		purchaseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnCoursePurchaseBtnClickedListener != null) {
					mOnCoursePurchaseBtnClickedListener
							.onCoursePurchaseBtnClicked(item);
				}
			}
		});
		infoTv.setText(item.coursenodeInfo);
		nameTv.setText(item.coursenodeName);
		float singleRowWidth = mContext.getResources().getDimension(
				R.dimen.course_list_width);
		TreeSet<CourseNodeTree> children = node.children;
		View scrollView = course.findViewById(R.id.course_list_scroll_view);
		// The scroll area gets one column width per list, capped at the screen width. With a
		// 300-pixel column, 3 lists give 900, and 6 lists on a 1280-pixel screen give 1280 instead
		// of 1800.
		int realWidth = (int) (children.size() * singleRowWidth);
		realWidth = Math.min(realWidth, mScreenWidth);
		ViewGroup.LayoutParams lp = scrollView.getLayoutParams();
		lp.width = realWidth;
		scrollView.setLayoutParams(lp);
		if (children != null) {
			for (CourseNodeTree listnode : children) {
				View view = getCourseList(container, listnode, hasBought, item);
				container.addView(view);
			}
		}
		return course;
	}

	public interface OnCoursePurchaseBtnClickedListener {
		void onCoursePurchaseBtnClicked(CourseNode course);
	}

	public interface OnCourseSelectListener {
		void onCourseSelect(CourseNode course);
	}

	private OnCoursePurchaseBtnClickedListener mOnCoursePurchaseBtnClickedListener;

	public void setOnCoursePurchaseBtnClickedListener(
			OnCoursePurchaseBtnClickedListener l) {
		mOnCoursePurchaseBtnClickedListener = l;
	}

	private View getCourseList(ViewGroup parent, CourseNodeTree node,
			boolean hasBought, CourseNode root) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.course_listview, parent, false);
		TextView name = (TextView) view.findViewById(R.id.course_listview_name);
		name.setText(node.node.coursenodeName);
		ListView listView = (ListView) view
				.findViewById(R.id.course_listview_list);
		// Each list gets its own adapter with the card's bought flag and card node, which the
		// adapter uses to decide which rows are enabled.
		final CourseItemAdapter adapter = new CourseItemAdapter(mContext, node, hasBought, root);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's own node, not the card's, is passed on, so CourseProvider loads that
				// single item.
				if (mOnCourseSelectListener != null) {
					mOnCourseSelectListener.onCourseSelect(adapter
							.getItem(position).node);
				}
			}
		});
		return view;
	}

	private OnCourseSelectListener mOnCourseSelectListener;

	public void setOnCourseSelectListener(OnCourseSelectListener l) {
		this.mOnCourseSelectListener = l;
	}

}
