/*
 * Runs the app once under Robolectric with native graphics and writes out what it ends up showing.
 * The test starts the server, launches the app, then follows each activity the app starts, up to
 * ten more, pumping 3 s before each check. It then prints the final activity's visible view tree
 * and renders its decor view to a PNG, and stops the server in finally even when a step throws.
 */
package com.zalderel.hjk365;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import shopstub.ShopServer;

/**
 * The README's start command: the stand-in server, the launcher activity and each activity the app
 * then starts, until it settles; prints the shown activity's view tree and writes target/app.png.
 * Its name matches none of surefire's patterns, so `mvn test` leaves it out; RunApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        ShopServer server = AppDriver.startServer();
        try {
            Activity shown = AppDriver.launchApp();
            System.out.println("started " + shown.getClass().getName());
            // The loop stops early as soon as a 3 s pump passes with no new activity started.
            for (int i = 0; i < 10; i++) {
                AppDriver.pump(3000);
                Intent next = AppDriver.nextStarted();
                if (next == null) {
                    break;
                }
                shown = AppDriver.launch(next);
                System.out.println("started " + shown.getClass().getName());
            }
            System.out.println("shown: " + shown.getClass().getName());
            View root = shown.getWindow().getDecorView();
            print(root, "");
            // The bitmap takes the decor view's laid-out size, so the view must already have a
            // nonzero width and height.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so the target directory must already
            // exist.
            FileOutputStream out = new FileOutputStream("target/app.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("screen written to target/app.png");
        } finally {
            AppDriver.stopServer(server);
        }
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without a positive id get no name, since NO_ID is -1.
        String name = view.getId() > 0 && view.getResources() != null ? idName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + name + " " + view.getWidth() + "x"
                + view.getHeight() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            // getResourceEntryName throws a RuntimeException for ids that have no resource entry,
            // and those views are printed without a name.
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
