package hjc.it.mizan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.service.StandInService;

/**
 * The start command, not a test (its name keeps it out of `mvn test`):
 * `mvn -q test -Dtest=StartApp` runs the launcher under Robolectric against the stand-in service
 * and writes its first screen to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInService service = StandInService.start();
        try {
            MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Running the queued main-looper work first means the picture shows the screen after
            // its startup work has been delivered.
            shadowOf(Looper.getMainLooper()).idle();
            View root = launcher.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, which follows the screen
            // qualifiers, and keeps full 8-bit colour with alpha.
            Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            File png = new File("target/launcher.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value has no effect. The assertion fails if
                // compress reports false. The target directory must already exist for the stream
                // to open.
                assertTrue(screen.compress(Bitmap.CompressFormat.PNG, 100, out));
            }
            System.out.println("The launcher's first screen: " + png.getAbsolutePath());
        } finally {
            service.stop();
        }
    }
}
