package com.gartaro.school.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.soundcloud.android.crop.Crop;

import java.io.File;

/**
 * Picks an image from the gallery, then crops it square into a file in the cache dir.
 * The host forwards onActivityResult; the crop answers with Crop.REQUEST_CROP.
 */
public class ImageSelector {
    private Context mContext;
    private Fragment mFragment;
    private String mImgUri;

    public ImageSelector(Context context) {
        mContext = context;
    }

    /** Results then go to this fragment instead of the activity. */
    public void setAsFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public void selectGallery() {
        if (mFragment != null) {
            Crop.pickImage(mContext, mFragment);
        } else {
            Crop.pickImage((Activity) mContext);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != Crop.REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        mImgUri = "crop" + System.currentTimeMillis() + ".jpg";
        Crop crop = Crop.of(data.getData(), Uri.fromFile(new File(mContext.getCacheDir(), mImgUri))).asSquare();
        if (mFragment != null) {
            crop.start(mContext, mFragment);
        } else {
            crop.start((Activity) mContext);
        }
    }

    /** The cropped file's name inside getCacheDir(). */
    public String getImgUri() {
        return mImgUri;
    }
}
