/*
 * Caches decoded images per URL as soft references and fills list-row ImageViews, holding back
 * downloads while a list scrolls. loadingImage first checks the shared cache through
 * getImageFromChache. On a miss it shows the default icon and, when not scrolling, passes the URL
 * to ImageLoaderUtil. The completion callback wraps the bitmap in a BitmapDrawable, stores it
 * under that URL, then checks the view tag to see whether the view has since been rebound to
 * another URL. A view's tag holds the URL it is waiting for, and a null tag means it already shows
 * a cached image.
 */
package com.prilatro.studyabroad.common.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.StudyAbroadApp;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * provide image loader function to load local or online image, the local image is load by SoftReference...
 *
 */
public class AsyncImageLoader {
    private static final String LOG_TAG = AsyncImageLoader.class.getSimpleName();
    /**
     * Created on the first getInstance call; loadingImage and its callback reach the cache through
     * this field rather than through this.
     */
    private static AsyncImageLoader mAsyncImageLoader;
    /**
     * Maps image URL to a soft reference, so the garbage collector may clear a drawable under
     * memory pressure; a cleared entry stays as a key and simply reads as a miss in
     * getImageFromChache.
     */
    private HashMap<String, SoftReference<Drawable>> mImageCache;

    private AsyncImageLoader() {
        mImageCache = new HashMap<String, SoftReference<Drawable>>();
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static AsyncImageLoader getInstance() {
        if (mAsyncImageLoader == null) {
            mAsyncImageLoader = new AsyncImageLoader();
        }

        return mAsyncImageLoader;
    }

    /**
     * While the list is scrolling, a cache miss only shows the placeholder and records the URL in
     * the view tag; nothing is downloaded. The next call with isScrolling false replaces the tag
     * with the passed URL and downloads it. Any cache hit clears the tag, so no earlier deferred URL
     * is loaded over the cached image.
     */
    public void loadingImage(final ImageView imageView, boolean isScrolling,
            final String url) {
        Log.v("Scroll", "isScrolling: " + isScrolling);
        Log.v("Scroll", "url: " + url);

        // The text "null" stands in for a missing tag only so the log line below has something to
        // print.
        String viewTag = "null";
        if (imageView.getTag() != null) {
            viewTag = imageView.getTag().toString();
        }

        Log.v("Scroll", "View Tag: " + viewTag);

        // The cache is checked before the scrolling flag is looked at, so a cached image is shown
        // at once in both modes.
        Drawable drawable = mAsyncImageLoader.getImageFromChache(url);
        if (!isScrolling) {
            if (drawable == null) {
                imageView.setImageResource(R.drawable.img_icon_default);

                // The tag is set to the URL passed to this call, replacing any URL deferred
                // earlier, so a recycled view never downloads another row's image.
                imageView.setTag(url);
                // Captured for the listener, where it is compared with the view's tag at
                // completion time to detect that the view was reused for another URL.
                final String finalUrl = url;

                ImageLoaderUtil.displayImage(finalUrl, imageView,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri,
                                    View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                    View view, FailReason failReason) {
                                String message = null;
                                // The failure type is turned into a message that is only logged;
                                // the view keeps the default icon set before the download started.
                                switch (failReason.getType()) {
                                case IO_ERROR:
                                    message = "Input/Output error";
                                    break;
                                case DECODING_ERROR:
                                    message = "Image can't be decoded";
                                    break;
                                case NETWORK_DENIED:
                                    message = "Downloads are denied";
                                    break;
                                case OUT_OF_MEMORY:
                                    message = "Out Of Memory error";
                                    break;
                                case UNKNOWN:
                                    message = "Unknown error";
                                    break;
                                }

                                Log.e(LOG_TAG, message);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                    View view, final Bitmap loadedImage) {
                                String viewTag = "null";
                                if (imageView.getTag() != null) {
                                    viewTag = imageView.getTag().toString();
                                }

                                Log.i("Scroll", "onLoadingComplete View Tag: "
                                        + viewTag);
                                Log.i("Scroll", "onLoadingComplete url: " + url);
                                Log.i("Scroll", "onLoadingComplete finalUrl: "
                                        + finalUrl);
                                Log.i("Scroll", "onLoadingComplete imageUri: "
                                        + imageUri);

                                // A null bitmap is neither cached nor set on the view, so the view
                                // keeps the default icon.
                                if (null == loadedImage) {
                                    return;
                                }

                                Drawable drawable = new BitmapDrawable(
                                        StudyAbroadApp.getContext()
                                                .getResources(), loadedImage);

                                // The image is cached under the URL it was requested for even if
                                // the view has moved on, so a later call for that URL is a cache
                                // hit.
                                mAsyncImageLoader.mImageCache.put(finalUrl,
                                        new SoftReference<Drawable>(drawable));

                                // A null tag means a later cache hit already set an image, so
                                // nothing is changed. If the tag differs from finalUrl, the view
                                // was rebound after this download began. Example: a load for A
                                // starts, the user scrolls and B is deferred (tag B); when A
                                // completes, A is cached and the view gets B's cached image, or
                                // the default icon if B is not cached. When the tag still equals
                                // finalUrl, this callback sets nothing on the view.
                                if ((view.getTag() != null)) {
                                    String realUrl = imageView.getTag()
                                            .toString();
                                    if (!finalUrl.equals(realUrl)) {
                                        imageView
                                                .setImageResource(R.drawable.img_icon_default);

                                        Drawable cachedImage = mAsyncImageLoader
                                                .getImageFromChache(realUrl);
                                        if (null != cachedImage) {
                                            imageView
                                                    .setImageDrawable(cachedImage);
                                        } else {
                                            imageView
                                                    .setImageResource(R.drawable.img_icon_default);
                                        }
                                    }
                                }
                            }
                        });
            } else {
                // Clearing the tag also makes any pending download callback for this view find a
                // null tag and leave this cached image in place.
                imageView.setTag(null);
                imageView.setImageDrawable(drawable);
            }
        } else {
            if (drawable == null) {
                imageView.setImageResource(R.drawable.img_icon_default);
                imageView.setTag(url);
            } else {
                imageView.setTag(null);
                imageView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Returns a drawable only when the key exists and its soft reference has not been cleared; a
     * missing key, a null reference or a collected drawable all give null. Cleared entries are not
     * removed from the map.
     */
    public Drawable getImageFromChache(String localPath) {
        if (mImageCache.containsKey(localPath)) {
            SoftReference<Drawable> softReference = mImageCache
                    .get(localPath);
            Drawable drawable = null;
            if (softReference != null) {
                drawable = softReference.get();
            }
            if (drawable != null) {
                return drawable;
            }
        }

        return null;
    }
}
