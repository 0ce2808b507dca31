/*
 * Binds the views and click handlers that MeFragment adds on top of its base fragment, and clears
 * them again. inject first lets the base injector bind the shared views, then looks up each
 * required view in source by id, casts it into the matching fragment field, and attaches debounced
 * click listeners that call back into the fragment. reset undoes the field bindings in the same
 * layered order.
 */
package com.gartaro.school.tablet.me;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gartaro.school.R;
import com.gartaro.school.common.me.BaseMeFragment$$ViewInjector;

public class MeFragment$$ViewInjector<T extends MeFragment> extends BaseMeFragment$$ViewInjector<T> {
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		// Base bindings come first, so inherited views exist before this class touches the target.
		super.inject(finder, target, source);

		View view;
		// One view serves both as the areaTv field and as the trigger for set_area, so the
		// listener goes on the same lookup.
		view = finder.findRequiredView(source, R.id.me_area, "field 'areaTv' and method 'set_area'");
		target.areaTv = finder.castView(view, R.id.me_area, "field 'areaTv'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(
					android.view.View p0
				) {
					target.set_area(
						p0
					);
				}
			});
		view = finder.findRequiredView(source, R.id.me_message_1, "field 'message1Tv'");
		target.message1Tv = finder.castView(view, R.id.me_message_1, "field 'message1Tv'");
		view = finder.findRequiredView(source, R.id.me_message_2, "field 'message2Tv'");
		target.message2Tv = finder.castView(view, R.id.me_message_2, "field 'message2Tv'");
		view = finder.findRequiredView(source, R.id.me_exp_large, "field 'expTv'");
		target.expTv = finder.castView(view, R.id.me_exp_large, "field 'expTv'");
		view = finder.findRequiredView(source, R.id.me_statistics_subject, "field 'subjectGridView'");
		target.subjectGridView = finder.castView(view, R.id.me_statistics_subject, "field 'subjectGridView'");
		// These views are found only to attach listeners; no field keeps them, so reset has
		// nothing to clear for them.
		view = finder.findRequiredView(source, R.id.me_set_textbook, "method 'set_textbook'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(
					android.view.View p0
				) {
					target.set_textbook(
						p0
					);
				}
			});
		view = finder.findRequiredView(source, R.id.me_setting, "method 'setting'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(
					android.view.View p0
				) {
					target.setting(
						p0
					);
				}
			});
	}

	@Override public void reset(T target) {
		// Only the fields set in inject are nulled; the click listeners stay on the views
		// themselves.
		super.reset(target);

		target.areaTv = null;
		target.message1Tv = null;
		target.message2Tv = null;
		target.expTv = null;
		target.subjectGridView = null;
	}
}
