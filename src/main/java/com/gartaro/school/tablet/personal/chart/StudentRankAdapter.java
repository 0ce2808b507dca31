/*
 * ListView adapter for RankListItems that keeps one highlighted row. setData replaces the rows and
 * select moves the highlight, and both redraw through notifyDataSetChanged. getView reuses row
 * views through a ViewHolder. It paints the selected row white with its indicator shown and the
 * others grey. It shows a rank only for items flagged indexShown and loads each portrait from the
 * server host plus the item's imageUrl.
 */
package com.gartaro.school.tablet.personal.chart;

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
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.common.utils.ImageOptionProvider;

import java.util.ArrayList;

public class StudentRankAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<RankListItem> mData;
	
	DisplayImageOptions options;
	public StudentRankAdapter(Context context) {
		this.context = context;
		options = ImageOptionProvider.getPortraitImageOption();
	}
	
	@Override
	public int getCount() {
		// Before setData has been called, the list shows zero rows.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public RankListItem getItem(int position) {
		// Assumes setData has been called and the position is in range.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Not checked against the data size in select, so getSelectedItem checks the range itself.
	 */
	private int mSelectedPosition = 0;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up once per inflated row and kept in the tag for later binds.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.personal_chart_list, parent, false);
			holder = new ViewHolder();
			holder.portrait = (ImageView) convertView.findViewById(R.id.chart_list_potrait);
			holder.name = (TextView) convertView.findViewById(R.id.chart_list_name);
			holder.rank = (TextView) convertView.findViewById(R.id.chart_list_rank);
			holder.indicator = convertView.findViewById(R.id.chart_list_indicator);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both the background and the indicator are set on every bind, because a reused row still
		// carries the state of the row it last showed.
		if (mSelectedPosition == position) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.indicator.setVisibility(View.VISIBLE);
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.gray_2));
			holder.indicator.setVisibility(View.GONE);
		}
		RankListItem item = getItem(position);
		Debuger.log("", "score:"+position+","+item.ranking);
		if (item.indexShown) {
			context.getResources();
			holder.rank.setVisibility(View.VISIBLE);
			// Stored rankings start at 0, so ranking 0 is shown as "1".
			int ranking = item.ranking + 1;
			holder.rank.setText(""+ranking);
		} else {
			holder.rank.setVisibility(View.GONE);
		}
		
		ImageAware imageAware = new ImageViewAware(holder.portrait,false);
		// Uses the shared portrait display options obtained in the constructor.
		ImageLoader.getInstance().displayImage("http://app.school.example"+item.imageUrl, imageAware, options);
		holder.name.setText(item.name);
		return convertView;
	}

	public RankListItem getSelectedItem() {
		// no item to return when the list is empty or the selection is out of range
		if (mData == null || mSelectedPosition < 0 || mSelectedPosition >= mData.size()) {
			return null;
		}
		return getItem(mSelectedPosition);
	}
	
	static class ViewHolder {
		ImageView portrait;
		TextView name;
		TextView rank;
		View indicator;
	}
	
	/**
	 * Any position is accepted. The list is redrawn so the old and new rows swap their highlight.
	 */
	public void select(int position) {
		mSelectedPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * The list passed in is kept and used as is.
	 */
	public void setData(ArrayList<RankListItem> list) {
		mData = list;
		notifyDataSetChanged();
	}
}
