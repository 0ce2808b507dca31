/*
 * ButterKnife uses this class when the activity calls inject. It looks up the root layout and
 * video view by id, casts them to the field types and assigns them to the activity's public
 * fields. findRequiredView fails if either view is missing.
 */
package com.gartaro.school.common.course.video;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class VideoActivity$$ViewInjector<T extends VideoActivity> implements ButterKnife.Injector<T>{
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_root, "field 'mRootView'");
    target.mRootView = finder.castView(view, R.id.video_root, "field 'mRootView'");
    view = finder.findRequiredView(source, R.id.video_video, "field 'mVideo'");
    target.mVideo = finder.castView(view, R.id.video_video, "field 'mVideo'");
  }

  @Override
  public void reset(T target) {
    // Drops both view references when ButterKnife resets the target.
    target.mRootView = null;
    target.mVideo = null;
  }
}
