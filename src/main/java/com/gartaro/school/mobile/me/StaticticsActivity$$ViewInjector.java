/*
 * Binds the three views of StaticticsActivity's statistics screen to its fields, and clears them
 * again. inject finds each required view by id in the source, casts it to the field's type and
 * assigns it, so a missing id fails at the lookup. reset sets the same three fields back to null.
 */
package com.gartaro.school.mobile.me;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class StaticticsActivity$$ViewInjector<T extends StaticticsActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.me_message_1, "field 'message1Tv'");
        target.message1Tv = finder.castView(view, R.id.me_message_1, "field 'message1Tv'");
        view = finder.findRequiredView(source, R.id.me_message_2, "field 'message2Tv'");
        target.message2Tv = finder.castView(view, R.id.me_message_2, "field 'message2Tv'");
        view = finder.findRequiredView(source, R.id.me_statistics_subject, "field 'subjectGridView'");
        target.subjectGridView = finder.castView(view, R.id.me_statistics_subject, "field 'subjectGridView'");
    }

    @Override public void reset(T target) {
        target.message1Tv = null;
        target.message2Tv = null;
        target.subjectGridView = null;
    }
}
