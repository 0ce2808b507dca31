/*
 * Shows a question's photo answers as a row of thumbnails, each with a remove icon. The adapter
 * keeps the caller's list rather than a copy, so add and remove change the same list that
 * QsetActivity stores per question in mAnswerImageMap, and those photos are the ones uploaded on
 * submit. GalleryHolder calls setData when the page changes and add after each crop, while the
 * remove icon calls remove directly. A null list is allowed and shows nothing, but add and remove
 * need a list to be set first.
 */
package com.gartaro.school.common.questions.qset;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartaro.school.R;
import com.gartaro.school.common.questions.challenge.QuestionImage;
import com.gartaro.school.common.utils.Debuger;

import java.util.ArrayList;

public class AnswerGalleryAdapter extends RecyclerView.Adapter<AnswerGalleryAdapter.ViewHolder> {
    private static final String TAG = "AnswerGalleryAdapter";
    /**
     * Held by reference; may be null, which getItemCount reports as zero rows.
     */
    private ArrayList<QuestionImage.AnswerImage> mDataset;
    private Context mContext;
    public AnswerGalleryAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<QuestionImage.AnswerImage> data) {
        mDataset = data;
        // A full refresh, because the whole list may have been swapped for another question's list
        // or for null.
        notifyDataSetChanged();
    }

    /**
     * Finds the item by equality rather than by position, so the right row goes even after earlier
     * removals have shifted indexes; an item not in the list is ignored.
     */
    public void remove(QuestionImage.AnswerImage item) {
        int index = mDataset.indexOf(item);
        if (index >= 0) {
            mDataset.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * New photos go to the front, so the latest crop shows first; calling this before setData,
     * while mDataset is null, throws a NullPointerException.
     */
    public void add(QuestionImage.AnswerImage item) {
        mDataset.add(0, item);
        notifyItemInserted(0);
    }

    @Override
    public AnswerGalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {
        Debuger.log(TAG, "onCreateViewHolder:");
        View view = LayoutInflater.from(mContext).inflate(R.layout.add_picture_list, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(AnswerGalleryAdapter.ViewHolder holder, int position) {
        // The click handler captures the item, not the position, because positions change once
        // rows above are removed.
        final QuestionImage.AnswerImage item = mDataset.get(position);
        holder.mImage.setImageBitmap(item.getImage());
        holder.mRemoveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // QsetActivity sets null when the page is not a photo question, which empties the row.
        return mDataset == null ? 0 : mDataset.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImage;
        public ImageView mRemoveIcon;
        private AnswerGalleryAdapter mAdapter;
        public ViewHolder(View v, AnswerGalleryAdapter adapter) {
            super(v);
            mImage = (ImageView) v.findViewById(R.id.add_picture_pic);
            mRemoveIcon = (ImageView) v.findViewById(R.id.add_picture_icon_remove);
            mAdapter = adapter;
        }
    }
}
