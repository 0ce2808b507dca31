/*
 * Binds the views and click handlers of a BaseMeFragment from a source view, using ButterKnife's
 * Finder to look up each required id and cast it to the field's type. inject() writes the fields
 * straight into the target and attaches debounced listeners that forward clicks to target methods.
 * reset() nulls the same fields again. The target's fields and click methods therefore cannot be
 * private.
 */
package com.gartaro.school.common.me;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gartaro.school.R;

public class BaseMeFragment$$ViewInjector<T extends BaseMeFragment> implements ButterKnife.Injector<T> {
  /**
   * Every lookup goes through findRequiredView, so a layout missing any of these ids fails here
   * with the quoted field or method name rather than leaving a null field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.me_portrait, "field 'portrait'");
    target.portrait = finder.castView(view, R.id.me_portrait, "field 'portrait'");
    view = finder.findRequiredView(source, R.id.me_exp, "field 'expTv'");
    target.expTv = finder.castView(view, R.id.me_exp, "field 'expTv'");
    view = finder.findRequiredView(source, R.id.me_gold, "field 'goldTv'");
    target.goldTv = finder.castView(view, R.id.me_gold, "field 'goldTv'");
    view = finder.findRequiredView(source, R.id.me_name, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.me_name, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.me_id, "field 'idTv'");
    target.idTv = finder.castView(view, R.id.me_id, "field 'idTv'");
    view = finder.findRequiredView(source, R.id.me_check_in_text, "field 'checkInTv'");
    target.checkInTv = finder.castView(view, R.id.me_check_in_text, "field 'checkInTv'");
    // This view is both stored and wired to checkIn, so one lookup serves both, and the
    // description names both uses for the error message.
    view = finder.findRequiredView(source, R.id.me_check_in, "field 'checkInView' and method 'checkIn'");
    target.checkInView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.checkIn(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.me_badges, "field 'badgeView'");
    target.badgeView = finder.castView(view, R.id.me_badges, "field 'badgeView'");
    // These views are looked up only to attach listeners and are never kept on the target, which
    // is why reset() does not touch them.
    view = finder.findRequiredView(source, R.id.me_ali, "method 'ali'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.ali(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.me_top_up, "method 'topUp'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.topUp(p0);
        }
      });
  }

  /**
   * Clears exactly the fields inject() assigned, so the fragment holds no view references once it
   * is reset.
   */
  @Override public void reset(T target) {
    target.portrait = null;
    target.expTv = null;
    target.goldTv = null;
    target.nameTv = null;
    target.idTv = null;
    target.checkInTv = null;
    target.checkInView = null;
    target.badgeView = null;
  }
}
