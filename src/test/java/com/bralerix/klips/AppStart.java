/*
 * The storage fakes are set before any activity is built, and the main looper is idled before
 * views are read, so delayed work has already run. The test then prints the visible texts, any
 * open dialog and the last toast, and draws the window into a PNG.
 */
package com.bralerix.klips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.klips.slideshow.activity.MainActivity;
import com.bralerix.klips.slideshow.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric: `mvn -B test -Dtest=AppStart` follows the launcher's intent
 * from SplashActivity to MainActivity; `-Dscreen=SettingActivity` (a class of
 * com.bralerix.klips.slideshow.activity) starts that screen. Prints the visible texts and saves
 * a picture to target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// MainActivity loads its native library; instrumenting it makes that the no-op Robolectric gives.
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.bralerix.klips.slideshow.activity")
public class AppStart {

    @Test
    public void start() throws Exception {
        // A device with a mounted card of 4 GB free.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats takes the total, free and available block counts for that path.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 2000000, 1000000, 1000000);

        // An empty property selects the launcher walk; any other value is a simple class name in
        // the activity package.
        String screen = System.getProperty("screen", "");
        Activity activity;
        if (screen.isEmpty()) {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Checks that the manifest's launcher is SplashActivity before starting it with that
            // same intent.
            assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
            Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            // Robolectric records started activities instead of launching them, so MainActivity is
            // built by hand from the recorded intent.
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());
            activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Sets the name used for the printout and for the PNG file.
            screen = "MainActivity";
        } else {
            // asSubclass makes a class that isn't an Activity fail with ClassCastException.
            Class<? extends Activity> cls = Class.forName("com.bralerix.klips.slideshow.activity." + screen)
                    .asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls).setup().get();
        }
        // Runs main-looper work posted up to 1.5 s ahead, such as delayed UI updates, before
        // anything is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + screen);
        printTexts(root);
        // Only the latest dialog is checked, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }

        // Uses the decor view's laid-out size; NATIVE graphics mode makes draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A buildDir property moves the screens folder out of target.
        File dir = new File(System.getProperty("buildDir", "target"), "screens");
        dir.mkdirs();
        File png = new File(dir, screen + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first, skipping hidden subtrees and empty texts; TextView subclasses
     * such as Button match too, so their labels print.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
