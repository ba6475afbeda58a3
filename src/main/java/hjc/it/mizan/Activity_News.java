/*
 * Full-screen portrait news screen that fills two image sliders from a SOAP call. The onCreate
 * method lays out the screen, starts NewsTask and configures both sliders, which stay empty until
 * the task finishes. NewsTask shows a progress dialog that cannot be cancelled, calls the getNews
 * service method off the main thread with a URL and namespace decoded from Base64 text returned by
 * native methods, then parses the XML reply on the main thread. News items in category "2" go to
 * the top slider and items in category "12" go to the bottom slider.
 */
package hjc.it.mizan;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import app.core.model.NewsItem;
import app.core.model.XmlParser;
import app.ui.adapter2.NewsSliderAdapter;

import common.net.soap.util.SoapHelper;

import f.a.e.i;
import f.a.e.k;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.transport.HttpTransportSE;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Activity_News extends AppCompatActivity {
    /**
     * This dialog is shared with NewsTask, which shows it before the call and dismisses it
     * afterwards.
     */
    public ProgressDialog progressDialog;

    public SliderView topSlider;
    public SliderView bottomSlider;


    static {
        // This loads the native "keys" library when the class is initialised, before either native
        // method can be called.
        System.loadLibrary("keys");
    }

    /**
     * Its Base64 text is decoded into the service URL.
     */
    public native String getNativeKey7();

    /**
     * Its Base64 text is decoded into the service namespace.
     */
    public native String getNativeKey8();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Relaxes the StrictMode thread checks for the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setContentView(R.layout.activity_news);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        topSlider = findViewById(R.id.imageSlider);
        bottomSlider = findViewById(R.id.imageSlider1);
        TextView textView = findViewById(R.id.txthso);
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.setTextColor(getResources().getColor(R.color.textviewcolor));
        TextView textView2 = findViewById(R.id.txthnews);
        textView2.setPaintFlags(textView2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView2.setTextColor(getResources().getColor(R.color.textviewcolor));
        ImageView img = findViewById(R.id.imageView2);
        // A touch-down opens MainActivity and finish removes this screen. Returning true consumes
        // every touch event on the image.
        img.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(myIntent);
                overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                finish();
            }
            return true;
        });
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogMizan);
        // Below API 21 the spinner is tinted with colorPrimary; mutate keeps the tint from
        // reaching other users of the same drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ProgressBar progressBar = new ProgressBar(this);
            Drawable drawable = progressBar.getIndeterminateDrawable().mutate();
            drawable.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(drawable);
        }
        NewsTask task = new NewsTask();
        // The task runs asynchronously, so the slider setup below runs before any items arrive.
        // The "" argument is not read by doInBackground.
        task.execute("");

        topSlider.setIndicatorAnimation(IndicatorAnimations.SLIDE);
        topSlider.setSliderTransformAnimation(SliderAnimations.CUBEINROTATIONTRANSFORMATION);
        topSlider.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
        topSlider.setIndicatorSelectedColor(Color.WHITE);
        topSlider.setIndicatorUnselectedColor(Color.GRAY);
        topSlider.startAutoCycle();
        topSlider.setOnIndicatorClickListener(position -> topSlider.setCurrentPagePosition(position));

        bottomSlider.setIndicatorAnimation(IndicatorAnimations.SLIDE);
        bottomSlider.setSliderTransformAnimation(SliderAnimations.CUBEINROTATIONTRANSFORMATION);
        bottomSlider.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
        bottomSlider.setIndicatorSelectedColor(Color.WHITE);
        bottomSlider.setIndicatorUnselectedColor(Color.GRAY);
        bottomSlider.startAutoCycle();
        bottomSlider.setOnIndicatorClickListener(position -> bottomSlider.setCurrentPagePosition(position));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @SuppressLint("StaticFieldLeak")
    public class NewsTask extends AsyncTask<String, String, String> {
        /**
         * This is set only when a reply string was read. onPostExecute checks it instead of the
         * result, because a failed call also returns a string.
         */
        public boolean loaded = false;

        @Override
        public void onPreExecute() {
            // The dialog cannot be dismissed by Back or an outside touch, so it stays until
            // onPostExecute.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            String NAMESPACE = new String(Base64.decode(getNativeKey8(), Base64.DEFAULT));
            String URL = new String(Base64.decode(getNativeKey7(), Base64.DEFAULT));
            String METHOD_NAME = "getNews";
            String SOAP_ACTION = SoapHelper.concat(new StringBuilder(), NAMESPACE, METHOD_NAME);
            String result = null;
            // build the request envelope and send it to the service
            i request = new i(NAMESPACE, METHOD_NAME);
            k envelope = new k(110);
            envelope.n = true;
            envelope.b = request;
            HttpTransportSE transport = new HttpTransportSE(URL);

            try {
                transport.call(SOAP_ACTION, envelope);
                // A reply that is not a SoapPrimitive throws ClassCastException, which the catch
                // below handles.
                SoapPrimitive response = (SoapPrimitive) envelope.a();
                result = response.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null) {
                loaded = true;
                return result;
            } else {
                // On failure the namespace is returned with loaded still false, so onPostExecute
                // ignores it.
                return NAMESPACE;
            }
        }

        @Override
        public void onPostExecute(String result) {
            // The dialog is dismissed on success and on failure alike.
            progressDialog.dismiss();
            if (loaded) {
                XmlParser parser = new XmlParser();
                Document document = parser.parse(result);
                // Every "News" element is routed by its a_catid value. For example, "2" goes to
                // the top list, "12" goes to the bottom list, and "5" is dropped.
                NodeList nodeList = document.getElementsByTagName("News");
                ArrayList<NewsItem> topItems = new ArrayList<>();
                ArrayList<NewsItem> bottomItems = new ArrayList<>();
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element element = (Element) nodeList.item(i);
                    if (parser.getValue(element, "a_catid").equals("2")) {
                        topItems.add(new NewsItem(parser.getValue(element, "a_title"),parser.getValue(element, "a_catid"),parser.getValue(element, "a_thumbpic"),parser.getValue(element, "a_body")));
                    }
                    else  if (parser.getValue(element, "a_catid").equals("12")){
                        bottomItems.add(new NewsItem(parser.getValue(element, "a_title"),parser.getValue(element, "a_catid"),parser.getValue(element, "a_thumbpic"),parser.getValue(element, "a_body")));
                    }

                }

                NewsSliderAdapter topAdapter = new NewsSliderAdapter(topItems,getApplicationContext());
                NewsSliderAdapter bottomAdapter = new NewsSliderAdapter(bottomItems,getApplicationContext());
                // Each adapter shows at most 5 of the items parsed.
                topAdapter.count = Math.min(5, topItems.size());
                bottomAdapter.count = Math.min(5, bottomItems.size());
                // The adapters are attached only after a successful load; on failure both sliders
                // stay empty.
                topSlider.setSliderAdapter(topAdapter);
                bottomSlider.setSliderAdapter(bottomAdapter);
            }
        }
    }
}
