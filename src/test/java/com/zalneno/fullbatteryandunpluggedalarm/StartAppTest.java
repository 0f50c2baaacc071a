/*
 * Launches whatever activity the manifest marks for the launcher, with the battery level and
 * plugged state from system properties (57 and false by default). It then collects the visible
 * text, draws the decor view with native graphics into target/screen.png, and checks that the
 * level appears in the text.
 */
package com.zalneno.fullbatteryandunpluggedalarm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does, with the battery state given by -Dlevel=57 -Dplugged=false,
 * prints the visible text of the screen and saves it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    /**
     * Walks the tree depth first, adding one line per non-empty TextView; an invisible or gone
     * view is skipped with its whole subtree, even if its children are visible.
     */
    static void text(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text(((ViewGroup) view).getChildAt(i), out);
    }

    @After
    public void closeScreens() {
        OpenScreens.closeAll();
    }

    @Test
    public void start() throws Exception {
        // A non-numeric property throws NumberFormatException; in the next line, any value but
        // "true" counts as unplugged.
        int level = Integer.parseInt(System.getProperty("level", "57"));
        Battery.send(level, Boolean.parseBoolean(System.getProperty("plugged", "false")));
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = home.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        text(root, shown);
        System.out.println(shown);
        // Uses the size given by layout during setup; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream png = new FileOutputStream(new File("target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        // A plain substring check, so 57 also matches text such as 157; on failure the message
        // prints all the collected text.
        assertTrue(shown.toString(), shown.toString().contains(String.valueOf(level)));
    }
}
