/*
 * Binds PurchaseDialog's title, balance and goods-container fields to the views with the matching
 * ids in the given source, and clears them again. findRequiredView raises an error when an id is
 * missing. castView converts each view to the field's declared type. reset sets all three fields
 * back to null so the target no longer holds the views.
 */
package com.gartaro.school.tablet.personal.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class PurchaseDialog$$ViewInjector<T extends PurchaseDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.buy_personal_name, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.buy_personal_name, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.buy_personal_property, "field 'mPropertyTv'");
    target.mPropertyTv = finder.castView(view, R.id.buy_personal_property, "field 'mPropertyTv'");
    view = finder.findRequiredView(source, R.id.buy_personal_goods, "field 'mGoodsView'");
    target.mGoodsView = finder.castView(view, R.id.buy_personal_goods, "field 'mGoodsView'");
  }

  @Override public void reset(T target) {
    target.mTitleTv = null;
    target.mPropertyTv = null;
    target.mGoodsView = null;
  }
}
