/*
 * Holds one process-wide Volley RequestQueue and ImageLoader, reached through getInstance. The
 * first call builds the queue over a disk cache in the given context's cache directory and an
 * HttpURLConnection-based network, starts it, and wraps it in an ImageLoader whose bitmaps sit in
 * an in-memory LRU cache; later calls return the same object and ignore their context.
 */
package app.core.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

public class RequestManager {
    public static RequestManager instance;
    public static Context appContext;
    public RequestQueue requestQueue;
    public ImageLoader imageLoader;

    public RequestManager(Context context) {
        appContext = context;
        if (requestQueue == null) {
            // 10 MB disk cache in the app's cache directory
            DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(), 10485760);
            BasicNetwork network = new BasicNetwork(new HurlStack());
            RequestQueue queue = new RequestQueue(cache, network);
            requestQueue = queue;

            // stop any running dispatchers, then start fresh ones
            queue.start();
        }

        imageLoader = new ImageLoader(requestQueue, new BitmapCache());
    }

    public static class BitmapCache implements ImageLoader.ImageCache {
        public final LruCache<String, Bitmap> cache = new LruCache<>(20); // 20 cached images can be backed up.

        @Override
        public Bitmap getBitmap(String url) {
            return cache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            cache.put(url, bitmap);
        }
    }

    /**
     * Synchronized so two threads can't both see instance as null and build two queues; only the
     * first context passed in is kept.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }
}
