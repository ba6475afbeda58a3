package hjc.it.mizan;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.toolbox.ImageLoader;

import app.core.model.NewsItem;
import app.core.model.RequestManager;

public class Activity_News_Details extends AppCompatActivity {

    /**
     * Only the image loader and the news item are kept as fields.
     */
    public ImageLoader imageLoader;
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
        imageLoader.get(url, ImageLoader.getImageListener(img, R.mipmap.ic_launcher_foreground, android.R.drawable.ic_dialog_alert));
        WebView webView =findViewById(R.id.myWebView);
        String s= news.body;
        // Must run before the general replace below. Otherwise every &#34; would already be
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
