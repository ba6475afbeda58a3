package app.core.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * This is a singleton through getInstance. The constructor still overwrites the static appContext
 * every time it runs.
 */
public class RequestManager {
    public static RequestManager instance;
    public static Context appContext;
    public d.a.b.o requestQueue;
    public d.a.b.v.j imageLoader;

    public RequestManager(Context context) {
        appContext = context;
        if (requestQueue == null) {
            // 10 MB disk cache in the app's cache directory
            d.a.b.v.d_2 cache = new d.a.b.v.d_2(context.getCacheDir(), 10485760);
            d.a.b.v.b_2 network = new d.a.b.v.b_2(new d.a.b.v.f_2());
            d.a.b.o queue = new d.a.b.o(cache, network);
            requestQueue = queue;

            // stop any running dispatchers, then start fresh ones
            d.a.b.c_2 cacheDispatcher = queue.i;
            // Every existing dispatcher is interrupted before any replacement starts.
            if (cacheDispatcher != null) {
                cacheDispatcher.f = true;
                cacheDispatcher.interrupt();
            }
            for (d.a.b.i dispatcher : queue.h) {
                if (dispatcher != null) {
                    dispatcher.f = true;
                    dispatcher.interrupt();
                }
            }
            (queue.i = new d.a.b.c_2(queue.c, queue.d, queue.e, queue.g)).start();
            // One dispatcher is created per slot of queue.h, so the thread count equals that
            // array's length.
            for (int index = 0; index < queue.h.length; index++) {
                d.a.b.i dispatcher = new d.a.b.i(queue.d, queue.f, queue.e, queue.g);
                queue.h[index] = dispatcher;
                dispatcher.start();
            }
        }

        imageLoader = new d.a.b.v.j(requestQueue, new d.a.b.v.j.c_2() {
                // An LruCache without a sizeOf override counts entries, so the limit is 20
                // bitmaps, not bytes.
                public final LruCache<String, Bitmap> cache = new LruCache<>(20); // 20 cached images can be backed up.
            });
    }

    public static synchronized RequestManager getInstance(Context context) {
        // Synchronized so only one instance is built. Later calls ignore their context argument.
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }
}
