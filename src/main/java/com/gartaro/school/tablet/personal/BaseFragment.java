/*
 * Base fragment that reads the signed-in account from its arguments during onCreate and keeps its
 * host activity as a MainActivity from onAttach. Subclasses pass account changes up to that
 * activity through onAccountUpdate. The other lifecycle callbacks log and then defer to the
 * superclass.
 */
package com.gartaro.school.tablet.personal;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaro.school.MainActivity;
import com.gartaro.school.common.preceding.signin.LoginResult;
import com.gartaro.school.common.utils.Debuger;

public class BaseFragment extends Fragment{
    private final String TAG = "BaseFragment";
    protected LoginResult mAccountInfo;
    private MainActivity mActivity;

    @Override
    public void onCreate(Bundle savedBundleState){
        Debuger.log(TAG, "onCreate");
        Bundle bundle = getArguments();
        if(bundle == null){
            Debuger.log(TAG, "bundle null");
        } else {
            // The "data" argument is cast to LoginResult, so a value of any other type throws
            // ClassCastException; a missing key leaves mAccountInfo null.
            mAccountInfo = (LoginResult)bundle.getSerializable("data");
        }
        super.onCreate(savedBundleState);
    }

    protected void onAccountUpdate(LoginResult info){
        // mActivity is set only in onAttach, so this must not be called before the fragment is
        // attached.
        mActivity.onAccountUpdate(info);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host other than MainActivity throws ClassCastException here.
        mActivity = (MainActivity)activity;
    }

    @Override
    public void onDestroyView() {
        Debuger.log(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Debuger.log(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root,Bundle bundle){
        Debuger.log(TAG, "onCreateView");
        return super.onCreateView(inflater, root, bundle);
    }
}
