/*
 * Base for screens that show one subject's knowledge tree colored by the student's results. init
 * keeps the login data and loads the colors and the Chinese numeral strings from resources.
 * selectSubject stores the tree, and the chapter helpers read that tree by a flat position across
 * textbooks. setupKnowledgeLight looks up the student's standard for a subject and turns each
 * knownodeId's correct rate into a gray, red, yellow or green color, filling a selected-shade map
 * and an unselected-shade map, then calls onLightUpdated. Subclasses render in the two hooks.
 */
package com.gartaro.school.common.personal;

import android.content.Context;
import android.content.res.Resources;

import com.gartaro.school.R;
import com.gartaro.school.common.model.data.Tknowstd;
import com.gartaro.school.common.model.data.Tstukstd;
import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.common.preceding.signin.LoginResult;
import com.gartaro.school.common.utils.Debuger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public abstract class BaseKnowledgeTreeProvider {
	protected Context mContext;
	/** 当前的树结构 */
	protected KnownodeTree mNodeRoot;
	/** 当前被选中的科目 */
	protected int mSubjectId;
	/** 当前账户的信息 */
	protected LoginResult mAccountInfo;
	
	/** 知识树点亮情况 */
	protected HashMap<Integer, Integer> mSelectedKnowledgeLight;
	/**
	 * Keyed by knownodeId like mSelectedKnowledgeLight and holding the lighter shade; the two maps
	 * are always cleared and filled together.
	 */
	protected HashMap<Integer, Integer> mUnSelectedKnowledgeLight;
	/** 更新过的index */
	protected HashSet<Integer> mUpdatedIndex;
	
	/** 颜色资源 */
	protected int mColorRed;
	protected int mColorGreen;
	protected int mColorYellow;
	/**
	 * Each NotSelected color is the lighter partner of the full color: t_*_light for red, green
	 * and yellow, and gray_1 against gray_3.
	 */
	protected int mColorRedNotSelected;
	protected int mColorGreenNotSelected;
	protected int mColorYellowNotSelected;
	protected int mColorGray;
	protected int mColorGrayNotSelected;
	/** 汉字资源 */
	protected String[] CHINESE;
	protected String ZHANG;
	protected String JIE;
	
	private final String TAG = "HttpRe-BaseKnowProvider";
	/** 空格符 */
	protected final String SPACE = "    ";
	
	public BaseKnowledgeTreeProvider() {
		mSelectedKnowledgeLight = new HashMap<Integer, Integer>();
		mUnSelectedKnowledgeLight = new HashMap<Integer, Integer>();
		mUpdatedIndex = new HashSet<Integer>();
	}
	
	/**
	 * Must run before getIndexString, the standard lookups or setupKnowledgeLight, which read
	 * CHINESE, the colors and mAccountInfo set here.
	 */
	public void init(Context context, LoginResult info) {
		mContext = context;
		mAccountInfo = info;
		Resources res = context.getResources();
		mColorRedNotSelected = res.getColor(R.color.t_red_light);
		mColorRed = res.getColor(R.color.t_red);
		mColorGreenNotSelected = res.getColor(R.color.t_green_light);
		mColorGreen = res.getColor(R.color.t_green);
		mColorYellowNotSelected = res.getColor(R.color.t_yellow_light);
		mColorYellow = res.getColor(R.color.t_yellow);
		mColorGrayNotSelected = res.getColor(R.color.gray_1);
		mColorGray = res.getColor(R.color.gray_3);
		CHINESE = res.getStringArray(R.array.figures);
		ZHANG = res.getString(R.string.personal_chapter);
		JIE = res.getString(R.string.personal_node);
	}
	
	public KnownodeTree getRootNode() {
		return mNodeRoot;
	}
	
	/**
	 * Linear scan that returns the first Tstukstd whose subjectId matches; returns null when
	 * stukstdList is missing or has no match.
	 */
	protected Tstukstd getSubjectStandard(int subjectId) {
		ArrayList<Tstukstd> studentStandards = mAccountInfo.stukstdList;
		if (studentStandards == null) {
			Debuger.log(TAG, "studentStandards null");
			return null;
		}
		
		for (Tstukstd tstukstd : studentStandards) {
			if (tstukstd.subjectId == subjectId)
				return tstukstd;
		}
		return null;
	}
	
	/**
	 * Second step of the lookup: resolves stukstd's knowstdId to the first matching Tknowstd. A
	 * null stukstd is accepted, so a failed getSubjectStandard chains straight into this call and
	 * yields null.
	 */
	protected Tknowstd getKnowledgeStandard(Tstukstd stukstd) {
		if (stukstd == null) {
			Debuger.log(TAG, "stukstd null");
			return null;
		}
		ArrayList<Tknowstd> standardList = mAccountInfo.knowstdList;
		if (standardList == null) {
			Debuger.log(TAG, "standardList null");
			return null;
		}
		
		for (Tknowstd tknowstd : standardList) {
			if (tknowstd.knowstdId == stukstd.knowstdId)
				return tknowstd;
		}
		return null;
	}
	
	/**
	 * 根据index产生对应的汉字表示：第一、第二。。。
	 * index超出范围时取最后一个，负数返回空串
	 */
	public String getIndexString(int index) {
		if (index < 0) return "";
		
		// E.g. with a 10-entry array, index 12 becomes 9.
		if (index > CHINESE.length - 1) index = CHINESE.length - 1;
		return CHINESE[index];
	}
	
	/**
	 * 根据pos在知识树中得到知识树chapter节点，此方法返回的节点始终是大章节
	 *
	 * @param position 在所有课本的章节中的位置
	 */
	public KnownodeTree getChapter(int position) {
		// Reads mNodeRoot, so selectSubject must have supplied a tree first.
		ArrayList<KnownodeTree> textBooks = mNodeRoot.children;
		if (textBooks == null) return null;
		
		int index = 0;
		int containCount = 0;
		for (KnownodeTree tb : textBooks) {
			// 所有的章节
			ArrayList<KnownodeTree> chapters = tb.children;
			if (chapters == null) {
				index++;
				continue;
			}
			
			// containCount is the number of chapters in earlier textbooks. E.g. chapter counts 3,
			// none, 2 and position 4: the first textbook fails (4 is not below 3) and containCount
			// becomes 3, the empty one is skipped, the third passes (4 < 2+3) and position becomes
			// 1. A position at or past the total returns null.
			if (position < chapters.size() + containCount) {
				position -= containCount;
				// index moves in step with the loop, including the skipped textbooks, so this
				// fetches tb itself.
				tb = textBooks.get(index);
				return tb.children.get(position);
			} else {
				containCount += chapters.size();
			}
			index++;
		}
		return null;
	}
	
	/**
	 * Depth-first search that checks each child before descending into it; it returns the direct
	 * parent of the first node whose knownodeId is id, or null. The start node is never compared,
	 * so passing the root's own id returns null.
	 */
	public KnownodeTree findParent(KnownodeTree parent, int id) {
		if (parent == null || parent.children == null) return null;
		
		for (KnownodeTree child : parent.children) {
			if (child.node.knownodeId == id) {
				return parent;
			} else {
				KnownodeTree find = findParent(child, id);
				if (find != null) return find;
			}
		}
		return null;
	}
	
	/**
	 * Counts chapters across all textbooks, the same flat range that getChapter indexes, so valid
	 * positions run from 0 to this result minus 1; textbooks without children add 0.
	 */
	public int caculateCount(KnownodeTree root) {
		int allChapterCount = 0;
		// 总共有多少课本
		ArrayList<KnownodeTree> textBooks = root.children;
		if (textBooks == null) return 0;
		
		for (KnownodeTree tb : textBooks) {
			// 所有的章节
			ArrayList<KnownodeTree> chapters = tb.children;
			if (chapters == null) continue;
			allChapterCount += chapters.size();
		}
		return allChapterCount;
	}
	
	/**
	 * When no standard is found the previous color maps and mUpdatedIndex stay as they were, yet
	 * onLightUpdated still runs.
	 */
	public void setupKnowledgeLight(int subjectId, List<BaseStatisticsProvider.Result.Statistics> statistics) {
		Tstukstd stukstd = getSubjectStandard(subjectId);
		Tknowstd standard = getKnowledgeStandard(stukstd);
		if (standard == null) {
			Debuger.log(TAG, "standard null");
			onLightUpdated(); // no lights, but the new statistics still show
			return;
		} else {
			Debuger.log(TAG, "setupKnowledgeLight");
		}
		
		// 根据统计的正确率和达标参数 计算并设定颜色
		mSelectedKnowledgeLight.clear();
		mUnSelectedKnowledgeLight.clear();
		// A null list counts as empty, which leaves both maps cleared, so no node has a color
		// entry.
		if (statistics == null) statistics = new ArrayList<BaseStatisticsProvider.Result.Statistics>();
		for (BaseStatisticsProvider.Result.Statistics item : statistics) {
			// The 1.0f avoids integer division, and the cast truncates, e.g. 7 correct of 9 gives
			// 0.777 and then 77. With knowstdPass 60 and knowstdExc 80, 77 is yellow, 59 red and
			// 80 green.
			float fRate = 1.0f * item.okcount / item.qtotal;
			int iRate = (int) (fRate * 100);
			// qtotal 0 is tested first, so the NaN or infinite rate computed above is never
			// compared.
			if (item.qtotal == 0) {
				// 无题目的情况：灰色
				mSelectedKnowledgeLight.put(item.knownodeId, mColorGray);
				mUnSelectedKnowledgeLight.put(item.knownodeId, mColorGrayNotSelected);
			} else if (iRate < standard.knowstdPass) {
				// 小于Pass：红色
				mSelectedKnowledgeLight.put(item.knownodeId, mColorRed);
				mUnSelectedKnowledgeLight.put(item.knownodeId, mColorRedNotSelected);
			} else if (iRate < standard.knowstdExc) {
				// 小于Exc：黄色
				mSelectedKnowledgeLight.put(item.knownodeId, mColorYellow);
				mUnSelectedKnowledgeLight.put(item.knownodeId, mColorYellowNotSelected);
			} else {
				// 不小于Exc：绿色
				mSelectedKnowledgeLight.put(item.knownodeId, mColorGreen);
				mUnSelectedKnowledgeLight.put(item.knownodeId, mColorGreenNotSelected);
			}
		}
		// Cleared only after a successful recoloring and before the subclass is notified.
		mUpdatedIndex.clear();
		onLightUpdated();
	}
	
	/**
	 * Stores the subject and the tree before calling the hook, so onSubjectSelected can already
	 * use getRootNode and getChapter; the colors are not recomputed here.
	 */
	public void selectSubject(int subjectId, KnownodeTree root) {
		mSubjectId = subjectId;
		mNodeRoot = root;
		onSubjectSelected(subjectId, root);
	}
	
	/**
	 * Called at the end of every setupKnowledgeLight call, whether or not a standard was found.
	 */
	protected abstract void onLightUpdated();
	
	protected abstract void onSubjectSelected(int subjectId, KnownodeTree root);
}
