/*
 * Binds QsetActivity's four view fields to their layout ids when ButterKnife.inject runs in the
 * activity's onCreate, and sets them back to null in reset. Each binding is a findRequiredView
 * lookup followed by castView to the field's type, with the field name passed for error messages,
 * so a missing id fails the binding. The fields are assigned directly, which is why they cannot be
 * private in QsetActivity.
 */
package com.gartaro.school.common.questions.qset;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class QsetActivity$$ViewInjector<T extends QsetActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The view pager comes from test_content, not from an id named after the pager.
        view = finder.findRequiredView(source, R.id.test_content, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.test_content, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.qset_bottom_dots, "field 'mDotViews'");
        target.mDotViews = finder.castView(view, R.id.qset_bottom_dots, "field 'mDotViews'");
        view = finder.findRequiredView(source, R.id.qset_title, "field 'mTitleTv'");
        target.mTitleTv = finder.castView(view, R.id.qset_title, "field 'mTitleTv'");
        view = finder.findRequiredView(source, R.id.qset_question_name, "field 'mQuestionName'");
        target.mQuestionName = finder.castView(view, R.id.qset_question_name, "field 'mQuestionName'");
    }

    @Override
    public void reset(T target) {
        // Drops the view references so they are not kept once the views are gone.
        target.mViewPager = null;
        target.mDotViews = null;
        target.mTitleTv = null;
        target.mQuestionName = null;
    }
}
