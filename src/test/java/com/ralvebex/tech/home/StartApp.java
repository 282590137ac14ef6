/*
 * Launches the app's launcher activity once under Robolectric against a newly started backend. It
 * writes a picture of the first screen and a text outline of its visible views. The backend
 * address goes into the "ralvebex.apiUrl" system property in @BeforeClass, before Robolectric
 * creates the application for the test method. Native graphics mode gives real pixels, and the
 * qualifiers fix a 360 by 640 dp screen at xhdpi, 2 px per dp.
 */
package com.ralvebex.tech.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.PrintWriter;

import backend.BackendServer;

/**
 * The start command, not a test of the suite (mvn -q -o test -Dtest=StartApp): starts the backend
 * stand-in, launches the manifest's launcher through the app's Application under Robolectric and
 * leaves target/start-screen.png and target/start-screen.txt (the visible views).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty("ralvebex.apiUrl", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first MAIN/LAUNCHER activity of the app's package; if there is none, the list
        // is empty and get(0) throws.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo;
        // The manifest's class name is loaded by reflection, and the intent is pinned to that
        // exact component before setup.
        Activity screen = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class),
                launcher.setClassName(info.packageName, info.name)).setup().get();
        // One second of main looper time lets the work the screen posts at start-up run before it
        // is drawn.
        HomeTestBase.idleFor(1000);
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, up to 720 by 1280 px on this screen,
        // and both files go under target relative to the working directory.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream png = new FileOutputStream("target/start-screen.png");
             PrintWriter text = new PrintWriter("target/start-screen.txt", "UTF-8")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            text.println(info.name + " with the backend at " + backend.baseUrl());
            dump(root, "", text);
        }
    }

    private static void dump(View view, String indent, PrintWriter out) {
        // A view that is not shown is skipped together with all of its children.
        if (!view.isShown()) {
            return;
        }
        Rect at = new Rect();
        view.getGlobalVisibleRect(at);
        String id = "";
        try {
            // Ids above 0 are printed by resource entry name; an id with no resource entry throws
            // and is left unnamed.
            id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException unnamed) {
        }
        out.println(indent + view.getClass().getSimpleName() + id
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "") + " " + at.toShortString());
        // Children are indented two more spaces; the instanceof test keeps the loop from running
        // on views that have no children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
        }
    }
}
