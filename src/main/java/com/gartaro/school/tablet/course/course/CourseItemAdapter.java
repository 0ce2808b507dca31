/*
 * Feeds one list of lesson rows, the children of a single course node, to a ListView. Each row
 * shows the lesson name and an icon chosen by its type. isEnabled uses the bought flag and the
 * whole course's prices to decide whether a row may be clicked; a disabled row gets the layout's
 * text colours and a disabled name.
 */
package com.gartaro.school.tablet.course.course;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gartaro.school.R;
import com.gartaro.school.common.course.model.CourseNode;
import com.gartaro.school.common.course.model.CourseNodeTree;
import com.gartaro.school.common.model.source.Tcoursenode;
import com.gartaro.school.common.utils.Debuger;

public class CourseItemAdapter extends BaseAdapter {
	private final String TAG = "CourseItemAdapter";
	private Context mContext;
	private boolean mHasBought;
	private CourseNodeTree mData;
	private CourseNode mRoot;

	public CourseItemAdapter(Context context, CourseNodeTree data,
			boolean hasBought, CourseNode root) {
		this.mContext = context;
		this.mHasBought = hasBought;
		this.mData = data;
		this.mRoot = root;
	}

	@Override
	public int getCount() {
		return mData != null && mData.children != null ? mData.children.size()
				: 0;
	}

	@Override
	public CourseNodeTree getItem(int position) {
		// The children set is copied to an array on every call and indexed in the set's iteration
		// order, so positions follow that order.
		return (CourseNodeTree) mData.children.toArray()[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers must go by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row keeps its holder in the view's tag, so the view lookups and the colour
		// capture run only once per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.course_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CourseNodeTree tree = getItem(position);
		CourseNode node = tree.node;
		holder.name.setText(node.coursenodeName);
		boolean enable = isEnabled(position);
		// Read lessons are greyed with noir_55 only while they are clickable; otherwise the
		// colours captured from the layout are put back.
		if (enable && node.isRead) {
			holder.name.setTextColor(mContext.getResources().getColor(
					R.color.noir_55));
		} else {
			holder.name.setTextColor(holder.color); // a recycled row may show a read item's colour
		}
		holder.name.setEnabled(enable);
		switch (node.coursenodeType) {
		case Tcoursenode.TYPE_VIDEO:
			holder.icon.setImageResource(R.drawable.icon_lesson_video);
			break;
		case Tcoursenode.TYPE_PDF:
			holder.icon.setImageResource(R.drawable.icon_lesson_doc);
			break;
		case Tcoursenode.TYPE_QSET:
			holder.icon.setImageResource(R.drawable.icon_lesson_quiz);
			break;
		case Tcoursenode.TYPE_HTML:
			holder.icon.setImageResource(R.drawable.icon_lesson_doc);
			break;
		default:
			holder.icon.setImageResource(R.drawable.icon_lesson_video); // the layout's icon
			break;
		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		CourseNodeTree tree = getItem(position);
		CourseNode node = tree.node;
		// When the course is not bought, a row is enabled if the course is flagged free, if either
		// course price is under 0.01, or if the lesson itself is free. For example, a course
		// priced 20.0/20.0 makes only its free lessons clickable.
		if (!mHasBought) {
			Debuger.log(TAG, "course price:"+mData.node.coursenodeName + "," + mData.node.coursenodeBprice + ","
					+ mData.node.coursenodeCprice);
			boolean enable = mRoot.coursenodeFree
					|| (Math.abs(mRoot.coursenodeBprice.floatValue()) < 0.01f)
					|| (Math.abs(mRoot.coursenodeCprice.floatValue()) < 0.01f)
					|| node.coursenodeFree;
			return enable;
		}
		return true;
	}

	static class ViewHolder {
		@InjectView(R.id.course_item_name)
		public TextView name;
		@InjectView(R.id.course_item_icon)
		public ImageView icon;
		public ColorStateList color; // the layout's text colours

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
			// These are read before getView ever recolours the name, so restoring them undoes the
			// noir_55 tint.
			color = name.getTextColors();
		}
	}

}
