/*
 * Shows the purchasable gold goods as a single-choice checkbox list and pays for the chosen one
 * through Alipay. onCreate keeps only qualifying goods, builds one row per item and shows the
 * account's gold balance, and checkbox clicks set mSelectedItem. pay and alipay post a request to
 * the server and hand a successful reply to AlipayProvider. On a success status the activity
 * returns RESULT_PAID with the gold amount. mSelectedItem, mGoodsList and mCheckBoxes share
 * indexes, so they must stay in step.
 */
package com.gartaro.school.common.me;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gartaro.school.R;
import com.gartaro.school.common.AutoOrientateActivity;
import com.gartaro.school.common.alipay.AlipayProvider;
import com.gartaro.school.common.dialog.DialogProvider;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.model.financial.Tgoods;
import com.gartaro.school.common.model.financial.Tstuacct;
import com.gartaro.school.common.network.GsonParser;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.common.utils.ToastProvider;

import framework.net.impl.NetworkRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class PurchaseGoldDialog extends AutoOrientateActivity {
  /**
   * Set together with EXTRA_GOLD_ADD only after a payment reply with a success status; every other
   * exit leaves the default result.
   */
  public static final int RESULT_PAID = 10;
  public static final String EXTRA_GOODS = "goods";
  public static final String EXTRA_ACCOUNT = "account";
  public static final String EXTRA_GOLD_ADD = "gold.add";
  private final String TAG = "PurchaseGoldDialog";

  private int mStudentId;

  /**
   * Index into mGoodsList and mCheckBoxes of the chosen row. -1 means nothing is chosen, which pay
   * and alipay reject with a toast.
   */
  private int mSelectedItem = -1;
  /**
   * Built in the same loop as the rows, so position i holds the checkbox for mGoodsList item i,
   * matching that checkbox's tag.
   */
  private ArrayList<CheckBox> mCheckBoxes = new ArrayList<CheckBox>();
  private ArrayList<Tgoods> mGoodsList;

  @InjectView(R.id.buy_gold_property) TextView mPropertyTv;
  @InjectView(R.id.buy_gold_items) LinearLayout mGoodsView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_buy_gold);

    ButterKnife.inject(this);

    Intent intent = getIntent();
    // Both extras must be present: filterGoods calls size on the list, and the account is
    // dereferenced below.
    mGoodsList = filterGoods((ArrayList<Tgoods>) intent.getSerializableExtra(EXTRA_GOODS));

    Tstuacct account = (Tstuacct) intent.getSerializableExtra(EXTRA_ACCOUNT);
    mStudentId = account.studentId;

    addItemList();

    mPropertyTv.setText(account.stuacctGold + "");
  }

  /**
   * Returns a new list holding only items whose goodsType is 12, in their original order. For
   * example, types [12, 5, 12] keep the first and third items. An empty input gives an empty list
   * and no rows.
   */
  private ArrayList<Tgoods> filterGoods(ArrayList<Tgoods> list) {
    ArrayList<Tgoods> ret = new ArrayList<Tgoods>();
    Debuger.log(TAG, "goods list:" + list.size());
    for (Tgoods item : list) {
      Debuger.log(TAG, "item:" + item.goodsType);
      if (item.goodsType == 12) {
        ret.add(item);
      }
    }
    return ret;
  }

  public void pay(View v) {
    if (mSelectedItem < 0) {
      ToastProvider.toast(this, R.string.personal_buy_no_selection);
    } else {
      alipay();
    }
  }

  public void alipay() {
    if (mSelectedItem < 0) {
      ToastProvider.toast(this, R.string.personal_buy_no_selection);
    } else {
      // The cast drops any fraction of the price. The same number is sent as the amount and later
      // returned in EXTRA_GOLD_ADD, so a price of 30 adds 30. It is final so the listeners below
      // can capture it.
      final int gold = (int) mGoodsList.get(mSelectedItem).goodsPrice;
      // Shown while the request and the payment run; each callback below dismisses it.
      final Dialog dialog = DialogProvider.getWaitingDialog(PurchaseGoldDialog.this,
          getString(R.string.alipay_paying));
      AlipayProvider.Request request = new AlipayProvider.Request(mStudentId, gold, "");
      NetworkRequest.requestJson(
          "http://app.example/YdschServer/func_student/stuacct/ali/updategoldstart.stu", request,
          "utf-8",
          new Response.Listener<JSONObject>() {
            @Override public void onResponse(JSONObject obj) {
              // Only a non-null, successful result starts payment. Otherwise the code just closes
              // the waiting dialog and leaves any message to the parser.
              BaseResult result =
                  GsonParser.parserWithErrorToast(PurchaseGoldDialog.this, obj.toString(),
                      AlipayProvider.Result.class);
              if (result != null && result.success) {
                AlipayProvider.Result rs = (AlipayProvider.Result) result;
                AlipayProvider provider = new AlipayProvider(PurchaseGoldDialog.this);
                provider.onPaying(rs, new AlipayProvider.OnPayingListener() {
                  @Override public void onPaying(String result) {
                    Debuger.log(TAG, "result:" + result);
                    if (result != null) {
                      // The payment result string is split on ';', and any segment containing both
                      // resultStatus and 9000 counts as success. For example,
                      // 'resultStatus={9000};memo={}' succeeds on its first segment.
                      String[] split = result.split(";");
                      if (split != null) {
                        for (String item : split) {
                          if (item.contains("resultStatus") && item.contains("9000")) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_GOLD_ADD, gold);
                            setResult(RESULT_PAID, intent);
                            finish();
                            ToastProvider.toast(PurchaseGoldDialog.this,
                                getString(R.string.personal_buy_succeed));
                            // Returning here skips the failure toast below. A null result, or no
                            // matching segment, falls through to it.
                            return;
                          }
                        }
                      }
                    }

                    ToastProvider.toast(PurchaseGoldDialog.this,
                        getString(R.string.personal_buy_fail));
                  }
                });
              }
              // Closes the waiting dialog for both successful and unsuccessful parse results.
              dialog.dismiss();
            }
          }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError volleyError) {
              // Network or server errors show the parse-error message and close the dialog; the
              // activity stays open for another try.
              ToastProvider.toast(PurchaseGoldDialog.this, R.string.error_parser_json);
              dialog.dismiss();
            }
          });
    }
  }

  private void addItemList() {
    // Clearing both the list and the container first keeps them aligned with mGoodsList if this
    // runs again.
    mCheckBoxes.clear();
    mGoodsView.removeAllViews();
    int i = 0;
    for (Tgoods item : mGoodsList) {
      View view = LayoutInflater.from(this).inflate(R.layout.layout_gold_item, mGoodsView, false);
      ItemViewHolder holder = new ItemViewHolder(view);
      holder.priceTv.setText(item.goodsPrice + "元");
      holder.goldTv.setText(item.goodsPrice + "");
      // The tag carries the row index, which the click listener uses to find both the checkbox and
      // the selected goods item.
      holder.checkBox.setTag(i);
      holder.checkBox.setOnClickListener(mOnClickListener);
      mCheckBoxes.add(holder.checkBox);
      mGoodsView.addView(view);
      i++;
    }
  }

  /**
   * Initialised as a field, so it exists before onCreate builds the rows that use it.
   */
  private View.OnClickListener mOnClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      // Makes the checkboxes behave as a single choice. With row 0 selected, clicking row 2 checks
      // 2, unchecks 0 and sets mSelectedItem to 2. Clicking the already selected row toggles it
      // off, so it is forced back on and stays selected.
      int index = (Integer) v.getTag();

      mCheckBoxes.get(index).setChecked(true);
      // The range check covers the starting value of -1, when there is no previous box to clear.
      if(mSelectedItem >= 0 && mSelectedItem < mCheckBoxes.size()){
        if(mSelectedItem != index) {
          mCheckBoxes.get(mSelectedItem).setChecked(false);
        }
      }

      mSelectedItem = index;
    }
  };

  /**
   * Holds one inflated goods row's views; the constructor binds them from the given row view.
   */
  static class ItemViewHolder {
    @InjectView(R.id.buy_gold_item_gold) TextView goldTv;
    @InjectView(R.id.buy_gold_item_price) TextView priceTv;
    @InjectView(R.id.buy_gold_item_cb) CheckBox checkBox;

    public ItemViewHolder(View v) {
      ButterKnife.inject(this, v);
    }
  }
}
