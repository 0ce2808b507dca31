/*
 * Shows a list of badges, each with a claim button, and claims a badge over the network. setData
 * supplies the student account, all badges and the badges already owned. Binding styles each row
 * as owned or not, and a tap calls gainBadge. gainBadge posts the claim, appends the returned
 * ownership record to the owned list, redraws, and then informs the optional
 * OnBadgeGainedListener. Until setData runs the item count is zero, so no row is bound before the
 * account and lists exist.
 */
package com.gartaro.school.common.me;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gartaro.school.R;
import com.gartaro.school.common.dialog.DialogProvider;
import com.gartaro.school.common.model.BaseAccountResult;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.model.financial.Rstubadge;
import com.gartaro.school.common.model.financial.Tbadge;
import com.gartaro.school.common.model.financial.Tstuacct;
import com.gartaro.school.common.network.GsonParser;
import com.gartaro.school.common.utils.Debuger;
import com.gartaro.school.common.utils.ToastProvider;

import framework.net.impl.NetworkRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class BadgeAdapter extends RecyclerView.Adapter<BadgeAdapter.ViewHolder> {

    private static final String TAG = "BadgeAdapter";
    private Context mContext;
    private ArrayList<Tbadge> mDataset;
    private ArrayList<Rstubadge> mStubadge;
    private OnBadgeGainedListener mOnBadgeGainedListener;
    private Tstuacct mStuAcct;
    /**
     * Badge images for owned rows; BADGE_RES holds the gray versions for the other rows. Both
     * arrays are indexed by position modulo their length.
     */
    int[] BADGE_RES_OWNED = new int[]{
            R.drawable.badge_1, R.drawable.badge_2, R.drawable.badge_3};
    int[] BADGE_RES = new int[]{
            R.drawable.badge_1_gray, R.drawable.badge_2_gray, R.drawable.badge_3_gray};

    public BadgeAdapter(Context ctx) {
        mContext = ctx;
    }

    /**
     * Keeps the given lists by reference. Because gainBadge later appends to stubadge, the
     * caller's list grows too.
     */
    public void setData(Tstuacct acct, ArrayList<Tbadge> data, ArrayList<Rstubadge> stubadge) {
        mStuAcct = acct;
        mDataset = data;
        mStubadge = stubadge;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.badge_image)
        ImageView badgeImage;
        @InjectView(R.id.badge_btn_gold)
        ImageView goldIcon;
        @InjectView(R.id.badge_btn)
        View button;
        @InjectView(R.id.badge_btn_text)
        TextView btnText;
        @InjectView(R.id.badge_text)
        TextView text;
        private BadgeAdapter mAdapter;

        public ViewHolder(View v, BadgeAdapter adapter) {
            super(v);
            ButterKnife.inject(this, v);
            mAdapter = adapter;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Debuger.log(TAG, "onCreateViewHolder:");
        View view = LayoutInflater.from(mContext).inflate(R.layout.me_badge_item, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Debuger.log(TAG, "onBindViewHolder:" + position);
        final Tbadge item = mDataset.get(position);
        holder.text.setText(item.badgeName);
        boolean isPossessed = false;
        // A badge counts as owned when any owned record has the same badgeId; the scan is linear
        // for each row.
        for (Rstubadge stuBadge : mStubadge) {
            if (stuBadge.badgeId == item.badgeId) {
                isPossessed = true;
            }
        }
        int res[] = BADGE_RES;
        if (isPossessed) {
            res = BADGE_RES_OWNED;
            holder.button.setEnabled(false);
            holder.btnText.setText("已领取");
            holder.btnText.setTextColor(mContext.getResources().getColor(R.color.gray_5));
            holder.goldIcon.setVisibility(View.GONE);
        } else {
            // A badge is claimable only when experience strictly exceeds its rule. With a rule of
            // 100, an exp of 100 leaves the button disabled and 101 enables it.
            if (mStuAcct.stuacctExp > item.badgeRule) {
                holder.button.setEnabled(true);
                holder.btnText.setTextColor(mContext.getResources().getColor(R.color.base_theme));
            } else {
                holder.button.setEnabled(false);
                holder.btnText.setTextColor(mContext.getResources().getColor(R.color.gray_5));
            }
            holder.btnText.setText("领取" + item.badgeRwdgold + "元");
            holder.goldIcon.setVisibility(View.VISIBLE);
        }
        // Set on every bind so that a recycled holder claims the badge of its current row. A
        // disabled button does not deliver taps.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gainBadge(item.badgeId);
            }
        });
        // Images cycle through three drawables: position 4 uses index 1, the second badge.
        holder.badgeImage.setImageResource(res[position % res.length]);
    }

    /**
     * The waiting dialog is shown before the request and dismissed on every outcome: a parse
     * failure, a server reply of either kind, and a network error.
     */
    private void gainBadge(int badgeId) {
        final Dialog loadingDialog = DialogProvider.getWaitingDialog(mContext, mContext.getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("badgeId", "" + badgeId);
        params.put("studentId", "" + mStuAcct.studentId);
        NetworkRequest.requestJson("http://app.school.example/YdschServer/func_student/stubadge/add.stu",
                params, "utf-8", new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        // Parsed as Result.class, so the later cast to Result holds whenever
                        // parsing succeeds.
                        BaseResult result = GsonParser.parserWithErrorToast(mContext, obj.toString(), Result.class);
                        if (result == null) {
                            ToastProvider.toast(mContext, R.string.error_parser_json);
                            loadingDialog.dismiss();
                        } else {
                            // Only a successful claim records the badge. Appending it and
                            // redrawing makes that row bind as owned.
                            if (result.success) {
                                Result rs = (Result) result;
                                mStubadge.add(rs.stubadge);
                                notifyDataSetChanged();
                                if (mOnBadgeGainedListener != null) {
                                    mOnBadgeGainedListener.onBadgeGained(rs);
                                }
                            }

                            // The server's message is shown in a toast whether or not the claim
                            // succeeded.
                            ToastProvider.toast(mContext, result.message);
                            loadingDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loadingDialog.dismiss();
                        ToastProvider.toast(mContext, R.string.error_network);
                    }
                });
    }

    public void setOnBadgeGainedListener(OnBadgeGainedListener l) {
        mOnBadgeGainedListener = l;
    }

    @Override
    public int getItemCount() {
        Debuger.log(TAG, "getItemCount:" + (mDataset == null ? 0 : mDataset.size()));
        return mDataset != null ? mDataset.size() : 0;
    }

    /**
     * A BaseAccountResult that also carries the ownership record created by the claim.
     */
    class Result extends BaseAccountResult {
        Rstubadge stubadge;
    }

    public interface OnBadgeGainedListener {
        void onBadgeGained(Result result);
    }

}
