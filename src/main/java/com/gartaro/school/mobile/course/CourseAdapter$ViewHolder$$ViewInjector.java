/*
 * Binds the four child views of one course list row into a CourseAdapter.ViewHolder by resource
 * id, and clears them again in reset. findRequiredView makes a missing id fail at bind time, with
 * the field name in the message.
 */
package com.gartaro.school.mobile.course;

import android.view.View;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class CourseAdapter$ViewHolder$$ViewInjector<T extends CourseAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.course_list_image, "field 'image'");
    target.image = finder.castView(view, R.id.course_list_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.course_list_name, "field 'name'");
    target.name = finder.castView(view, R.id.course_list_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.course_list_purchase, "field 'purchaseBtn'");
    target.purchaseBtn = finder.castView(view, R.id.course_list_purchase, "field 'purchaseBtn'");
    view = finder.findRequiredView(source, R.id.course_list_bought_ind, "field 'indicator'");
    // indicator is declared as a plain View, so it needs no castView step.
    target.indicator = view;
  }

  @Override public void reset(T target) {
    target.image = null;
    target.name = null;
    target.purchaseBtn = null;
    target.indicator = null;
  }
}
