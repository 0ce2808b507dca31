/*
 * Drives the two-level expandable chapter list: initView builds the adapter and click handling,
 * setupKnowledgeTree binds a row by group and child index under mNodeRoot, and onSubjectSelected
 * hands the adapter a new root. Rows are coloured from the light drawables registered in init. All
 * groups are expanded once the list is posted and can't be collapsed by tapping. The same posted
 * step restores the scroll position that savePosition writes back.
 */
package com.gartaro.school.mobile.personal.display.chapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.gartaro.school.R;
import com.gartaro.school.common.personal.BaseStatisticsProvider;
import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.common.preceding.signin.LoginResult;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.mobile.personal.display.ListViewPosition;
import com.gartaro.school.mobile.personal.display.base.BaseNodeAdapter;
import com.gartaro.school.mobile.personal.display.base.BaseNodeKnowledgeTreeProvider;

import java.util.HashMap;
import java.util.List;

public class ChapterKnowledgeTreeProvider extends BaseNodeKnowledgeTreeProvider {

    private final String TAG = "ChapterKnowledgeTreeProvider";

    private ExpandableListView mListView;
    private ChapterAdaper mAdapter;

    /**
     * This is created only inside the posted runnable in initView, so it stays null until that
     * runs. While it is null, savePosition skips saving.
     */
    private ListViewPosition mListViewPosition;

    @Override
    public void init(Context context, LoginResult accountInfo) {
        super.init(context, accountInfo);
        // Each colour and its not-selected variant map to the same chapter drawable, so selection
        // does not change a chapter's icon.
        mChapterBcg.put(mColorRed, R.drawable.chapter_red);
        mChapterBcg.put(mColorRedNotSelected, R.drawable.chapter_red);
        mChapterBcg.put(mColorGreen, R.drawable.chapter_green);
        mChapterBcg.put(mColorGreenNotSelected, R.drawable.chapter_green);
        mChapterBcg.put(mColorYellow, R.drawable.chapter_yellow);
        mChapterBcg.put(mColorYellowNotSelected, R.drawable.chapter_yellow);
        mChapterBcg.put(mColorGray, R.drawable.chapter_gray);
        mChapterBcg.put(mColorGrayNotSelected, R.drawable.chapter_gray);
    }

    public void setStatisticsMap(HashMap<Integer, List<BaseStatisticsProvider.Result.Statistics>> statistics){
        mStatisticsMap = statistics;
    }

    /**
     * Binds one row. It resolves the node and its label, then stores the node in the holder so the
     * child click handler can read it back. Finally it sets the light icon, statistics and tim
     * listener by the node's knownodeId.
     */
    public void setupKnowledgeTree(BaseNodeAdapter.ViewHolder holder, int groupId, int childId) {
        KnownodeTree node = setNode(holder, groupId, childId);
        holder.node = node;
        setNodeBcg(holder, node.node.knownodeId);
        setStatistics(holder, node.node.knownodeId);
        setTimListener(holder);
    }

    protected KnownodeTree setNode(BaseNodeAdapter.ViewHolder holder, int groupId, int childId){
        // groupId picks a child of the root and childId a child of that one. For example, group 1
        // with child 0 is the first child of the root's second child. Indices out of range throw
        // from List.get.
        KnownodeTree node = mNodeRoot.children.get(groupId).children.get(childId);
        String strChapter = getIndexString(node.node.index);
        strChapter += ZHANG;
        strChapter += "    " + node.node.knownodeName;
        holder.chapter.setText(strChapter);
        return node;
    }

    @Override
    public void initView(View v, BaseNodeKnowledgeTreeProvider.OnItemSelectListener listener){
        mOnItemSelectListener = listener;
        mListView = (ExpandableListView) v.findViewById(R.id.personal_knownode_list);
        mAdapter = new ChapterAdaper(mListView, mContext, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The row view's tag is expected to be the holder whose node setupKnowledgeTree
                // filled in.
                BaseNodeAdapter.ViewHolder holder = (BaseNodeAdapter.ViewHolder) v.getTag();
                KnownodeTree node = holder.node;
                Debuger.log(TAG, "child click:" + node.node.knownodeName);
                if(mOnItemSelectListener != null){
                    mOnItemSelectListener.onItemSelected(node);
                }
                // Returning false leaves the click unconsumed, so the list's default child
                // handling still runs.
                return false;
            }
        });

        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Consuming every group click stops groups from collapsing, so the expansion done
                // below stays in place.
                return true;
            }
        });

        // Posted to the list's queue, so expansion and scroll restoration happen after initView
        // returns and the adapter is attached.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                    mListView.expandGroup(i);
                }

                mListViewPosition = new ListViewPosition(mContext);
                ListViewPosition.Item position = mListViewPosition.getPosition(ListViewPosition.NODE_CHAPTER);
                // Restores the first visible row and its pixel offset, the same pair that
                // savePosition writes under NODE_CHAPTER.
                mListView.setSelectionFromTop(position.position, position.top);
            }
        });
    }

    @Override
    protected void onLightUpdated() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSubjectSelected(int subjectId, KnownodeTree node){
        Debuger.log(TAG, "onSubjectSelected");
        mAdapter.setNode(node);
    }

    @Override
    protected KnownodeTree setNode(BaseNodeAdapter.ViewHolder holder, int position) {
        return null;
    }

    @Override
    public View inflateView(View convertView, ViewGroup root) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return inflater.inflate(R.layout.personal_listitem_textbook, root, false);
    }

    public void savePosition(){
        // Example: with row 5 first visible, its top at 40 px and list padding of 10 px, the saved
        // item is (5, 30), which setSelectionFromTop later restores. An empty list has no child at
        // 0, so the offset stays 0.
        int position = mListView.getFirstVisiblePosition();
        View childView = mListView.getChildAt(0);
        int offset = 0;
        if (childView != null) {
            offset = childView.getTop() - mListView.getPaddingTop();
        }
        if (mListViewPosition != null) {
            mListViewPosition.savePosition(new ListViewPosition.Item(position, offset), ListViewPosition.NODE_CHAPTER);
        }
    }
}
