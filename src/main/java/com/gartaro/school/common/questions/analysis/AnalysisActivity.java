/*
 * Shows a result analysis as a pager with a row of dots below it. Page 0 is an AnalysisFragment
 * built from the intent extras. Each later page is the analysis fragment for one question, paired
 * with that question's answer record from the result. There is exactly one dot per page, and the
 * dot at the current page index is highlighted.
 */
package com.gartaro.school.common.questions.analysis;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gartaro.school.R;
import com.gartaro.school.common.AutoOrientateActivity;
import com.gartaro.school.common.model.extra.QuesbackObj;
import com.gartaro.school.common.model.extra.QuestionObj;
import com.gartaro.school.common.model.financial.Tstuacct;
import com.gartaro.school.common.questions.QuesBack;
import com.gartaro.school.common.questions.fragments.FragmentFactory;

import java.util.ArrayList;

public class AnalysisActivity extends AutoOrientateActivity {

	private final String TAG = "AnalysisActivity";
	
	@InjectView(R.id.qset_analysis_view_pager) public ViewPager mViewPager;
	@InjectView(R.id.qset_bottom_dots) public LinearLayout mDotViews;
	
	public static final String BUNDLE_QSET_RESULT = "qset_result";
	public static final String BUNDLE_QUESTIONS = "questions";
	public static final String BUNDLE_STUDENT = "student_id";
	
	private ArrayList<Fragment> mFragments = new ArrayList<>();
	private QuesBack.Result mResult;
	private ArrayList<QuestionObj> mQuestionList;
	private Tstuacct mAccount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qset_analysis);
		// Fields must be injected before initViews, because it adds dots to mDotViews and sets an
		// adapter on mViewPager.
		ButterKnife.inject(this);
		
		Intent intent = getIntent();
		if(intent!=null){
			Bundle extras = intent.getExtras();
			initViews(extras);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The result, the question list and the account all come from extras, and mQuestionList and
	 * mResult must be non-null. Question i sits at page i+1, so an answer sheet click at position
	 * 0 opens page 1, the first question.
	 */
	private void initViews(Bundle extras){
		if(extras != null){
			mResult = (QuesBack.Result) extras.getSerializable(BUNDLE_QSET_RESULT);
			mQuestionList = (ArrayList<QuestionObj>) extras.getSerializable(BUNDLE_QUESTIONS);
			mAccount = (Tstuacct) extras.getSerializable(BUNDLE_STUDENT);
			
			AnalysisFragment aFrag = new AnalysisFragment();
			aFrag.setOnAnswerSheetItemClickLisetner(new AnalysisFragment.OnAnswerSheetItemClickLisetner() {
				@Override
				public void onAnswerSheetItemClick(int position) {
					mViewPager.setCurrentItem(position+1);
				}
			});
			aFrag.setArguments(extras);
			mFragments.add(aFrag);
			// A dot is added for every fragment, in the same order, so dot indices match page
			// indices.
			addDots();
			
			for (QuestionObj q : mQuestionList) {
				// This may be null when the result holds no record for the question, and the null
				// is passed to the factory unchanged.
				QuesbackObj quesback = getQuestionBack(q.questionId);
				Fragment qFragment = FragmentFactory.getAnalysisQuestionFragment(q, quesback);
				mFragments.add(qFragment);
				addDots();
			}
			
			// Highlights page 0's dot up front, because the page listener fires only when the page
			// changes.
			selectDot(0);
			
			mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
				
				@Override
				public int getCount() {
					return mFragments.size();
				}
				
				@Override
				public Fragment getItem(int position) {
					// getCount returns the list size, so the position is always below it and the
					// modulo leaves it unchanged.
					return mFragments.get(position % mFragments.size());
				}
			});
			
			// 底部指示点
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					selectDot(position % mFragments.size());
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}
	}
	
	private void addDots(){
		View dotView = LayoutInflater.from(this).inflate(R.layout.view_qset_dot, mDotViews,false);
		mDotViews.addView(dotView);
	}
	
	/**
	 * The container's tag remembers the last selected index, so only one dot is reset on each
	 * change. Moving from 0 to 2 resets dot 0, highlights dot 2 and stores 2 as the tag. On the
	 * first call the tag is null and nothing is reset.
	 */
	private void selectDot(int selectedIndex){
		Object tag = mDotViews.getTag();
		if (tag!=null) {
			int prevIndex = (int) tag;
			ImageView prevView = (ImageView) mDotViews.getChildAt(prevIndex);
			prevView.setImageResource(R.drawable.dot_2_normal);
		} 
				
		ImageView indexView = (ImageView) mDotViews.getChildAt(selectedIndex);
		indexView.setImageResource(R.drawable.dot_2_selected);
		mDotViews.setTag(selectedIndex);
	}
	
	/**
	 * Returns the first record whose question id matches, or null if none does. This is a linear
	 * scan of mResult.quesbackList for each question.
	 */
	private QuesbackObj getQuestionBack(int questionId){
		QuesbackObj back = null;
		for (QuesbackObj b : mResult.quesbackList) {
			if(b.getQuestionId() == questionId){
				back = b;
				break;
			}
		}
		return back;
	}
	
	/**
	 * Stays on the first page instead of moving to index -1.
	 */
	public void prev(View v){
		int pre = mViewPager.getCurrentItem() - 1;
	    if (pre>=0){
	    	mViewPager.setCurrentItem(pre);
	    }										
	}
	
	/**
	 * Stays on the last page, since mFragments.size() is also the page count.
	 */
	public void next(View v){
		int next = mViewPager.getCurrentItem() + 1;
	    if (next<mFragments.size()){
	    	mViewPager.setCurrentItem(next);
	    }
	}
	
	public void close(View v){
		this.finish();
	}
}
