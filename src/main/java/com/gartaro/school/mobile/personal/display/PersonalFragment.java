/*
 * Hosts a three-level drill-down in one container: chapters at depth 0, nodes at depth 1, leaves
 * at depth 2. Each level's fragment gets a listener that builds the next level through getFragment
 * and slides it in with roll. roll puts the change on the back stack, so a level's back listener
 * can pop back to the one before it. All levels get the one argument bundle taken from this
 * fragment's arguments. getFragment adds the selected node to it before the next level is shown.
 */
package com.gartaro.school.mobile.personal.display;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaro.school.R;
import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.mobile.personal.display.base.BaseNodeKnowledgeTreeProvider;
import com.gartaro.school.mobile.personal.display.base.Wrapable;
import com.gartaro.school.mobile.personal.display.chapter.ChapterFragment;
import com.gartaro.school.mobile.personal.display.leaf.LeafFragment;
import com.gartaro.school.mobile.personal.display.node.NodeFragment;

public class PersonalFragment extends Fragment {
	public static final String EXTRA_SUBJECT = "sub";
	public static final String EXTRA_PAID = "sub.paid";
	public static final String EXTRA_CHAPTER = "chapter";
	public static final String EXTRA_PARENT = "parent";
	public static final String EXTRA_ROOT = "root";
	private final String TAG = "PersonalFragment";
	private Bundle mBundle;
	private KnownodeTree mPreNode;
	private Wrapable mCurrWrapable;
	private int mDepth = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = getArguments();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.personal_fragment, container, false);
		// The chapter level is not put on the back stack, so it stays underneath every later
		// level. A recreated screen starts again from it: the levels it restores lack the
		// listeners set here, so their back stack goes too.
		if (savedInstanceState != null) {
			getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		Fragment fragment = getFragment(0, null, null);
		getFragmentManager().beginTransaction().replace(R.id.personal_main, fragment).commit();
		return view;
	}

	/**
	 * Adds each step to the back stack, so popBackStack brings back the previous level using the
	 * last two slide animations.
	 */
	private void roll(Fragment fragment) {
		getFragmentManager().beginTransaction().setCustomAnimations(R.anim.in_from_right, R.anim.out_from_left,
				R.anim.in_from_left, R.anim.out_from_right).replace(R.id.personal_main, fragment).addToBackStack(null)
				.commit();
	}

	private void pull(Fragment fragment) {
		// Unlike roll, this replaces without a back-stack entry and sets only the enter and exit
		// animations, sliding in from the left.
		getFragmentManager().beginTransaction().setCustomAnimations(R.anim.in_from_left, R.anim.out_from_right).replace(
				R.id.personal_main, fragment).commit();
	}

	/**
	 * Records the depth and the launching level in mDepth and mCurrWrapable. A depth other than 0,
	 * 1 or 2 returns null. For depth 1 or 2, wrapable is the parent level's fragment: it writes
	 * its own state for the node into the bundle, and then the bundle's "parent" entry is set to
	 * that node.
	 */
	private Fragment getFragment(int depth, final Wrapable wrapable, KnownodeTree node) {
		if (node != null) {
			Debuger.log(TAG, "node:" + node.node.knownodeName);
		}
		mDepth = depth;
		mCurrWrapable = wrapable;
		Fragment result = null;
		switch (depth) {
			case 0:
				final ChapterFragment chapterFragment = new ChapterFragment();
				result = chapterFragment;
				chapterFragment.setArguments(mBundle);
				chapterFragment.setOnItemSelectListener(new BaseNodeKnowledgeTreeProvider.OnItemSelectListener() {
					@Override
					public void onItemSelected(KnownodeTree node) {
						Fragment fragment = getFragment(1, chapterFragment, node);
						roll(fragment);
						// mPreNode is set after roll and keeps the chapter node that was last
						// opened.
						mPreNode = node;
					}
				});
				break;
			case 1:
				final NodeFragment nodeFragment = new NodeFragment();
				// Every level receives the same mBundle, so entries written for a deeper level
				// stay in it after going back.
				nodeFragment.setArguments(mBundle);
				wrapable.wrapBundle(mBundle, node);
				mBundle.putSerializable(EXTRA_PARENT, node);
				nodeFragment.setOnItemSelectListener(new BaseNodeKnowledgeTreeProvider.OnItemSelectListener() {
					@Override
					public void onItemSelected(KnownodeTree node) {
						Fragment fragment = getFragment(2, nodeFragment, node);
						roll(fragment);
					}
				});
				nodeFragment.setOnBackListener(new NodeFragment.OnBackListener() {
					@Override
					public void onBack() {
						getFragmentManager().popBackStack();
					}
				});
				result = nodeFragment;
				break;
			case 2:
				LeafFragment leafFragment = new LeafFragment();
				leafFragment.setArguments(mBundle);
				wrapable.wrapBundle(mBundle, node);
				mBundle.putSerializable(EXTRA_PARENT, node);
				leafFragment.setOnBackListener(new NodeFragment.OnBackListener() {
					@Override
					public void onBack() {
						getFragmentManager().popBackStack();
					}
				});
				result = leafFragment;
				break;
		}
		return result;
	}

	/**
	 * Always reports the back press as unhandled.
	 */
	public boolean onBack() {
		return false;
	}
}
