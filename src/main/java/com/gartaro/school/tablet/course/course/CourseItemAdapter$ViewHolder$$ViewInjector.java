/*
 * Binds a CourseItemAdapter.ViewHolder to a row with ButterKnife: inject finds the name and icon
 * views by id in the given source and casts them into the holder's fields, failing if either view
 * is missing, and reset sets both fields back to null.
 */
package com.gartaro.school.tablet.course.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class CourseItemAdapter$ViewHolder$$ViewInjector<T extends CourseItemAdapter.ViewHolder> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.course_item_name, "field 'name'");
    target.name = finder.castView(view, R.id.course_item_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.course_item_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.course_item_icon, "field 'icon'");
  }

  @Override public void reset(T target) {
    target.name = null;
    target.icon = null;
  }
}
