/*
 * Expandable list adapter over two levels of the knowledge tree: the root's children are the
 * groups, and their children are the rows. setNode swaps the root, refreshes the list and expands
 * every group. Group headers are plain platform text rows. Child rows use
 * BaseNodeAdapter.ViewHolder and are inflated and filled by the ChapterKnowledgeTreeProvider.
 * Nothing is shown until setNode is called.
 */
package com.gartaro.school.mobile.personal.display.chapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.mobile.personal.display.base.BaseNodeAdapter;

/**
 * Textbooks of a subject as groups, their chapters as children; all groups stay expanded.
 */
public class ChapterAdaper extends BaseExpandableListAdapter {

    /**
     * Kept so setNode can expand the groups of the list this adapter feeds.
     */
    private ExpandableListView mView;
    private Context mContext;
    private ChapterKnowledgeTreeProvider mProvider;
    private KnownodeTree mNode;

    public ChapterAdaper(ExpandableListView view, Context context, ChapterKnowledgeTreeProvider provider) {
        mView = view;
        mContext = context;
        mProvider = provider;
    }

    public void setNode(KnownodeTree root) {
        mNode = root;
        notifyDataSetChanged();
        // Expanded after notifyDataSetChanged so the loop runs over the new root's group count; a
        // root with 2 textbooks expands groups 0 and 1.
        for (int i = 0; i < getGroupCount(); i++) {
            mView.expandGroup(i);
        }
    }

    @Override
    public int getGroupCount() {
        return mNode == null ? 0 : mNode.children.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Needs mNode to be set; the list only asks for groups below getGroupCount, which is 0
        // while mNode is null.
        return getGroup(groupPosition).children.size();
    }

    @Override
    public KnownodeTree getGroup(int groupPosition) {
        return mNode.children.get(groupPosition);
    }

    @Override
    public KnownodeTree getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of this platform layout is a TextView, which is why the next line can cast
            // the row itself.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getGroup(groupPosition).node.knownodeName);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        BaseNodeAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = mProvider.inflateView(convertView, parent);
            holder = new BaseNodeAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseNodeAdapter.ViewHolder) convertView.getTag();
        }
        // The provider gets both positions: group 1, child 4 is the fifth chapter of the second
        // textbook.
        mProvider.setupKnowledgeTree(holder, groupPosition, childPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
