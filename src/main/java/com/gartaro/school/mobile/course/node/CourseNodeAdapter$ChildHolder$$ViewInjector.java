/*
 * Binds the icon, name and divider views of a lesson row to a ChildHolder's fields by id, and
 * clears them again on reset.
 */
package com.gartaro.school.mobile.course.node;

import android.view.View;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class CourseNodeAdapter$ChildHolder$$ViewInjector<T extends CourseNodeAdapter.ChildHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the field's name when the id is absent from the row. line is
    // stored as a plain View, so it needs no cast.
    view = finder.findRequiredView(source, R.id.course_item_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.course_item_icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.course_item_name, "field 'name'");
    target.name = finder.castView(view, R.id.course_item_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.course_item_line, "field 'line'");
    target.line = view;
  }

  /**
   * Nulls each field so the holder stops referencing the row's views.
   */
  @Override public void reset(T target) {
    target.icon = null;
    target.name = null;
    target.line = null;
  }
}
