package com.aldano.gui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;

import org.robolectric.shadows.ShadowDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: `mvn -q test -Dtest=StartApp`. Starts the backend stand-in, points the app at
 * it, launches the app from its manifest (the Application, then the launcher activity), prints the
 * visible texts of the first screen and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    static StubServer server;

    @BeforeClass
    public static void startBackend() {
        // A failing background task of the app is printed; it does not end the JVM (Mixpanel's
        // crash handler exits when there is no handler before it).
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        server = StubServer.start();
        System.setProperty("aldano.entry.url", server.entryUrl());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers at start; Robolectric creates them on first use.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        idle(40);
        // First run: the city dialog asks for a city once the entry call is answered; the first is chosen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            RecyclerView cities = dialog.findViewById(R.id.rv_city);
            System.out.println("City chosen: " + ((TextView) cities.getChildAt(0).findViewById(R.id.tv_city_name)).getText());
            cities.getChildAt(0).performClick();
            idle(40);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Application: " + app.getClass().getName() + ", screen: " + launcher.getName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            // The app's delayed posts (the home feed reloads 1 s after a city is chosen) need the clock to move.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
