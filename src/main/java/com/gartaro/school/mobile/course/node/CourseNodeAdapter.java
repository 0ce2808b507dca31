/*
 * Exposes a course tree to an expandable list on two levels: the root's children are the sections,
 * and their children are the lessons, each found by position. Section rows are expanded as they
 * are drawn. Lesson rows get their colour, enabled state, type icon and divider from the tree and
 * from isEnabled, which the activity also calls before acting on a tap. Row views are reused
 * through holders kept in each view's tag.
 */
package com.gartaro.school.mobile.course.node;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.gartaro.school.R;
import com.gartaro.school.common.course.model.CourseNode;
import com.gartaro.school.common.course.model.CourseNodeTree;
import com.gartaro.school.common.model.source.Tcoursenode;
import com.gartaro.school.common.utils.ImageOptionProvider;

public class CourseNodeAdapter extends BaseExpandableListAdapter {

    private String TAG = "CourseNodeAdapter";

    private ExpandableListView mView;
    private Context mContext;
    /**
     * Root of the tree. getGroupCount returns 0 for a null root; the other lookups read its
     * children directly.
     */
    private CourseNodeTree mNode;
    private boolean mHasBought;

    public CourseNodeAdapter(ExpandableListView view, Context c, CourseNodeTree n, boolean bought) {
        this.mView = view;
        this.mContext = c;
        this.mNode = n;
        this.mHasBought = bought;
        this.configs = ImageOptionProvider.getPortraitImageOption();
    }

    @Override
    public int getGroupCount() {
        return mNode == null ? 0 : mNode.children.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Positions index the children collection's toArray order, so the collection must iterate
        // in the same order on every call for group and child positions to match. Each lookup
        // copies the collection into a new array.
        return ((CourseNodeTree) mNode.children.toArray()[groupPosition]).children.size();
    }

    @Override
    public CourseNodeTree getGroup(int groupPosition) {
        return (CourseNodeTree) mNode.children.toArray()[groupPosition];
    }

    @Override
    public CourseNodeTree getChild(int groupPosition, int childPosition) {
        return (CourseNodeTree) getGroup(groupPosition).children.toArray()[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All ids are 0 and hasStableIds is false, so the list cannot match rows by id across data
        // changes.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;

        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_node_listitem_group, parent, false);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        holder.name.setText(getGroup(groupPosition).node.coursenodeName);

        // Expanding while binding opens each section the first time it is shown, so the list never
        // needs a group click to reveal lessons.
        mView.expandGroup(groupPosition); // 展开课程节点
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_node_listitem_child, parent, false);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        CourseNode node = getChild(groupPosition, childPosition).node; // current tree node
        holder.name.setText(node.coursenodeName);

        // Read lessons that can be opened get noir_55. Every other lesson gets the colours
        // captured from the layout when its holder was made.
        boolean enable = isEnabled(groupPosition, childPosition);
        if (enable && node.isRead) {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.noir_55));
        } else {
            holder.name.setTextColor(holder.color); // a recycled row may show a read item's colour
        }
        // For locked lessons the text view is disabled, so the layout's colour state list shows
        // its disabled colour.
        holder.name.setEnabled(enable);

        // 设置icon
        switch (node.coursenodeType) {

            case Tcoursenode.TYPE_VIDEO: holder.icon.setImageResource(R.drawable.lesson_icon_video); // 播放视频
                break;

            case Tcoursenode.TYPE_PDF: holder.icon.setImageResource(R.drawable.lesson_icon_file); // 浏览文件
                break;

            case Tcoursenode.TYPE_QSET: holder.icon.setImageResource(R.drawable.lesson_icon_work); // 提交作业
                break;

            case Tcoursenode.TYPE_HTML: holder.icon.setImageResource(R.drawable.lesson_icon_file); // 查看参考答案
                break;

            default: holder.icon.setImageResource(R.drawable.lesson_icon_video); // the layout's icon
                break;
        }

        // Hides the divider under the last lesson of a section. With 3 lessons only position 2
        // hides it. Other rows set it visible again because rows are reused.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * A lesson opens if the course was bought, if the root node is free, if either root price is
     * below 0.01 in absolute value, or if the lesson itself is free. Only the free flag is per
     * lesson; both prices come from the root. For example, a root bprice of 0.005 opens every
     * lesson. The price fields are read only when the earlier checks fail, and must then be
     * non-null.
     */
    public boolean isEnabled(int group, int child) {
        CourseNodeTree item = getChild(group, child);
        CourseNode node = item.node;
        return mHasBought || mNode.node.coursenodeFree || (Math.abs(mNode.node.coursenodeBprice.floatValue()) < 0.01f)
                || (Math.abs(mNode.node.coursenodeCprice.floatValue()) < 0.01f)
                || node.coursenodeFree;
    }

    static class GroupHolder {

        @InjectView(R.id.course_group_text) TextView name;

        public GroupHolder(View view) { ButterKnife.inject(this, view); }
    }

    static class ChildHolder {

        @InjectView(R.id.course_item_icon) ImageView icon;
        @InjectView(R.id.course_item_name) TextView name;
        @InjectView(R.id.course_item_line) View line;
        ColorStateList color; // the layout's text colours

        /**
         * The colours are captured after injection, once name is bound, so they are the layout's
         * own.
         */
        public ChildHolder(View view) { ButterKnife.inject(this, view); color = name.getTextColors(); }
    }

    private DisplayImageOptions configs;
}
