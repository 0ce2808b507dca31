/*
 * Binds PurchaseGoldDialog's property TextView and goods LinearLayout from its layout, then clears
 * them again. inject looks up each id in the source, fails if a required view is missing, and
 * casts it to the field's type. reset nulls both fields so the views are no longer referenced.
 */
package com.gartaro.school.common.me;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class PurchaseGoldDialog$$ViewInjector<T extends com.gartaro.school.common.me.PurchaseGoldDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.buy_gold_property, "field 'mPropertyTv'");
    target.mPropertyTv = finder.castView(view, R.id.buy_gold_property, "field 'mPropertyTv'");
    view = finder.findRequiredView(source, R.id.buy_gold_items, "field 'mGoodsView'");
    target.mGoodsView = finder.castView(view, R.id.buy_gold_items, "field 'mGoodsView'");
  }

  @Override public void reset(T target) {
    target.mPropertyTv = null;
    target.mGoodsView = null;
  }
}
