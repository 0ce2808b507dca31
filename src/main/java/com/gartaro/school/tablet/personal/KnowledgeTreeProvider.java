/*
 * Drives a swipeable pager of chapters for one subject, where each page shows a chapter circle, a
 * trunk pie chart with one slice per child of the chapter and a leaf pie chart with one slice per
 * grandchild. onSubjectSelected installs a fresh adapter, which calls setupKnowledgeTree for each
 * page; pager swipes, chapter taps and slice taps all end in onKnownodeSelected, which updates the
 * label and notifies the listener. View tags hold the KnownodeTree of a circle, and chart tags
 * hold the index of the selected slice. Colors come from the base class's selected and unselected
 * light maps, keyed by knownode id. initView must run before onSubjectSelected, since the latter
 * uses the pager that initView finds.
 */
package com.gartaro.school.tablet.personal;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.gartaro.school.R;
import com.gartaro.school.common.SelectionPref;
import com.gartaro.school.common.personal.BaseKnowledgeTreeProvider;
import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.common.preceding.signin.LoginResult;
import com.gartaro.school.common.utils.Debuger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class KnowledgeTreeProvider extends BaseKnowledgeTreeProvider {

    private final String TAG = "HttpRe-KnowProvider";

    private ViewPager mTreeView;

    private KnowledgeTreeAdapter mTreeAdapter;

    /**
     * Each chart's first slice takes this many degrees and is drawn transparent, which leaves 270°
     * for the node slices.
     */
    private static final float TRANSPARENT_ANGLE = 90f;

    /**
     * Chapter count from caculateCount; pager positions are reduced modulo this value to get a
     * chapter index.
     */
    private int mCount;

    private View mChartRadio;

    /**
     * Raw pager position of the current page, not a chapter index.
     */
    private int mPageSelected = 0;

    private TextView mNodeTextView;

    private SelectionPref mSelectionPref;

    /**
     * Maps a light color to the chapter circle drawable for that color; colors with no entry fall
     * back to the empty drawables.
     */
    private HashMap<Integer, Integer> mChapterBcg = new HashMap<>();
    /**
     * Knownode id to slice index within its chart, starting at 1 because slice 0 is the
     * transparent gap. Every setData call adds to it and nothing clears it, so a later chart
     * overwrites an id's earlier entry.
     */
    private HashMap<Integer, Integer> mKnownodeIdMapIndex = new HashMap<>();

    private OnKnowledgeSelectedListener mOnKnowledgeSelectedListener;

    @Override
    public void init(Context context, LoginResult info) {
        super.init(context, info);
        // Persists the pager position per subject; onSubjectSelected reads it back.
        mSelectionPref = new SelectionPref(context);
        // Each color gets a strong drawable for the selected state and a light one for the
        // unselected state.
        mChapterBcg.put(mColorRed, R.drawable.circle_zhang_red);
        mChapterBcg.put(mColorRedNotSelected, R.drawable.circle_zhang_red_light);

        mChapterBcg.put(mColorGreen, R.drawable.circle_zhang_green);
        mChapterBcg.put(mColorGreenNotSelected, R.drawable.circle_zhang_green_light);

        mChapterBcg.put(mColorYellow, R.drawable.circle_zhang_yellow);
        mChapterBcg.put(mColorYellowNotSelected, R.drawable.circle_zhang_yellow_light);

        mChapterBcg.put(mColorGray, R.drawable.circle_zhang_empty_selected);
        mChapterBcg.put(mColorGrayNotSelected, R.drawable.circle_zhang_empty);
    }
    @Override
    protected void onLightUpdated() {
        Log.d(TAG, "onLightUpdate");
        // Relies on mTreeAdapter, which initView creates.
        mTreeAdapter.invalidateSelectedItem();
    }

    public void initView(View view) {
        mChartRadio = view.findViewById(R.id.personal_paid_chart);
        mNodeTextView = (TextView) view.findViewById(R.id.personal_knownode_text);
        mTreeView = (ViewPager) view.findViewById(R.id.personal_know_tree);
        mTreeAdapter = new KnowledgeTreeAdapter(mContext, this);
        inintTreeView();
    }

    private void inintTreeView() {
        mTreeView.setAdapter(mTreeAdapter);
        // Keeps two pages on each side alive so neighbouring chapters stay built while visible.
        mTreeView.setOffscreenPageLimit(2);
        // The negative margin, twice the dimension, pulls adjacent pages inward so they overlap
        // the current one.
        int margin = (int) (-2 * mContext.getResources().getDimension(R.dimen.personal_knowledge_tree_margin));
        mTreeView.setPageMargin(margin);
        mTreeView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The raw position is stored so that a restore returns to the same page, not only
                // the same chapter.
                mPageSelected = position;
                mSelectionPref.setChapterPosition(mSubjectId, position);
                // For example, with mCount 7, position 10003 gives chapter 0 and 10004 gives
                // chapter 1.
                int chapterIndex = position % mCount;
                KnownodeTree chapterTree = getChapter(chapterIndex);
                Debuger.log(TAG, "select chapter:" + chapterTree.node.knownodeId);
                onKnownodeSelected(chapterTree);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Debuger.log(TAG, "onPageScrollStateChanged:" + state);
                // 开始滑动，隐藏所有,包括root
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Once dragging starts, subtrees on every page are hidden and the current
                    // page's selection is cleared before it leaves; when the pager settles, the
                    // newly selected page is expanded.
                    mTreeAdapter.hideAll();
                    unselectAll();
                }else if (state == ViewPager.SCROLL_STATE_IDLE){
                    // 滑动完成，展开当前子树。
                    mTreeAdapter.expand(mPageSelected);
                }
            }
        });
    }

    private void unselectAll() {
        // Works on the holder of the page last reported by onPageSelected and restores the
        // unselected colors on both charts and the chapter circle.
        KnowledgeTreeAdapter.ViewHolder holder = mTreeAdapter.getViewHolderAt(mPageSelected);
        unselect(holder.leaf);
        unselect(holder.trunk);
        unselect(holder.root);
    }

    /**
     * Called with a page's holder and raw position. Both charts are styled, then the root is
     * filled, and slices are built only if a chapter was found.
     */
    public void setupKnowledgeTree(final KnowledgeTreeAdapter.ViewHolder holder, final int position) {
        setupChart(holder.leaf);
        setupChart(holder.trunk);
        KnownodeTree chapter = setRoot(holder, position);
        if (chapter != null) {
            setLeaves(holder, chapter);
        }
        // The chapter text view gets the node as its tag, even when it is null.
        holder.chapter.setTag(chapter);
    }

    private void setLeaves(KnowledgeTreeAdapter.ViewHolder holder, KnownodeTree chapter) {
        int amount = 0;
        ArrayList<KnownodeTree> trunks = chapter.children;
        // Sorts in place, so the chapter's own children list is reordered for every holder of this
        // tree.
        Collections.sort(trunks);
        int trunkSize = trunks.size();
        Debuger.log(TAG, "trunks size:" + trunkSize);
        int[] trunkVals = new int[trunkSize];
        ArrayList<KnownodeTree> trunkKnowledgeNodes = new ArrayList<>();
        ArrayList<KnownodeTree> leafKnowledgeNodes = new ArrayList<>();
        for (int i = 0; i < trunkSize; i++) {
            KnownodeTree trunk = trunks.get(i);
            ArrayList<KnownodeTree> leaf = trunk.children;
            // A trunk with null children keeps the value 0, so it still gets a zero-width slice
            // and its node.
            if (leaf != null) {
                Collections.sort(leaf);
                amount += leaf.size();
                Debuger.log(TAG, "leafs size" + i + ":" + leaf.size());
                trunkVals[i] = leaf.size();
                for (KnownodeTree l : leaf) {
                    leafKnowledgeNodes.add(l);
                }
            }
            trunkKnowledgeNodes.add(trunk);
        }
        // Leaves are appended in trunk order and each leaf weighs 1, so each trunk's arc spans
        // exactly its own leaves' arcs. For example, trunks with 1 and 3 leaves (amount 4) get
        // 67.5° and 202.5°, each leaf gets 67.5°, and the first trunk lines up with the first
        // leaf.
        setData(holder, holder.trunk, trunkVals, amount, trunkKnowledgeNodes);
        Debuger.log(TAG, "leafs amount:" + amount);
        int[] leafVals = new int[amount];
        for (int i = 0; i < amount; i++) {
            leafVals[i] = 1;
        }
        setData(holder, holder.leaf, leafVals, amount, leafKnowledgeNodes);
    }

    /**
     * Slice 0 is the transparent gap with no node; slice i+1 carries values[i] and has
     * knowledgeNodes.get(i) as its entry data. The color list is built in the same order, so a
     * color index equals a slice index.
     */
    private void setData(KnowledgeTreeAdapter.ViewHolder holder, final PieChart chart, int[] values, float amount, ArrayList<KnownodeTree> knowledgeNodes) {
        int count = values.length + 1;
        ArrayList<Entry> yVals = new ArrayList<>();
        yVals.add(new Entry(TRANSPARENT_ANGLE, 0));
        for (int i = 0; i < values.length; i++) {
            // Scales values into 270°. For example, trunks with 2 and 1 leaves (amount 3) get 180°
            // and 90°, and each leaf gets 90°. With no leaves at all (amount 0) every slice is 0.
            float val = amount == 0 ? 0 : values[i] * (360 - TRANSPARENT_ANGLE) / amount;
            Entry entry = new Entry(val, i + 1);
            KnownodeTree node = knowledgeNodes.get(i);
            entry.setData(node);
            yVals.add(entry);
            // Records the slice index so that selection and relighting can find a node's slice by
            // id.
            mKnownodeIdMapIndex.put(node.node.knownodeId, i + 1);
        }

        ArrayList<String> xVals = new ArrayList<>();

        // The x labels are just "0" to "count-1", one for each slice including the gap.
        for (int i = 0; i < count; i++) {
            xVals.add(i + "");
        }
        PieDataSet dataSet = new PieDataSet(yVals, "");
        List<Integer> colors = getKnowledgeLightColors(knowledgeNodes);
        dataSet.setColors(colors);
        // A zero shift keeps a selected slice in place, so selection is shown by color alone.
        dataSet.setSelectionShift(0f);
        dataSet.setSliceSpace(1f);
        PieData data = new PieData(xVals, dataSet);
        // 是否显示数值
        data.setDrawValues(false);

        chart.setData(data);
        // Clears any highlight left over from the chart's previous data.
        chart.highlightValues(null);
        chart.invalidate();
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // The transparent slice carries no node, so tapping the gap only logs.
                KnownodeTree node = (KnownodeTree) e.getData();
                if (node == null) {
                    Debuger.log(TAG, "select empty");
                } else {
                    // getXIndex matches the slice position because entries were created with index
                    // i+1.
                    setSelect(chart, e.getXIndex(), node);
                    setRelatedChart(holder, node, chart);
                    Debuger.log(TAG, "select node:" + node.node.knownodeId);
                    onKnownodeSelected(node);
                }
            }

            @Override
            public void onNothingSelected() {
                Debuger.log(TAG, "onNothingSelected");
            }

            // Clears the previous selection on this chart, stores the new index in the chart tag,
            // then paints the node's selected color, or gray when it has none.
            private void setSelect(PieChart chart, int index, KnownodeTree node) {
                unselect(chart);
                chart.setTag(index);
                List<Integer> colors = chart.getData().getDataSet().getColors();
                if (node == null) {
                    Debuger.log(TAG, "node null on select. index " + index);
                } else {
                    Object obj = mSelectedKnowledgeLight.get(node.node.knownodeId);
                    if (obj != null) {
                        int color = (int) obj;
                        colors.set(index, color);
                    } else {
                        colors.set(index, mColorGray);
                    }
                    chart.invalidate();
                }
            }

            // Tapping a leaf also selects its parent's slice in the trunk chart, and tapping a
            // trunk clears the leaf chart. In both cases the chapter circle is deselected.
            private void setRelatedChart(KnowledgeTreeAdapter.ViewHolder holder, KnownodeTree node, PieChart chart) {
                if (chart == holder.leaf) {
                    // 同时设置树干
                    KnownodeTree parent = findParent(mNodeRoot, node.node.knownodeId);
                    // The parent's slice index comes from the id map that setData filled.
                    int parentIndex = mKnownodeIdMapIndex.get(parent.node.knownodeId);
                    setSelect(holder.trunk, parentIndex, parent);
                    holder.trunk.invalidate();

                } else if (chart == holder.trunk) {
                    // 取消选中叶子
                    unselect(holder.leaf);
                }
                unselect(holder.root);

            }

        });
    }

    /**
     * Shared styling for both charts. The -45° rotation places the transparent 90° first slice
     * from -45° to 45°, so the gap is centered on the chart's zero-angle direction.
     */
    private void setupChart(PieChart chart) {
        chart.setDescription("");
        chart.setHighlightEnabled(true);
        // no center text
        chart.setDrawCenterText(false);
        // no hole
        chart.setDrawHoleEnabled(false);
        chart.setRotationAngle(-45f);
        // disable rotatable
        chart.setRotationEnabled(false);
        // 小标，未用。
        chart.setDrawSliceText(false);
        Legend l = chart.getLegend();
        l.setEnabled(false);
    }

    /**
     * Returns one color per slice, parallel to the entries: transparent for the gap, then each
     * node's unselected light, or light gray when it has none.
     */
    private List<Integer> getKnowledgeLightColors(ArrayList<KnownodeTree> knowledgeNodes) {
        List<Integer> colors = new ArrayList<>();
        // 90度扇角
        colors.add(Color.TRANSPARENT);
        for (KnownodeTree node : knowledgeNodes) {
            Object color = mUnSelectedKnowledgeLight.get(node.node.knownodeId);
            if (color != null) {
                colors.add((int) color);
            } else {
                colors.add(mColorGrayNotSelected);
            }
        }
        return colors;
    }

    /**
     * The chapter circle is relit on every call, but the charts only on the first call for a given
     * index, as tracked in mUpdatedIndex. Calling twice with index 3 relights the charts once.
     */
    public void updateLight(KnowledgeTreeAdapter.ViewHolder holder, int index) {
        Log.d(TAG, "mUpdatedIndex size:" + mUpdatedIndex.size());
        updateSelectedLight(holder.root);
        if (!mUpdatedIndex.contains(index)) {
            Debuger.log("lightttt", "4");
            updateUnselectedLight(holder.leaf);
            updateUnselectedLight(holder.trunk);
            mUpdatedIndex.add(index);
        }
    }

    /**
     * Unlike select, a circle with no tag still gets the empty selected background.
     */
    private void updateSelectedLight(View chapter) {
        Object tag = chapter.getTag();
        if (tag != null) {
            KnownodeTree node = (KnownodeTree) tag;
            Object color = mSelectedKnowledgeLight.get(node.node.knownodeId);
            if (color != null) {
                Object res = mChapterBcg.get((int) color);
                if (res != null) {
                    chapter.setBackgroundResource((int) res);
                    return;
                }
            }
        }
        chapter.setBackgroundResource(R.drawable.circle_zhang_empty_selected);
    }

    /**
     * Writes each slice's color at its index from the id map rather than its loop position; the
     * gap entry is skipped because its data is null. A slice that is currently highlighted gets
     * its unselected color back while the chart tag still holds its index.
     */
    private void updateUnselectedLight(PieChart chart) {
        DataSet dataSet = chart.getData().getDataSet();
        List<Integer> colors = dataSet.getColors();
        List<Entry> yVals = dataSet.getYVals();
        for (Entry entry : yVals) {
            KnownodeTree node = (KnownodeTree) entry.getData();
            if (node != null) {
                Debuger.log(TAG, "updateLight leaf name:" + node.node.knownodeName);
                int  index = mKnownodeIdMapIndex.get(node.node.knownodeId);
                Object color = mUnSelectedKnowledgeLight.get(node.node.knownodeId);
                if (color != null) {
                    Debuger.log(TAG, "updateLight leaf color:" + color);
                    colors.set(index, (int ) color);
                }else {
                    Debuger.log(TAG, "updateLight leaf color null");
                    colors.set(index, mColorGrayNotSelected);
                }
            }
        }
        chart.invalidate();
    }

    /**
     * 设置根：章节
     * @param holder
     * @param position
     */
    private KnownodeTree setRoot(KnowledgeTreeAdapter.ViewHolder holder, final int position) {
        // With mCount 0 the position is used directly as the chapter index.
        KnownodeTree chapter = getChapter(mCount == 0 ? position : (position % mCount));
        // The chapter's parent node supplies the textbook name.
        final KnownodeTree textBook = findParent(mNodeRoot, chapter.node.knownodeId);
        holder.textbook.setText(textBook.node.knownodeName);
        String strChapter = getIndexString(chapter.node.index);
        strChapter += ZHANG;
        holder.chapter.setText(strChapter);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Debuger.log(TAG, "select chapter, click:" + chapter.node.knownodeId);
                onKnownodeSelected(chapter);
                select(v);
                unselect(holder.leaf);
                unselect(holder.trunk);
                // Tapping the chapter of a neighbouring page clears the current page and moves the
                // pager, and onPageSelected then handles the new position.
                if (position != mPageSelected) {
                    mTreeAdapter.hideAll();
                    unselectAll();
                    mTreeView.setCurrentItem(position);
                }
            }
        });
        // The tag lets select, unselect and updateSelectedLight find the node behind the circle.
        holder.root.setTag(chapter);
        return chapter;
    }

    /**
     * Paints the node's selected drawable, or the empty selected one; a view with no tag is left
     * unchanged.
     */
    private void select(View chapter) {
        Object tag = chapter.getTag();
        if (tag != null) {
            KnownodeTree node = (KnownodeTree) tag;
            Object color = mSelectedKnowledgeLight.get(node.node.knownodeId);
            if (color != null) {
                Object res = mChapterBcg.get((int) color);
                if (res != null) {
                    chapter.setBackgroundResource((int) res);
                    return;
                }
            }
            chapter.setBackgroundResource(R.drawable.circle_zhang_empty_selected);
        }
    }

    private void unselect(View view) {
        Object tag = view.getTag();
        // instanceof also rejects a null tag.
        if (! (tag instanceof KnownodeTree)) {
            return;
        }
        KnownodeTree tree = (KnownodeTree) tag;
        Object color = mUnSelectedKnowledgeLight.get(tree.node.knownodeId);
        if (color != null) {
            Object res = mChapterBcg.get((int) color);
            if (res != null) {
                view.setBackgroundResource((int) res);
                return;
            }
        }
        view.setBackgroundResource(R.drawable.circle_zhang_empty);
    }

    /**
     * Restores the unselected color of the slice whose index setSelect stored, then sets the tag
     * to -1, so a second call fails the range check and only redraws.
     */
    public void unselect(PieChart chart) {
        List<Integer> colors = chart.getData().getDataSet().getColors();
        List<Entry> entries = chart.getData().getDataSet().getYVals();
        Object tag = chart.getTag();
        if (tag != null) {
            int selectedIndex = (int) tag;
            if (selectedIndex >= 0 && selectedIndex < colors.size()) {
                Entry e = entries.get(selectedIndex);
                Object color = mUnSelectedKnowledgeLight.get(((KnownodeTree) e.getData()).node.knownodeId);
                if (color != null) {
                    colors.set(selectedIndex, (int) color);
                } else {
                    colors.set(selectedIndex, mColorGrayNotSelected);
                }
            }
        }
        chart.setTag(-1);
        chart.invalidate();
    }

    /**
     * Builds the label from depth: a depth-2 node shows as a chapter, a node under a depth-2
     * parent shows chapter and section, and a node whose grandparent has depth 2 shows chapter,
     * section and its own name. Any other case leaves the label empty.
     */
    private void setText(KnownodeTree tree) {
        String text = "";
        if (tree.node.depth == 2) {
            text += getIndexString(tree.node.index) + ZHANG + " " + tree.node.knownodeName;
        }
        KnownodeTree parent = findParent(mNodeRoot, tree.node.knownodeId);
        if (parent != null) {
            if (parent.node.depth == 2) {
                text += getIndexString(parent.node.index) + ZHANG + " " + parent.node.knownodeName + "    ";
                text += getIndexString(tree.node.index) + JIE + " " + tree.node.knownodeName;
            } else {
                KnownodeTree grand = findParent(mNodeRoot, parent.node.knownodeId);
                if (grand != null && grand.node.depth == 2) {
                    text += getIndexString(grand.node.index) + ZHANG + " " + grand.node.knownodeName + "    ";
                    text += getIndexString(parent.node.index) + JIE + " " + parent.node.knownodeName + "    ";
                    text += tree.node.knownodeName;
                }
            }
        }
        mNodeTextView.setText(text);
    }

    /**
     * Every selection path ends here, so the label and the listener always see the same node.
     */
    private void onKnownodeSelected(KnownodeTree tree) {
        setText(tree);
        if (mOnKnowledgeSelectedListener != null) {
            mOnKnowledgeSelectedListener.onKnowledgeSelect(tree);
        }
    }

    public void setOnKnowledgeSelectedListener(OnKnowledgeSelectedListener l) {
        mOnKnowledgeSelectedListener = l;
    }

    @Override
    protected void onSubjectSelected(int subjectId, KnownodeTree root) {
        // A new adapter per subject discards the pages of the previous subject.
        mTreeAdapter = new KnowledgeTreeAdapter(mContext, this);
        mTreeView.setAdapter(mTreeAdapter);
        mTreeAdapter.setData(root);
        mCount = caculateCount(root);

        // The stored or default position is applied on a later turn of the message loop, not at
        // once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A negative stored value is treated as no stored chapter.
                int index = mSelectionPref.getSelectedChapter(mSubjectId);
                int realIndex = index;
                // With no stored chapter, start near 10000, rounded up to a multiple of mCount, so
                // the first chapter shows with room to swipe back. For example, mCount 7 gives
                // 10000 + (7 - 4) = 10003. An exact multiple still moves up one more, so mCount 8
                // gives 10008. A subject with no chapters (mCount 0) has no page to show.
                if (index < 0 && mCount > 0) {
                    index = 10000;
                    realIndex = index + (mCount - index%mCount);
                }
                // When this differs from the current item, the pager fires onPageSelected, which
                // stores the position again and selects its chapter.
                mTreeView.setCurrentItem(realIndex );
            }
        }, 10); // 延迟后再恢复选中的章节
    }


    /**
     * Receives every node selected by a swipe, a chapter tap or a slice tap.
     */
    public interface OnKnowledgeSelectedListener {
        void onKnowledgeSelect(KnownodeTree node);
    }
}
