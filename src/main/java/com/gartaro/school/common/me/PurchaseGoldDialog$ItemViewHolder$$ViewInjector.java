/*
 * Fills one goods row's holder with the gold TextView, price TextView and CheckBox found in that
 * row's inflated view.
 */
package com.gartaro.school.common.me;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class PurchaseGoldDialog$ItemViewHolder$$ViewInjector<T extends com.gartaro.school.common.me.PurchaseGoldDialog.ItemViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Here the source is the row view passed to the holder's constructor. Each id must exist in it,
   * and each view must match the field's declared type, or the call fails with the quoted field
   * name.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.buy_gold_item_gold, "field 'goldTv'");
    target.goldTv = finder.castView(view, R.id.buy_gold_item_gold, "field 'goldTv'");
    view = finder.findRequiredView(source, R.id.buy_gold_item_price, "field 'priceTv'");
    target.priceTv = finder.castView(view, R.id.buy_gold_item_price, "field 'priceTv'");
    view = finder.findRequiredView(source, R.id.buy_gold_item_cb, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.buy_gold_item_cb, "field 'checkBox'");
  }

  /**
   * Drops all three view references held by the row holder.
   */
  @Override public void reset(T target) {
    target.goldTv = null;
    target.priceTv = null;
    target.checkBox = null;
  }
}
