/*
 * DisplayImage notes which URL each view last asked for, shows a bitmap from the shared in-memory
 * LRU cache at once when it has one, and otherwise sets the placeholder and queues a job on a
 * shared three-thread pool. The job reads the cache file for the URL, downloads it when that file
 * is missing or can't be decoded, puts the result in the memory cache and posts back to the main
 * thread. The bitmap is only set if the view is still mapped to that URL. The memory cache and the
 * pool are static and shared by every loader, while each loader has its own folder and view map.
 */
package com.torvovel.esharapp.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into image views off the main thread ("lazy list"): the placeholder is
 * shown first, then the picture from memory, from the file cache (one folder per kind, e.g.
 * "doctor" or "patient"), or downloaded. A view reused for another URL meanwhile is left alone.
 */
public class ImageLoader {

    /**
     * Size is counted in bytes because sizeOf returns each bitmap's byte count, so the 4 * 1024 *
     * 1024 = 4,194,304 byte limit holds about four 500x500 ARGB_8888 bitmaps of 1,000,000 bytes
     * each.
     */
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * At most three loads run at once; further jobs wait in the pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * Holds the last URL asked for per view and is read back before a finished bitmap is set; weak
     * keys don't keep views alive.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int placeholderId;
    private final File cacheDir;

    public ImageLoader(Context context, int placeholderId) {
        this(context, placeholderId, "images");
    }

    public ImageLoader(Context context, int placeholderId, String kind) {
        this.placeholderId = placeholderId;
        // For example, kind "doctor" gives the folder lazylist_doctor under the app cache dir; the
        // two-argument constructor uses lazylist_images.
        this.cacheDir = new File(context.getCacheDir(), "lazylist_" + kind);
        cacheDir.mkdirs();
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // Recorded first, so a job still running for this view's earlier URL sees the mismatch and
        // drops its result.
        imageViews.put(imageView, url);
        // A null URL skips the lookup and ends with only the placeholder shown.
        Bitmap cached = url == null ? null : memoryCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageResource(placeholderId);
        if (url == null) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getBitmap(url);
                if (bitmap != null) {
                    memoryCache.put(url, bitmap);
                }
                // Views may only be touched on the main thread, hence the post.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed load leaves the placeholder; a view rebound to another URL
                        // meanwhile is skipped.
                        if (bitmap != null && url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap getBitmap(String url) {
        // Named by the URL's hash code as decimal text, so the same URL always maps to the same
        // file.
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        // decodeFile gives null for a missing or undecodable file, which falls through to a
        // download.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap != null) {
            return bitmap;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            // Any status other than 200 returns null before a file is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            InputStream is = null;
            OutputStream os = null;
            // Set only after the body is written and the stream closed; otherwise the finally
            // block deletes the partial file, so the next call downloads again instead of reading
            // it as a cache hit.
            boolean complete = false;
            try {
                is = conn.getInputStream();
                os = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = is.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                }
                os.close();
                // Nulling it keeps the finally block from closing it a second time.
                os = null;
                complete = true;
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception ignored) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ignored) {
                    }
                }
                conn.disconnect();
                if (!complete) {
                    file.delete();
                }
            }
            // Decoded from the saved file, so the first display matches later cache hits; null if
            // the body isn't an image.
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void clearCache() {
        // Clears the shared memory cache for every loader, but only this loader's folder on disk.
        memoryCache.evictAll();
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
