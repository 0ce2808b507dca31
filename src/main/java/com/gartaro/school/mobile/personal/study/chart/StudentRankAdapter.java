/*
 * Backs the comparison Gallery, showing each RankListItem as a portrait and a name and remembering
 * which position RankListProvider last selected. setData replaces the list and select records the
 * position; both call notifyDataSetChanged so the Gallery redraws.
 */
package com.gartaro.school.mobile.personal.study.chart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.gartaro.school.R;
import com.gartaro.school.common.personal.RankListItem;
import com.gartaro.school.common.utils.ImageOptionProvider;

import java.util.ArrayList;

public class StudentRankAdapter extends BaseAdapter {

    private ArrayList<RankListItem> mData;
    private Context context;
    /**
     * Set only by select(); getView never reads it, so it matters only to getSelectedItem.
     */
    private int mSelectedPosition = 0;
    DisplayImageOptions options;

    public StudentRankAdapter(Context context) {
        this.context = context;
        this.options = ImageOptionProvider.getPortraitImageOption();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public RankListItem getItem(int position) {
        // Throws if called before setData, since mData starts null.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_chart_list, parent, false);
            holder = new ViewHolder();
            holder.portrait = (ImageView) convertView.findViewById(R.id.chart_list_potrait);
            holder.name = (TextView) convertView.findViewById(R.id.chart_list_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RankListItem item = getItem(position);
        // The false argument tells the image loader not to check the view's actual size.
        ImageAware imageAware = new ImageViewAware(holder.portrait, false);
        // The item's imageUrl is appended to the server prefix; the average entries carry an empty
        // imageUrl, so they request the bare prefix.
        ImageLoader.getInstance().displayImage("http://app.school-server.example" + item.imageUrl, imageAware, options);
        holder.name.setText(item.name);
        return convertView;
    }

    static class ViewHolder {
        ImageView portrait;
        TextView name;
    }

    public RankListItem getSelectedItem() {
        // nothing to select while the list is empty
        if (mSelectedPosition < 0 || mSelectedPosition >= getCount()) {
            return null;
        }
        return getItem(mSelectedPosition);
    }

    public void select(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public void setData(ArrayList<RankListItem> data) {
        mData = data;
        notifyDataSetChanged();
    }
}
