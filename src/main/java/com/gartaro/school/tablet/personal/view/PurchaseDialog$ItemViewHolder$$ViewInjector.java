/*
 * Binds an ItemViewHolder's name, price and checkbox fields to the views with the matching ids
 * inside one goods row, so each inflated row fills its own holder. Every id is required, so a row
 * layout that lacks one fails at injection rather than leaving a null field. reset nulls all three
 * fields again.
 */
package com.gartaro.school.tablet.personal.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class PurchaseDialog$ItemViewHolder$$ViewInjector<T extends PurchaseDialog.ItemViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.buy_personal_item_name, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.buy_personal_item_name, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.buy_personal_item_price, "field 'priceTv'");
    target.priceTv = finder.castView(view, R.id.buy_personal_item_price, "field 'priceTv'");
    view = finder.findRequiredView(source, R.id.buy_personal_item_cb, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.buy_personal_item_cb, "field 'checkBox'");
  }

  @Override public void reset(T target) {
    target.nameTv = null;
    target.priceTv = null;
    target.checkBox = null;
  }
}
