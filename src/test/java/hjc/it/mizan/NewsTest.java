package hjc.it.mizan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarteist.autoimageslider.SliderView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

import androidx.viewpager.widget.ViewPager;

import stubs.service.Data;
import stubs.service.StandInService;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private StandInService service;

    @Before
    public void start() throws Exception {
        service = StandInService.start();
    }

    @After
    public void stop() {
        service.stop();
    }

    /** The launcher's news icon opens the news screen. */
    private Activity_News openNews() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test dispatches a raw ACTION_UP event at (0,0) to the news icon, not a click.
        launcher.findViewById(R.id.imageView3).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The intent the launcher started is reused to build the news activity, so any extras it
        // carries reach the screen.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(Activity_News.class, intent).setup().get();
    }

    /** The stored news of a category, in order. */
    private List<Element> news(String catId) {
        // Rows of the "News" table whose a_catid equals catId, in the order they are stored.
        return service.data.rows("News", "a_catid", catId);
    }

    /** The slide of the slider whose caption is the title, or null while there is none. */
    private static View slide(SliderView slider, String title) {
        // The slider's first child is taken to be its ViewPager. Only attached page views are
        // searched, so a page far from the current position is found only after the slider moves
        // there.
        ViewGroup pager = (ViewGroup) slider.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page matches only when its caption equals the title and its image view already has
            // a drawable. Waiting on it therefore covers the image load too.
            if (title.equals(((TextView) page.findViewById(R.id.tv_auto_image_slider)).getText().toString())
                    && ((ImageView) page.findViewById(R.id.iv_auto_image_slider)).getDrawable() != null) {
                return page;
            }
        }
        return null;
    }

    private static int pages(SliderView slider) {
        // The adapter count covers all pages, attached or not, unlike the child views searched in
        // slide.
        return ((ViewPager) slider.getChildAt(0)).getAdapter().getCount();
    }

    /** Top: catid 2, six stored, five shown. Bottom: catid 12, three stored and shown to the last. */
    @Test
    public void showsTopAndBottomSliders() {
        Activity_News screen = openNews();
        String top = Data.get(news("2").get(0), "a_title");
        Wait.until("the first top slide with its image", () -> slide(screen.topSlider, top) != null);
        // Six rows are stored for category 2 but the slider holds five, so the screen shows five
        // of the six.
        assertEquals(6, news("2").size());
        assertEquals(5, pages(screen.topSlider));
        // By the time the first top slide shows with its image, the loading dialog is expected to
        // be gone.
        assertFalse(screen.progressDialog.isShowing());

        List<Element> bottom = news("12");
        assertEquals(3, pages(screen.bottomSlider));
        // Moving to the third page makes the ViewPager attach its view, so slide can find it.
        screen.bottomSlider.setCurrentPagePosition(2);
        String last = Data.get(bottom.get(2), "a_title");
        Wait.until("the last bottom slide with its image", () -> slide(screen.bottomSlider, last) != null);
    }

    @Test
    public void backReturnsToLauncher() {
        Activity_News screen = openNews();
        // The back icon is sent an ACTION_DOWN touch event, whereas the news icon was sent
        // ACTION_UP.
        screen.findViewById(R.id.imageView2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));

        // Back starts the launcher by an explicit intent and finishes the news screen.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** A tap on a slide opens the details: title, the image from the service, the body. */
    @Test
    public void slideOpensDetails() throws Exception {
        Activity_News screen = openNews();
        Element item = news("12").get(0);
        String title = Data.get(item, "a_title");
        Wait.until("the first bottom slide", () -> slide(screen.bottomSlider, title) != null);

        slide(screen.bottomSlider, title).performClick();
        // The slide's click is expected to start the details screen through the application
        // context. The intent is therefore taken from the application's shadow, not the
        // activity's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity_News_Details details = Robolectric.buildActivity(Activity_News_Details.class, intent).setup().get();

        assertEquals(title, ((TextView) details.findViewById(R.id.txtTitle)).getText().toString());
        // The expected image is read from the service's files under stubs/data/images, named by
        // the row's a_thumbpic. The path is relative to the working directory.
        byte[] png = Files.readAllBytes(Paths.get("stubs/data/images", Data.get(item, "a_thumbpic")));
        // Only the pixel at (8,8) is compared, because the decoded bitmap's format differs from
        // the file's.
        int colour = BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(8, 8);
        ImageView image = details.findViewById(R.id.imgView);
        // Volley hands loaded images over in batches 100 ms later: the clock must move on
        Wait.until("the news image", () -> {
            // Each check moves the looper's clock on 100 ms, so queued image deliveries come due
            // within the loop.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return image.getDrawable() instanceof BitmapDrawable
                    && close(colour, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(8, 8));
        });
        // The body is expected to be loaded into the WebView with loadData; its data must contain
        // the row's a_body.
        String page = shadowOf((WebView) details.findViewById(R.id.myWebView)).getLastLoadData().data;
        assertTrue(page, page.contains(Data.get(item, "a_body")));
    }

    /** The same colour once decoded as RGB_565. */
    private static boolean close(int a, int b) {
        // Compares red, green and blue separately and ignores alpha. Each may differ by up to 7,
        // which is the loss when a channel is cut to 5 bits: for example 135 keeps its top five
        // bits as 128, a difference of 7.
        return Math.abs((a >> 16 & 255) - (b >> 16 & 255)) < 8 && Math.abs((a >> 8 & 255) - (b >> 8 & 255)) < 8
                && Math.abs((a & 255) - (b & 255)) < 8;
    }
}
