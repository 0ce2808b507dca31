/*
 * Profile screen for a student with two actions: opening statistics with the fragment's own
 * arguments, and opening settings for a result. Settings receives the student, the filtered
 * subjects and, once loaded, the area list. On return, a quit result closes the host activity and
 * opens login, while any other result carrying a student replaces the cached account, notifies the
 * host activity and reloads the portrait. onCreateView must inject after the base view is built so
 * the click bindings find their views.
 */
package com.gartaro.school.mobile.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gartaro.school.R;
import com.gartaro.school.common.me.BaseMeFragment;
import com.gartaro.school.common.model.user.Tstudent;
import com.gartaro.school.common.preceding.signin.LoginActivity;
import com.gartaro.school.common.utils.ImageOptionProvider;

public class MeFragment extends BaseMeFragment {

    /**
     * Request code that lets onActivityResult tell the settings return apart from other results.
     */
    private final int REQUEST_SETTING = 10;


    public MeFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the click methods below onto the view the base class inflated; without it neither
        // button reacts.
        ButterKnife.inject(this,v);
        return v;
    }

    /**
     * Nothing is done on area load; setting reads mAreaList when clicked instead.
     */
    @Override
    protected void onAreaLoaded() {

    }

    @OnClick(R.id.me_statistics)
    void statistics(View view) {
        // Passes the fragment's own arguments unchanged to the statistics screen.
        startActivity(new Intent(getActivity(), StaticticsActivity.class).putExtras(getArguments()));
    }


    @OnClick(R.id.me_setting)
    void setting(View v) {
        Intent i = new Intent(getActivity(), SettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stu", mAccountInfo.student);
        bundle.putSerializable("sub", filterSubjects());
        // The area list is added only once loaded, so settings may receive no "area" extra.
        if (mAreaList != null) {
            bundle.putSerializable("area", mAreaList);
        }
        i.putExtras(bundle);
        startActivityForResult(i, REQUEST_SETTING);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTING) {
            if (resultCode == SettingActivity.RESULT_QUIT) {
                //退出登录
                getActivity().finish();
                // finish only schedules the close, so getActivity() still returns the activity
                // used to launch login.
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                // A result with no data or no student leaves the cached account untouched.
                if (data != null) {
                    Tstudent stu = (Tstudent) data.getSerializableExtra("stu");
                    if (stu != null) {
                        mAccountInfo.student = stu;
                        mActivity.onAccountUpdate(mAccountInfo);
                        // The portrait URL is the fixed host followed by the student's picture
                        // path.
                        ImageLoader.getInstance().displayImage("http://app.school.example" + mAccountInfo.student.studentPic, portrait, ImageOptionProvider.getPortraitImageOption());
                    }
                }
            }
        }
    }

}
