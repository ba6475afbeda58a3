package hjc.it.mizan;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import b.b.k.j;

import d.a.b.v.g;
import d.a.b.v.h;
import d.a.b.v.i;
import d.a.b.v.k;

import app.core.model.NewsItem;
import app.core.model.RequestManager;
import app.core.model.RequestManager.BitmapCache;

public class Activity_News_Details extends j {

    /**
     * Only the image loader and the news item are kept as fields.
     */
    public d.a.b.v.j imageLoader;
    public NewsItem news;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_load_news);
        // The caller must put a NewsItem under "News". Its title, thumbnail and body are all read
        // below.
        news = getIntent().getParcelableExtra("News");
        ImageView img = findViewById(R.id.imgView);
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(news.title);
        imageLoader = RequestManager.getInstance(this).imageLoader;

        // show the thumbnail from the cache, or queue a request for it
        String url = news.thumbnail;
        g listener = new g(android.R.drawable.ic_dialog_alert, img, R.mipmap.ic_launcher_foreground);
        ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
        // This check comes before the cache and in-flight map are touched.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
        // One key serves the cache lookup, the in-flight map and both request callbacks, so all
        // four must agree. A URL u with CENTER_INSIDE (ordinal 7) gives "#W0#H0#S7u". The 0 width
        // and height match the 0, 0 passed to the request.
        String cacheKey = new StringBuilder(url.length() + 12).append("#W").append(0).append("#H").append(0)
                .append("#S").append(scaleType.ordinal()).append(url).toString();
        Bitmap cachedBitmap = ((BitmapCache) imageLoader.c).cache.get(cacheKey);
        if (cachedBitmap != null) {
            listener.b.setImageBitmap(cachedBitmap);
        } else {
            d.a.b.v.j.d_2 container = imageLoader.new d_2(null, url, cacheKey, listener);
            listener.a(container, true);
            // If the same key is already loading, the container joins that request instead of
            // starting a second one.
            d.a.b.v.j.b_2 pendingRequest = imageLoader.d.get(cacheKey);
            if (pendingRequest != null) {
                pendingRequest.c.add(container);
            } else {
                k request = new k(url, new h(imageLoader, cacheKey), 0, 0, scaleType, Bitmap.Config.RGB_565,
                        new i(imageLoader, cacheKey));
                imageLoader.a.a(request);
                // Recorded after the request is queued, under the same key, so later loads of this
                // image attach to it.
                imageLoader.d.put(cacheKey, imageLoader.new b_2(request, container));
            }
        }
        WebView webView =findViewById(R.id.myWebView);
        String s= news.body;
        // Must run before the general replace on line 412. Otherwise every &#34; would already be
        // a quote and no src would get the host prefix. For example, src=&#34;/a.jpg&#34; becomes
        // src=" plus the host prefix plus /a.jpg".
        s=s.replace("src=&#34;", "src=\"https://www.portal.example");
        s=s.replace("&#34;", "\"");
        String summary = "<html><body><header><meta name='viewport' content='width=device-width; initial-scale=1.0; maximum-scale=3.0; user-scalable=1;'></header>" + s + "</body></html>";
        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webView.loadData(summary, "text/html", "UTF-8");



    }

}
