/*
 * List adapter for one level of the knowledge tree that leaves the row work to a
 * BaseNodeKnowledgeTreeProvider. The provider gives the row count for the current node, inflates
 * new rows and fills a row's ViewHolder by position. The adapter shows nothing until
 * onSubjectSelected sets a node, and each later call refreshes the list.
 */
package com.gartaro.school.mobile.personal.display.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaro.school.R;
import com.gartaro.school.common.personal.model.KnownodeTree;

/**
 * Rows of one level of the knowledge tree; the provider inflates and fills each row.
 */
public class BaseNodeAdapter extends BaseAdapter {

    private BaseNodeKnowledgeTreeProvider mProvider;
    private KnownodeTree mNode;

    public BaseNodeAdapter(Context context, BaseNodeKnowledgeTreeProvider provider) {
        mProvider = provider;
    }

    public void onSubjectSelected(KnownodeTree node) {
        mNode = node;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero until a node is set, so the provider is never asked to count a null node.
        return mNode == null ? 0 : mProvider.caculateCount(mNode);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A new row has its views looked up once into a ViewHolder kept in the view's tag; a
            // recycled row reuses that holder.
            convertView = mProvider.inflateView(convertView, parent);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        mProvider.setupKnowledgeTree(holder, position);
        return convertView;
    }

    /** The views of a row, and the node it shows. */
    public static class ViewHolder {
        /**
         * Not set by the constructor; it stays null until whoever fills the row assigns it.
         */
        public KnownodeTree node;
        public TextView chapter;
        public TextView rate;
        public TextView defeat;
        public ImageView light;
        public View rateText;
        public View tim;

        public ViewHolder(View v) {
            chapter = (TextView) v.findViewById(R.id.personal_item_chapter);
            rate = (TextView) v.findViewById(R.id.personal_item_rate);
            defeat = (TextView) v.findViewById(R.id.personal_item_defeat);
            light = (ImageView) v.findViewById(R.id.personal_item_light);
            rateText = v.findViewById(R.id.personal_item_rate_text);
            tim = v.findViewById(R.id.personal_item_tim);
        }
    }
}
