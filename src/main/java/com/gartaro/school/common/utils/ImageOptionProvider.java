/*
 * Builds Universal Image Loader display options for portrait and course images. The two sets
 * differ only in the drawable shown while loading, for an empty URI and on failure; each caches in
 * memory and on disk, honours EXIF orientation, passes the bitmap through BitmapUtil.roundBitmap
 * and then shows it with RoundedBitmapDisplayer at a corner radius of 20 pixels.
 */
package com.gartaro.school.common.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.gartaro.school.R;

public class ImageOptionProvider {

    public static DisplayImageOptions getPortraitImageOption() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.head_empty)
                        .showImageForEmptyUri(R.drawable.head_empty)
                        .showImageOnFail(R.drawable.head_empty)
                        .postProcessor(new BitmapProcessor() {
                            // In this library a post-processor runs after the memory cache stores
                            // the bitmap, so the rounding is repeated each time a cached image is
                            // displayed.
                            @Override
                            public Bitmap process(Bitmap bitmap) {
                                return BitmapUtil.roundBitmap(bitmap);
                            }
                        })
                        .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20))
                        .build();
    }

    public static DisplayImageOptions getCourseImageOption() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.videolesson)
                .showImageForEmptyUri(R.drawable.videolesson)
                .showImageOnFail(R.drawable.videolesson)
                .postProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        return BitmapUtil.roundBitmap(bitmap);
                    }
                })
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
    }
}
