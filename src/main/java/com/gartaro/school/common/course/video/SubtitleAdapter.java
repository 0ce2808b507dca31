/*
 * Lists subtitle entries for a list view, each row showing the entry's start time as mm:ss or
 * h:mm:ss and its text. The row at the selected index is drawn in the theme color and every other
 * row in white. Callers supply the list with setSubtitles and move the highlight with select,
 * which asks the list to redraw. Rows are recycled through a holder kept in each row view's tag.
 */
package com.gartaro.school.common.course.video;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartaro.school.R;
import com.gartaro.school.common.course.subtitle.Subtitle;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

public class SubtitleAdapter extends BaseAdapter {
	private final String TAG = "subtitleAdapter";
	private ArrayList<Subtitle> mSubtitles;
	private Context mContext;
	private int mColorWhite;
	private int mColorGreen;
	/**
	 * Starts at 0, so the first row is highlighted before any select call; an index outside the
	 * list highlights no row.
	 */
	private int mSelectedIndex = 0;
	/**
	 * Shared buffer behind mFormatter, reused by every stringForTime call instead of allocating a
	 * new string builder per row.
	 */
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;
	
	public SubtitleAdapter(Context context) {
		mContext = context;
		mColorWhite = context.getResources().getColor(R.color.white);
		mColorGreen = context.getResources().getColor(R.color.base_theme);
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
	}
	
	public void select(int index) {
		mSelectedIndex = index;
		notifyDataSetChanged();
	}
	
	/**
	 * Keeps the given list reference as is; unlike select it does not request a redraw.
	 */
	public void setSubtitles(ArrayList<Subtitle> subtitles) {
		mSubtitles = subtitles;
	}

	@Override
	public int getCount() {
		// A list that was never set counts as empty, so the adapter can be attached before
		// subtitles arrive.
		return mSubtitles == null ? 0 : mSubtitles.size();
	}

	@Override
	public Subtitle getItem(int position) {
		return mSubtitles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only when there is no recycled view; otherwise reuses the holder stored in the
		// tag and skips the view lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_subtitle, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Subtitle sub = getItem(position);
		
		// Both branches set the color because a recycled row keeps whatever color it had for its
		// previous position.
		if (position == mSelectedIndex) {
			holder.timeTv.setTextColor(mColorGreen);
			holder.contentTv.setTextColor(mColorGreen);
		} else {
			holder.timeTv.setTextColor(mColorWhite);
			holder.contentTv.setTextColor(mColorWhite);
		}
		
		holder.timeTv.setText(stringForTime(sub.getBeginTime()));
		holder.contentTv.setText(sub.getSrtBody());
		return convertView;
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {
		
		public TextView timeTv;
		public TextView contentTv;
		
		public ViewHolder(View v) {
			super(v);
			timeTv = (TextView) v.findViewById(R.id.sub_time);
			contentTv = (TextView) v.findViewById(R.id.sub_content);
		}

	}
	
	/**
	 * Drops milliseconds and splits the rest into h:m:s; negative times give an empty label. For
	 * example, 3725000 ms is 3725 s, which gives "1:02:05", and 65000 ms gives "01:05".
	 */
	private String stringForTime(long timeMs) {
		        if (timeMs < 0) {
					return "";
				}
		        int totalSeconds = (int) (timeMs / 1000);

		        int seconds = totalSeconds % 60;
		        int minutes = (totalSeconds / 60) % 60;
		        int hours   = totalSeconds / 3600;

		        // Formatter appends to the builder, so it is cleared first or the previous label
		        // would be prefixed.
		        mFormatBuilder.setLength(0);
		        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
		                : mFormatter.format("%02d:%02d", minutes, seconds).toString();

	}
}
