/*
 * Screen shown as a dialog that sells one course node to a student and reports the updated account
 * back to the caller. onCreate reads the course, account, student and teacher from the intent
 * extras and fills the price, balance, name and image views. The pay and cash buttons compare the
 * shown price with the account gold; a shortfall is first topped up through Alipay via alipay,
 * then checkAccountAfterAliPay polls the account until its gold changes and calls pay, which posts
 * the purchase. A successful purchase finishes with RESULT_UPDATE and the new account; a
 * server-side failure finishes with RESULT_CANCELED.
 */
package com.gartaro.school.common.course;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gartaro.school.R;
import com.gartaro.school.common.AutoOrientateActivity;
import com.gartaro.school.common.alipay.AlipayProvider;
import com.gartaro.school.common.course.model.CourseNode;
import com.gartaro.school.common.dialog.DialogProvider;
import com.gartaro.school.common.model.BaseAccountResult;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.model.financial.Tstuacct;
import com.gartaro.school.common.model.user.Tstudent;
import com.gartaro.school.common.model.user.Tteacher;
import com.gartaro.school.common.network.GsonParser;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.common.utils.ImageOptionProvider;
import com.gartaro.school.common.utils.ToastProvider;

import framework.net.impl.NetworkRequest;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class PurchaseDialog extends AutoOrientateActivity {
    @SuppressWarnings({
            "unused", "FieldCanBeLocal"
    })
    private static final String TAG = "PurchaseDialog";
    
    /**
     * Intent extra keys: the caller must supply all four, since onCreate dereferences each object
     * without a null check.
     */
    public static final String EXTRA_COURSE_NODE = "course";
    
    public static final String EXTRA_ACCOUNT = "acc";
    
    public static final String EXTRA_STU = "stu";
    
    public static final String EXTRA_TEACHER = "teacher";
    
    /**
     * Result code whose data intent carries the updated account under EXTRA_ACCOUNT.
     */
    public static final int RESULT_UPDATE = 10;
    
    private CourseNode mNode;
    
    /**
     * Holds the main page and the discount page; discount, prev and done move between them.
     */
    @InjectView(R.id.dialog_purchase)
    ViewFlipper mFlipper;
    
    /**
     * Discount code typed by the user, read as text when the purchase request is built.
     */
    @InjectView(R.id.discount_text)
    TextView mDiscountTv;
    
    @InjectView(R.id.dialog_purchase_property)
    TextView mPropertyTv;
    
    @InjectView(R.id.dialog_purchase_course_price)
    TextView mPriceTv;
    
    @InjectView(R.id.dialog_purchase_course_name)
    TextView mCourseNameTv;
    
    @InjectView(R.id.dialog_purchase_teacher)
    TextView mTeacherNameTv;
    
    @InjectView(R.id.dialog_purchase_course_img)
    ImageView mCourseImage;
    
    /**
     * Copied from the account in onCreate and sent with every request.
     */
    private int mStudentId;
    
    /**
     * Balance snapshot from the intent; it is not replaced later, so checkAccountAfterAliPay keeps
     * comparing fresh balances against this starting value.
     */
    private Tstuacct mStuAcct;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_purchase);
        ButterKnife.inject(this);
        Intent intent = getIntent();
        mNode = (CourseNode)intent.getSerializableExtra(EXTRA_COURSE_NODE);
        mStuAcct = (Tstuacct)intent.getSerializableExtra(EXTRA_ACCOUNT);
        // A missing account extra throws here, before any view beyond the balance is filled.
        mStudentId = mStuAcct.studentId;
        mPropertyTv.setText(mStuAcct.stuacctGold + "");
        Tstudent stu = (Tstudent)intent.getSerializableExtra(EXTRA_STU);
        // A studentTowho of 1 selects coursenodeBprice and any other value selects
        // coursenodeCprice; the text set here is later parsed back as the price by pay and cash.
        if (stu.studentTowho == 1) {
            mPriceTv.setText(mNode.coursenodeBprice + "");
        }
        else {
            mPriceTv.setText(mNode.coursenodeCprice + "");
        }
        mCourseNameTv.setText(mNode.coursenodeName);
        Tteacher teahcer = (Tteacher)intent.getSerializableExtra(EXTRA_TEACHER);
        mTeacherNameTv.setText(teahcer.teacherName);
        // The image loader is initialised on each onCreate before the course picture is requested.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // The picture path from the course node is appended straight to the host string, so it
        // must start with a slash.
        ImageLoader.getInstance().displayImage("http://app.school.example" + mNode.coursenodePic, mCourseImage,
                ImageOptionProvider.getCourseImageOption());
    }
    
    /**
     * Button handler: uses the balance where it covers the price, otherwise offers to pay the
     * shortfall through Alipay.
     */
    public void pay(View v) {
        String strPrice = mPriceTv.getText().toString();
        float price = Float.parseFloat(strPrice);
        // The difference is truncated to an int: a price of 30.9 with 12 gold gives 18.9, so gap
        // is 18; with 40 gold, gap is -9.
        final int gap = (int)(price - mStuAcct.stuacctGold);
        // Only a positive gap asks for Alipay; a gap of 0 or less means the balance is enough and
        // leads to the confirm prompt instead.
        if (gap > 0) {
            Dialog dialog = DialogProvider.getAlertDialog(PurchaseDialog.this, "您的余额只有" + mStuAcct.stuacctGold + "元，是否使用支付宝支付剩余的" + gap + "元？",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // 1. update account gold
                            alipay(gap);
                            dialogInterface.dismiss();
                        }
                    });
            dialog.show();
        }
        else {
            // 0. alert dialog
            String title = String.format(this.getString(R.string.course_purchase_alert), mPriceTv.getText().toString());
            // The prompt text formats the shown price into the purchase alert string; confirming
            // it starts the purchase request.
            Dialog dialog = DialogProvider.getAlertDialog(PurchaseDialog.this, title, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    pay();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    
    /**
     * Posts the purchase with the course id, student id and discount code under a waiting dialog,
     * and closes the screen once the server answers.
     */
    private void pay() {
        // 0. waiting dialog
        Request request = new Request(mNode.coursenodeId, mStudentId, mDiscountTv.getText().toString());
        final Dialog dialog = DialogProvider.getWaitingDialog(this, this.getString(R.string.course_purchasing));
        NetworkRequest.requestJson("http://app.school.example/SchoolServer/func_student/stuacct/coursenode/addbuy.stu", request, "utf-8", new Response.Listener<JSONObject>() {
            
            @Override
            public void onResponse(JSONObject obj) {
                dialog.dismiss();
                // The parser gets Result.class, so a non-null result can be cast to Result to read
                // the returned account.
                BaseResult result = GsonParser.parserWithErrorToast(PurchaseDialog.this, obj.toString(), Result.class);
                if (result != null && result.success) {
                    Result pResult = (Result)result;
                    Intent data = new Intent();
                    data.putExtra(EXTRA_ACCOUNT, pResult.stuacct);
                    PurchaseDialog.this.setResult(RESULT_UPDATE, data);
                    PurchaseDialog.this.finish();
                }
                else {
                    // Any unparsable or unsuccessful reply also finishes the screen, with
                    // RESULT_CANCELED and no data.
                    PurchaseDialog.this.setResult(RESULT_CANCELED);
                    PurchaseDialog.this.finish();
                }
            }
        }, new Response.ErrorListener() {
            
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error only hides the waiting dialog, leaving the screen open so the
                // user can try again.
                dialog.dismiss();
            }
            
        });
    }
    
    /**
     * Requests the start of an Alipay top-up of gap gold, then hands the server reply to
     * AlipayProvider to run the payment.
     */
    private void alipay(final int gap) {
        final Dialog dialog = DialogProvider.getWaitingDialog(this, getString(R.string.alipay_paying));
        // The request carries the student id and the amount to top up; the third argument is an
        // empty string.
        AlipayProvider.Request request = new AlipayProvider.Request(mStudentId, gap, "");
        NetworkRequest.requestJson("http://app.school.example/SchoolServer/func_student/stuacct/ali/updategoldstart.stu",
                request,
                "utf-8",
                new Response.Listener<JSONObject>() {
                    
                    @Override
                    public void onResponse(JSONObject obj) {
                        BaseResult result = GsonParser.parserWithErrorToast(PurchaseDialog.this,
                                obj.toString(),
                                AlipayProvider.Result.class);
                        if (result != null && result.success) {
                            AlipayProvider.Result rs = (AlipayProvider.Result)result;
                            AlipayProvider provider = new AlipayProvider(PurchaseDialog.this);
                            // The listener receives the payment outcome as a string; only a
                            // success reply moves on to checking the account.
                            provider.onPaying(rs, new AlipayProvider.OnPayingListener() {
                                
                                @Override
                                public void onPaying(String result) {
                                    Debuger.log(TAG, "result:" + result);
                                    if (result != null) {
                                        // The outcome is scanned as items separated by ';'; the
                                        // first item that mentions resultStatus and 9000 starts
                                        // the account check and returns, skipping the failure
                                        // toast.
                                        String[] split = result.split(";");
                                        if (split != null) {
                                            for (String item : split) {
                                                if (item.contains("resultStatus") && item.contains("9000")) {
                                                    checkAccountAfterAliPay(dialog);
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                    // Reached on a null outcome or when no item matches, as when
                                    // the payment is not completed.
                                    ToastProvider.toast(PurchaseDialog.this, getString(R.string.personal_buy_fail));
                                }
                            });
                        }
                        // Hides the waiting dialog once the reply is handled, whether or not
                        // payment started.
                        dialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network failure on the top-up request is reported with the JSON parse
                        // error message.
                        ToastProvider.toast(PurchaseDialog.this, R.string.error_parser_json);
                        dialog.dismiss();
                    }
                }
                );
    }
    
    /**
     * Button handler for paying by Alipay: when part of the price can come from a positive balance
     * the user chooses between topping up only the gap and paying the whole price.
     */
    public void cash(View v) {
        String strPrice = mPriceTv.getText().toString();
        try {
            final float price = Float.parseFloat(strPrice);
            final int gap = (int)(price - mStuAcct.stuacctGold);
            // Example: a price of 30 with 12 gold offers 18 through Alipay; with 0 gold, or 40
            // gold (gap -10), the prompt is skipped and the full 30 is topped up.
            if (gap > 0 && mStuAcct.stuacctGold > 0) {
                Dialog dialog = DialogProvider.getAlertDialog(PurchaseDialog.this, "您的余额还有" + mStuAcct.stuacctGold + "元，是否使用余额并用支付宝支付剩余的" + gap + "元？",
                        new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // 1. update account gold
                                alipay(gap);
                                dialogInterface.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // The second listener tops up the whole truncated price rather
                                // than the gap.
                                alipay((int)price);
                                dialogInterface.dismiss();
                            }
                        }
                );
                dialog.show();
            }
            else {
                alipay((int)price);
            }
        } catch (NumberFormatException e) {
            // A price text that does not parse as a float is only logged, and no payment starts.
            e.printStackTrace();
        }
    }
    
    /**
     * Polls the student's account after an Alipay payment until its gold differs from the starting
     * snapshot, then posts the purchase.
     */
    private void checkAccountAfterAliPay(final Dialog loadingDialog) {
        // request params
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("studentId", "" + mStudentId);
        // network
        NetworkRequest.requestJson("http://app.school.example/SchoolServer/func_student/stuacct/getbystudent.stu",
                params,
                "utf-8",
                new Response.Listener<JSONObject>() {
                    
                    @Override
                    public void onResponse(JSONObject obj) {
                        BaseResult result = GsonParser.parserWithErrorToast(PurchaseDialog.this,
                                obj.toString(),
                                BaseAccountResult.class);
                        if (result == null) {
                            ToastProvider.toast(PurchaseDialog.this, R.string.error_parser_json);
                        }
                        else {
                            if (result.success) {
                                BaseAccountResult rs = (BaseAccountResult)result;
                                // Null-safe comparison of the fresh balance with the snapshot:
                                // equal values, both null included, mean the top-up has not
                                // arrived yet.
                                if (rs.stuacct.stuacctGold == null ? mStuAcct.stuacctGold == null
                                        : rs.stuacct.stuacctGold.equals(mStuAcct.stuacctGold)) {
                                    // wait a moment then try another request again.
                                    Handler handler = new Handler();
                                    // Retries every 2000 ms with the same loading dialog; the loop
                                    // stops only when the balance changes, the reply fails to
                                    // parse, is unsuccessful, or a network error occurs.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            checkAccountAfterAliPay(loadingDialog);
                                        }
                                    }, 2000);
                                    // Returns before the toast and dismiss so the dialog stays up
                                    // while polling goes on.
                                    return;
                                }
                                else {
                                    // The balance has changed, so the purchase is posted with the
                                    // stored course and discount code.
                                    pay();
                                }
                            }
                            // Shown for both a changed balance and an unsuccessful reply, using
                            // the server's message.
                            ToastProvider.toast(PurchaseDialog.this, result.message);
                        }
                        // Runs on every path that did not schedule a retry.
                        loadingDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network error ends the polling; no retry is scheduled.
                        loadingDialog.dismiss();
                        ToastProvider.toast(PurchaseDialog.this, R.string.error_network);
                    }
                }
                );
    }
    
    /**
     * Shows the next page of the flipper, the discount code page.
     */
    public void discount(View v) {
        mFlipper.showNext();
    }
    
    /**
     * Both prev and done return to the previous page; neither reads or checks the discount text,
     * which is only used by the next purchase request.
     */
    public void prev(View v) {
        mFlipper.showPrevious();
    }
    
    public void done(View v) {
        mFlipper.showPrevious();
    }
    
    /**
     *
     * Http Request/Response
     */
    public static class Request implements Serializable {
        
        /**
         * Body of the purchase request: course node id, student id and the raw discount code text,
         * which may be empty.
         */
        public Request(int coursenodeId, int studentId, String discountCode) {
            this.coursenodeId = coursenodeId;
            this.studentId = studentId;
            this.discountCode = discountCode;
        }
        
        public int coursenodeId;
        
        public int studentId;
        
        public String discountCode;
    }
    
    /**
     * Purchase reply; on success stuacct holds the account after the purchase and is passed back
     * to the caller under EXTRA_ACCOUNT.
     */
    public static class Result extends BaseResult {
        Tstuacct stuacct;
    }
    
}
