/*
 * Binds the four views of a teacher gallery row into a TeacherAdapter ViewHolder and clears them
 * again. inject looks up each view by id in the source, then casts it to the holder field's type.
 * Each call passes a field description so a missing or mistyped view fails with the field's name.
 * reset sets all four fields to null so the holder no longer refers to the row's views.
 */
package com.gartaro.school.common.course.teacher;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class TeacherAdapter$ViewHolder$$ViewInjector<T extends TeacherAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.course_teacher_portrait, "field 'portrait'");
    target.portrait = finder.castView(view, R.id.course_teacher_portrait, "field 'portrait'");
    view = finder.findRequiredView(source, R.id.course_teacher_name, "field 'name'");
    target.name = finder.castView(view, R.id.course_teacher_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.course_teacher_rating, "field 'rating'");
    target.rating = finder.castView(view, R.id.course_teacher_rating, "field 'rating'");
    view = finder.findRequiredView(source, R.id.course_teacher_portrait_group, "field 'portraitGroup'");
    target.portraitGroup = finder.castView(view, R.id.course_teacher_portrait_group, "field 'portraitGroup'");
  }

  @Override public void reset(T target) {
    target.portrait = null;
    target.name = null;
    target.rating = null;
    target.portraitGroup = null;
  }
}
