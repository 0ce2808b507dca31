/*
 * Supplies node-level rows to the shared tree provider. Each row is one direct child of the
 * current node, labelled with its index and name, and every colour key, selected or not, maps to
 * the same node drawable.
 */
package com.gartaro.school.mobile.personal.display.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaro.school.R;
import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.common.preceding.signin.LoginResult;
import com.gartaro.school.mobile.personal.display.base.BaseNodeAdapter;
import com.gartaro.school.mobile.personal.display.base.BaseNodeKnowledgeTreeProvider;

public class NodeKnowledgeTreeProvider extends BaseNodeKnowledgeTreeProvider {
	@Override
	public void init(Context context, LoginResult info) {
		super.init(context, info);
		// Selected and not-selected keys share one drawable per colour, so selection does not
		// change a row's background.
		mChapterBcg.put(mColorRed, R.drawable.node_red);
		mChapterBcg.put(mColorRedNotSelected, R.drawable.node_red);
		mChapterBcg.put(mColorGreen, R.drawable.node_green);
		mChapterBcg.put(mColorGreenNotSelected, R.drawable.node_green);
		mChapterBcg.put(mColorYellow, R.drawable.node_yellow);
		mChapterBcg.put(mColorYellowNotSelected, R.drawable.node_yellow);
		mChapterBcg.put(mColorGray, R.drawable.node_gray);
		mChapterBcg.put(mColorGrayNotSelected, R.drawable.node_gray);
	}

	@Override
	public int caculateCount(KnownodeTree root) {
		// Counts only direct children; a null root or a null child list gives 0.
		return (root == null || root.children == null)?0:root.children.size();
	}

	@Override
	protected KnownodeTree setNode(BaseNodeAdapter.ViewHolder holder, int position) {
		KnownodeTree node = getNode(position);
		// The label is the index text, the 节 suffix, four spaces, then the name: index text X and
		// name Y give "X节    Y".
		String strChapter = getIndexString(node.node.index);
		strChapter += "节";
		strChapter += ("    " + node.node.knownodeName);
		holder.chapter.setText(strChapter);
		return node;
	}

	protected KnownodeTree getNode(int position) {
		// Reads the inherited current node, not the root passed to caculateCount; the position
		// must lie within its child list.
		return mNode.children.get(position);
	}

	@Override
	public View inflateView(View convertView, ViewGroup parent) {
		return LayoutInflater.from(mContext).inflate(R.layout.personal_listitem_node, parent, false);
	}
}
