/*
 * Binds SignupAreaActivity's two ListView fields to area_stage_list and area_area_list when
 * ButterKnife.inject runs, and nulls them again in reset.
 */
package com.gartaro.school.common.preceding.signup;

import android.view.View;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class SignupAreaActivity$$ViewInjector<T extends SignupAreaActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is absent from source, naming the field in its
        // message; castView then casts the view to the field's type.
        view = finder.findRequiredView(source, R.id.area_stage_list, "field 'mStageListView'");
        target.mStageListView = finder.castView(view, R.id.area_stage_list, "field 'mStageListView'");
        view = finder.findRequiredView(source, R.id.area_area_list, "field 'mAreaListView'");
        target.mAreaListView = finder.castView(view, R.id.area_area_list, "field 'mAreaListView'");
    }

    @Override public void reset(T target) {
        target.mStageListView = null;
        target.mAreaListView = null;
    }
}
