/*
 * Abstract list-backed knowledge-tree provider that fills each row of R.id.personal_knownode_list
 * with a node, a coloured light, a correct rate and a defeat percentage. The fragment calls init
 * with the statistics map and an optional starting node, then initView with the root view; rows
 * are bound through setupKnowledgeTree, where the subclass's setNode picks the node for a
 * position. Statistics are looked up in the map under the current root node's id, and lights come
 * from the inherited selected-light map translated through mChapterBcg. Row clicks go to the item
 * listener, and clicks on a row's tim view go to the tim listener.
 */
package com.gartaro.school.mobile.personal.display.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gartaro.school.R;
import com.gartaro.school.common.personal.BaseKnowledgeTreeProvider;
import com.gartaro.school.common.personal.BaseStatisticsProvider;
import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.common.preceding.signin.LoginResult;
import com.gartaro.school.common.utils.Debuger;

import java.util.HashMap;
import java.util.List;

public abstract class BaseNodeKnowledgeTreeProvider extends BaseKnowledgeTreeProvider {

    protected ListView mListView;

    protected BaseNodeAdapter mAdapter;
    protected HashMap<Integer, Integer> mChapterBcg = new HashMap<>();
    protected HashMap<Integer, List<BaseStatisticsProvider.Result.Statistics>> mStatisticsMap;
    protected KnownodeTree mNode;
    protected OnItemSelectListener mOnItemSelectListener;
    protected OnTimSelectListener mOnTimSelectListener;

    private final String TAG = "BaseNodeKnowledgeTreeProvider";

    public void init(Context context, LoginResult info, HashMap<Integer, List<BaseStatisticsProvider.Result.Statistics>> map, KnownodeTree node) {
        init(context, info);
        mStatisticsMap = map;
        mNode = node;
    }

    abstract public View inflateView(View parent, ViewGroup container);

    public void initView(View view, OnItemSelectListener l) {
        mOnItemSelectListener = l;
        mListView = (ListView) view.findViewById(R.id.personal_knownode_list);
        mAdapter = new BaseNodeAdapter(mContext, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row's tag holds its ViewHolder, whose node was set in setupKnowledgeTree,
                // so the click delivers the node bound to that row.
                BaseNodeAdapter.ViewHolder holder = (BaseNodeAdapter.ViewHolder) view.getTag();
                KnownodeTree node = holder.node;
                if (mOnItemSelectListener != null)
                    mOnItemSelectListener.onItemSelected(node);
            }
        });
    }

    public void setupKnowledgeTree(BaseNodeAdapter.ViewHolder holder, int position) {
        KnownodeTree node = setNode(holder, position);
        holder.node = node;

        // setNode runs first because the light and statistics lookups use the node it returns.
        setNodeBcg(holder, node.node.knownodeId);
        setStatistics(holder, node.node.knownodeId);
        setTimListener(holder);
    }

    abstract protected KnownodeTree setNode(BaseNodeAdapter.ViewHolder holder, int position);

    protected void setTimListener(final BaseNodeAdapter.ViewHolder holder) {
        holder.tim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnTimSelectListener != null)
                    mOnTimSelectListener.onTimSelected(holder.node);
            }
        });
    }

    protected void setNodeBcg(BaseNodeAdapter.ViewHolder holder, int odId) {
        int light = R.drawable.node_gray;
        // The light value is looked up by node id; when present it is translated through
        // mChapterBcg to a drawable, otherwise node_gray is kept.
        Object obj = mSelectedKnowledgeLight.get(odId);
        if (obj != null) {
            int lightColor = (Integer) obj;
            light = mChapterBcg.get(lightColor);
        }
        holder.light.setImageResource(light);
    }

    protected void setStatistics(BaseNodeAdapter.ViewHolder holder, int odId) {
        BaseStatisticsProvider.Result.Statistics sta = getStatistics(odId);
        String rate = getCorrectRate(sta);

        // A missing statistic or one with no questions gives "?", which hides rateText while the
        // rate view still shows "?".
        if (rate.equals("?")) {
            holder.rateText.setVisibility(View.GONE);
        } else {
            holder.rateText.setVisibility(View.VISIBLE);
        }

        String defeat = getDefeat(sta);
        holder.rate.setText(rate);
        holder.defeat.setText(defeat);
    }

    protected BaseStatisticsProvider.Result.Statistics getStatistics(int knownodeId) {
        // Statistics are grouped under the root node id, not the row's node; the list for the
        // current root is scanned for the matching knownodeId, and null is returned when the list
        // or the entry is absent.
        List<BaseStatisticsProvider.Result.Statistics> stas = mStatisticsMap.get(mNodeRoot.node.knownodeId);
        if (stas != null) {
            for (BaseStatisticsProvider.Result.Statistics sta : stas) {
                if (sta.knownodeId == knownodeId) {
                    return sta;
                }
            }
        }
        return null;
    }

    private String getDefeat(BaseStatisticsProvider.Result.Statistics sta) {
        String res;
        if (sta == null) {
            res = "";
        } else {
            // No statistic gives an empty string and zero questions gives the no-result text.
            // Otherwise the rank in the class (studentTowho 1) or the area becomes a truncated
            // percentage of those beaten: classTotal 40 and classSeq 10 give (40 - 10) / 40 * 100
            // = 75.
            if (sta.qtotal == 0) {
                res = mContext.getString(R.string.personal_statistics_no_result);
            } else {
                Debuger.log(TAG, "defeat:" + sta.classSeq + "," + (float) sta.classTotal);
                if (mAccountInfo.student.studentTowho == 1) {
                    int percent = (int) (((float) (sta.classTotal - sta.classSeq) / (float) sta.classTotal) * 100);
                    res = String.format(mContext.getString(R.string.personal_statistics_defeat_class), percent);
                } else {
                    int percent = (int) (((float) (sta.areaTotal - sta.areaSeq) / (float) sta.areaTotal) * 100);
                    res = String.format(mContext.getString(R.string.personal_statistics_defeat_area), percent);
                }
            }
        }
        return res;
    }

    private String getCorrectRate(BaseStatisticsProvider.Result.Statistics sta) {
        String rate;
        if (sta == null) {
            rate = "?";
        } else {
            if (sta.qtotal == 0) {
                rate = "?";
            } else {
                // The rate is scaled to a percentage and back, so the text is a fraction with two
                // decimals: okcount 3 and qtotal 4 give 75.0, then 0.75, shown as "0.75".
                float correctRate = ((float) sta.okcount / (float) sta.qtotal) * 100;
                rate = String.format("%.2f", correctRate / 100);
            }
        }
        return rate;
    }

    @Override
    protected void onLightUpdated() {
        // A light change redraws every row through the adapter.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onSubjectSelected(int subjectId, KnownodeTree root) {
        // The node given to init takes precedence over the selected subject's root as the list's
        // starting node.
        if (mNode != null) {
            mAdapter.onSubjectSelected(mNode);
        } else {
            mAdapter.onSubjectSelected(root);
        }

    }

    public void setOnTimSelectListener(OnTimSelectListener t) {
        mOnTimSelectListener = t;
    }

    public interface OnItemSelectListener {
        public void onItemSelected(KnownodeTree node);
    }

    public interface OnTimSelectListener {
        public void onTimSelected(KnownodeTree node);
    }
}
