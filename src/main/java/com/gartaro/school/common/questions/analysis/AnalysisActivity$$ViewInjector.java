/*
 * Binds AnalysisActivity's view pager and dot container by view id when ButterKnife.inject runs.
 * findRequiredView fails if an id is missing from the layout, and reset clears both fields.
 */
package com.gartaro.school.common.questions.analysis;

import android.view.View;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class AnalysisActivity$$ViewInjector<T extends com.gartaro.school.common.questions.analysis.AnalysisActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.qset_analysis_view_pager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.qset_analysis_view_pager, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.qset_bottom_dots, "field 'mDotViews'");
        target.mDotViews = finder.castView(view, R.id.qset_bottom_dots, "field 'mDotViews'");
    }

    @Override
    public void reset(T target) {
        target.mViewPager = null;
        target.mDotViews = null;
    }
}
