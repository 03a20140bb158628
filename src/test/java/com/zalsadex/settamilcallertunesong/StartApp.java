/*
 * Opens the app from its launcher entry instead of naming MainActivity, then follows the intent
 * the button started into Setcaller, as a user's start would.
 */
package com.zalsadex.settamilcallertunesong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import devicestub.Device;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the normal test run): opens the app from its launcher
 * entry on the Robolectric device, taps the button, prints the song rows and saves a picture of
 * the song screen to target/setcaller.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Device.install();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Loads the launcher class by name; asSubclass throws ClassCastException if the manifest
        // points at something other than an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        main.findViewById(R.id.open).performClick();
        Setcaller screen = Robolectric.buildActivity(Setcaller.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Lets the list lay out its rows; only rows attached as children are printed.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < screen.listView.getChildCount(); i++) {
            TextView title = screen.listView.getChildAt(i).findViewById(R.id.text);
            System.out.println("row " + i + ": " + title.getText());
        }
        View root = screen.getWindow().getDecorView();
        // The decor view has its size after setup, and NATIVE graphics mode makes drawing produce
        // real pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File("target/setcaller.png");
        // The path is resolved against the working directory; if target is missing,
        // FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("song screen saved to " + png.getAbsolutePath());
    }
}
