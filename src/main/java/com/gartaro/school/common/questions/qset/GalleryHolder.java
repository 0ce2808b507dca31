/*
 * Manages the photo-answer flow for a question page: it sets up a horizontal RecyclerView backed
 * by AnswerGalleryAdapter, starts picking an image through ImageSelector, and turns a finished
 * crop into a new thumbnail. The owning activity must forward its onActivityResult here, since
 * ImageSelector handles its own steps first and only the crop result is acted on. A cropped image
 * is read from the app cache directory, decoded, and added to the front of whatever list setData
 * last supplied, so setData must point at the current question's list before select is called.
 */
package com.gartaro.school.common.questions.qset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;
import com.gartaro.school.common.dialog.ImageSelector;
import com.gartaro.school.common.questions.challenge.QuestionImage;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GalleryHolder {
    public RecyclerView mGallery;
    private final String TAG = "ImageQuestionFragment";
    private ImageSelector mImageSelector;
    private Context mContext;
    private AnswerGalleryAdapter mAdapter;

    /**
     * Builds the adapter at once, so setData and onActivityResult can be called right after
     * construction.
     */
    public GalleryHolder(Context context, RecyclerView recyclerView) {
        mContext = context;
        mImageSelector = new ImageSelector(context);
        mGallery = recyclerView;
        setupGallery();
    }

    private void setupGallery() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Thumbnails scroll sideways in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mGallery.setLayoutManager(layoutManager);

        mAdapter = new AnswerGalleryAdapter(mContext);
        mGallery.setAdapter(mAdapter);
    }

    public void setData(ArrayList<QuestionImage.AnswerImage> data) {
        mAdapter.setData(data);
    }

    public void select() {
        mImageSelector.selectGallery();
    }
    
    /**
     * Every result goes to ImageSelector first; only Crop.REQUEST_CROP results are then read here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mImageSelector.onActivityResult(requestCode, resultCode, data);
        if(requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            final String uri = mImageSelector.getImgUri();
            // The selector's getImgUri value is treated as a file name inside the cache directory;
            // this full path is also saved with the image for the later upload.
            String filePath = mContext.getCacheDir().getAbsolutePath() + "/" + uri;
            InputStream is = null;
            // If the file cannot be opened, the crop is dropped with no message to the user.
            try {
                is = new FileInputStream(filePath);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // Yields null if the file is not a decodable image, and then nothing is added.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (bitmap != null) {
                mAdapter.add(new QuestionImage.AnswerImage(bitmap, filePath));
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(mContext, Crop.getError(result).getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
