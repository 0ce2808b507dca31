/*
 * Shows one knowledge-tree node as a fragment. It hands the node-level tree provider to its base
 * class and writes inherited state into a bundle for wrapping. It inflates a layout whose back
 * button shows the parent node's name, and passes back taps to a listener set from outside.
 */
package com.gartaro.school.mobile.personal.display.node;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartaro.school.R;
import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.mobile.personal.display.base.BaseKonwnodeFragment;
import com.gartaro.school.mobile.personal.display.base.BaseNodeKnowledgeTreeProvider;
import com.gartaro.school.mobile.personal.display.base.Wrapable;

public class NodeFragment extends BaseKonwnodeFragment implements Wrapable{
	private OnBackListener mOnBackListener;

	@Override
	protected BaseNodeKnowledgeTreeProvider getKnowledgeTreeProvider() {
		return new NodeKnowledgeTreeProvider();
	}

	@Override
	public void wrapBundle(Bundle bundle, KnownodeTree node) {
		// Chapter, subject, paid flag, root and statistics map are inherited fields written under
		// fixed keys, so any reader of the bundle must use the same strings.
		bundle.putSerializable("chapter", chapter);
		bundle.putSerializable("sub", mSubject);
		bundle.putBoolean("sub.paid", mIsPaid);
		bundle.putSerializable("root", root);
		bundle.putSerializable("sss", mStatisticsMap);
	}

	@Override
	protected View inflateView(LayoutInflater inflater, @Nullable ViewGroup container,
							   @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.personal_node_fragment,container,false);
		TextView back = (TextView)rootView.findViewById(R.id.title_bar_back_text);
		// The inherited parent must already be set when the view is inflated, or this dereference
		// throws.
		back.setText(parent.node.knownodeName);
		rootView.findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener registered, a back tap does nothing.
				if(mOnBackListener != null) {
					mOnBackListener.onBack();
				}
			}
		});
		return rootView;
	}

	public void setOnBackListener(OnBackListener listener) {
		mOnBackListener = listener;
	}

	public interface OnBackListener {
		public abstract void onBack();
	}

}
