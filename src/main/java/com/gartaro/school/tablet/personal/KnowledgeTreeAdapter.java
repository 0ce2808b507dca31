package com.gartaro.school.tablet.personal;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.gartaro.school.R;
import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.common.utils.Debuger;

import java.util.HashMap;

/**
 * Pager that seems endless and cycles through mCount knowledge-tree pages.
 */
public class KnowledgeTreeAdapter extends PagerAdapter {
    private final String TAG = "tree--KnowledgeTree";
    private Context context;
    private KnowledgeTreeProvider mProvider;
    private int mCount;

    /**
     * Keyed by raw pager position, not by position % mCount. The same holds for mViews.
     */
    private HashMap<Integer,ViewHolder> mViewHolders = new HashMap<Integer,ViewHolder>();

    public static class ViewHolder{
        public TextView textbook;
        public TextView chapter;
        public PieChart leaf;
        public PieChart trunk;
        public View root;
    }

    private HashMap<Integer,View> mViews = new HashMap<Integer,View>();

    public KnowledgeTreeAdapter(Context context,KnowledgeTreeProvider provider) {
        this.context = context;
        mProvider = provider;
    }

    public void setData(KnownodeTree tree){
        // The page count comes from the provider. Zero leaves the pager empty.
        mCount  = mProvider.caculateCount(tree);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are built again after setData, so none keeps showing an earlier tree.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE makes the pager seem endless, and content repeats every mCount
        // positions. With mCount 3, positions 0, 3 and 6 all map to tree index 0.
        return mCount == 0 ? 0 : Integer.MAX_VALUE;
    }

    /**
     * Determines whether a page View is associated with a specific key object as returned by
     * instantiateItem(ViewGroup, int). This method is required for a PagerAdapter to function
     * properly.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Remove a page for the given position. The adapter is responsible
     * for removing the view from its container, although it only must ensure
     * this is done by the time it returns from finishUpdate(ViewGroup).
     *
     * @param container The containing View from which the page will be removed.
     * @param position  The page position to be removed.
     * @param object    The same object that was returned by
     *                  instantiateItem(View, int).
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Debuger.log(TAG, "destroyItem:" + position);
        // The view is found by position, not through object. A page missing from mViews is not
        // removed.
        View view  = mViews.get(position);
        if(view != null){
            container.removeView(view);
            mViews.remove(position);
            mViewHolders.remove(position);
        }
    }

    /**
     * Create the page for the given position. The adapter is responsible for adding the view to
     * the container given here, although it only must ensure this is done by the time it returns
     * from finishUpdate(ViewGroup).
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @return Returns an Object representing the new page. This does not need to be a View, but
     * can be some other container of the page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Debuger.log(TAG, "instantiateItem:" + position);
        View view = LayoutInflater.from(context).inflate(R.layout.personal_knowledge_tree, container, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.leaf = (PieChart)view.findViewById(R.id.personal_know_leaf);
        viewHolder.trunk = (PieChart)view.findViewById(R.id.personal_know_trunk);
        viewHolder.chapter = (TextView)view.findViewById(R.id.personal_know_chapter);
        viewHolder.textbook = (TextView)view.findViewById(R.id.personal_know_textbook);
        viewHolder.root = view.findViewById(R.id.personal_know_chapter_root);
        view.setTag(viewHolder);

        // The provider receives the raw position, not position % mCount.
        mProvider.setupKnowledgeTree(viewHolder,position);
        container.addView(view);
        mViews.put(position, view);
        mViewHolders.put(position, viewHolder);
        return view;
    }

    public ViewHolder getViewHolderAt(int position)
    {
        return mViewHolders.get(position);
    }

    /**
     * Holds a raw pager position. -1 after hideAll means no page is expanded.
     */
    private int selectedItem = 0;

    public void hideAll(){
        // Only the last expanded page is collapsed. After that selectedItem is -1, so further
        // calls find no holder and do nothing.
        ViewHolder viewHolder = mViewHolders.get(selectedItem);
        if(viewHolder != null){
            Debuger.log(TAG, "hideAll:" + selectedItem);
            viewHolder.leaf.setVisibility(View.GONE);
            mProvider.unselect(viewHolder.leaf);
            viewHolder.trunk.setVisibility(View.GONE);
            mProvider.unselect(viewHolder.trunk);
            selectedItem = -1;
        }
    }

    public void expand(int position){
        // Throws ArithmeticException when mCount is 0. Call only after setData has produced pages.
        int treeIndex = position % mCount;
        ViewHolder viewHolder = mViewHolders.get(position);
        if(viewHolder != null){
            Debuger.log(TAG, "expand:" + treeIndex);
            viewHolder.leaf.setVisibility(View.VISIBLE);
            viewHolder.leaf.animateXY(200, 200);
            viewHolder.trunk.setVisibility(View.VISIBLE);
            viewHolder.trunk.animateXY(200, 200);

            mProvider.updateLight(viewHolder,treeIndex);
            // Stores the raw position so it matches the keys of mViewHolders.
            selectedItem = position;
        }
    }

    public void invalidateSelectedItem(){
        Debuger.log("lightttt","2");

        // After hideAll, -1 % mCount is -1 because Java keeps the sign. No holder exists there, so
        // updateLight is skipped. With mCount 0 there are no pages, so no holder either.
        int treeIndex = mCount == 0 ? selectedItem : selectedItem % mCount;
        ViewHolder viewHolder = mViewHolders.get(selectedItem);
        if(viewHolder != null){
            Debuger.log("lightttt","3");
            mProvider.updateLight(viewHolder,treeIndex);
        }
    }

}
