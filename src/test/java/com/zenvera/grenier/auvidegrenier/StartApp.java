/*
 * Resolves the activity that answers a MAIN intent in the LAUNCHER category within this package,
 * then builds it through the full Robolectric lifecycle with the intent naming its class
 * explicitly. Native graphics mode lets the decor view draw real pixels into the bitmap saved as
 * PNG. The shared backend is stopped once the class's test is done.
 */
package com.zenvera.grenier.auvidegrenier;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.AfterClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (excluded from the test run): opens the launcher activity of the
 * manifest, as the launcher does, against the backend stand-in; writes target/start/NAME.png and
 * prints the texts shown.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first resolved match is taken; if there is no match, get(0) throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity screen = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        View decor = screen.getWindow().getDecorView();
        // setup() has already laid the window out, so the decor's size is known; a zero width or
        // height would make createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File("target/start/" + screen.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Screen: " + screen.getClass().getName() + " -> " + out.getAbsolutePath());
        for (String text : texts(decor)) System.out.println("  " + text);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        backend = null;
    }
}
