/*
 * Specialises the node tree provider for leaf rows. init swaps in leaf drawables for every light
 * colour, setNode labels each row with just the node name, and setNodeBcg picks the row's light
 * icon from the per-node light map.
 */
package com.gartaro.school.mobile.personal.display.leaf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaro.school.R;
import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.common.preceding.signin.LoginResult;
import com.gartaro.school.mobile.personal.display.base.BaseNodeAdapter;
import com.gartaro.school.mobile.personal.display.node.NodeKnowledgeTreeProvider;

public class LeafKnowledgeTreeProvider extends NodeKnowledgeTreeProvider {

    @Override
    public void init(Context context, LoginResult accountInfo) {
        super.init(context, accountInfo);
        // A colour and its not-selected variant share one drawable, so selection does not change a
        // leaf's icon.
        mChapterBcg.put(mColorRed, R.drawable.leaf_red);
        mChapterBcg.put(mColorRedNotSelected, R.drawable.leaf_red);
        mChapterBcg.put(mColorGreen, R.drawable.leaf_green);
        mChapterBcg.put(mColorGreenNotSelected, R.drawable.leaf_green);
        mChapterBcg.put(mColorYellow, R.drawable.leaf_yellow);
        mChapterBcg.put(mColorYellowNotSelected, R.drawable.leaf_yellow);
        mChapterBcg.put(mColorGray, R.drawable.leaf_gray);
        mChapterBcg.put(mColorGrayNotSelected, R.drawable.leaf_gray);
    }

    @Override
    protected KnownodeTree setNode(BaseNodeAdapter.ViewHolder holder, int position) {
        // Unlike the chapter list, the label gets no index prefix.
        KnownodeTree node = getNode(position);
        holder.chapter.setText(node.node.knownodeName);
        return node;
    }

    @Override
    protected void setNodeBcg(BaseNodeAdapter.ViewHolder holder, int knownodeId){
        // Nodes without an entry in mSelectedKnowledgeLight show the gray icon. For the others,
        // their stored colour is looked up among the keys registered in init.
        int bcg = R.drawable.leaf_gray;
        Object obj = mSelectedKnowledgeLight.get(knownodeId);
        if(obj != null){
            int light = (Integer)obj;
            bcg = mChapterBcg.get(light);
        }
        holder.light.setImageResource(bcg);
    }

    @Override
    public View inflateView(View convertView, ViewGroup root) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return inflater.inflate(R.layout.personal_listitem_leaf, root, false);
    }

}
