/*
 * Binds the title text view of a section row to a GroupHolder's name field, and clears it on
 * reset.
 */
package com.gartaro.school.mobile.course.node;

import android.view.View;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class CourseNodeAdapter$GroupHolder$$ViewInjector<T extends CourseNodeAdapter.GroupHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The group layout must contain course_group_text, or the bind fails and names the field.
    view = finder.findRequiredView(source, R.id.course_group_text, "field 'name'");
    target.name = finder.castView(view, R.id.course_group_text, "field 'name'");
  }

  @Override public void reset(T target) {
    target.name = null;
  }
}
