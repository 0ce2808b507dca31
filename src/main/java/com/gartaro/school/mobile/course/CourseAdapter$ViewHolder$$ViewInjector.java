package com.gartaro.school.mobile.course;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class CourseAdapter$ViewHolder$$ViewInjector<T extends CourseAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.course_list_image, "field 'image'");
    target.image = (ImageView) finder.castView(view, R.id.course_list_image, "field 'image'");
    view = (View) finder.findRequiredView(source, R.id.course_list_name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.course_list_name, "field 'name'");
    view = (View) finder.findRequiredView(source, R.id.course_list_purchase, "field 'purchaseBtn'");
    target.purchaseBtn = (Button) finder.castView(view, R.id.course_list_purchase, "field 'purchaseBtn'");
    view = (View) finder.findRequiredView(source, R.id.course_list_bought_ind, "field 'indicator'");
    target.indicator = view;
  }

  @Override public void reset(T target) {
    target.image = null;
    target.name = null;
    target.purchaseBtn = null;
    target.indicator = null;
  }
}
