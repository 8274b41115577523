/*
 * Displays remote images in image views through the Universal Image Loader singleton. It
 * initialises the loader with the library's default configuration when needed and applies one
 * shared set of display options to every request.
 */
package com.prilatro.studyabroad.common.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.StudyAbroadApp;

public class ImageLoaderUtil {

    /**
     * A missing URI and a failed load both show the same default icon, and loaded bitmaps are kept
     * in both the memory cache and the disk cache.
     */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.img_icon_default).showImageOnFail(R.drawable.img_icon_default)
            .cacheInMemory().cacheOnDisc().build();

    /**
     * Shows the image at the URI in the view through Universal Image Loader, which is set up on the
     * first call.
     */
    public static void displayImage(String uri, ImageView view, ImageLoadingListener listener) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The library rejects display calls until a configuration has been set, so the state is
        // checked on every call.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(StudyAbroadApp.getContext()));
        }
        imageLoader.displayImage(uri, view, OPTIONS, listener);
    }
}
