package com.syrevan.asiandrama;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * The app's host here, run by start.sh with the drama server at AppConfig.appUrl: gives the device
 * an ANDROID_ID, starts SimpleTabsActivity in Robolectric, lets the loads finish, prints the rows
 * that each tab shows and saves a PNG of the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric's main thread outlives the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        SimpleTabsActivity activity = Host.startApp(String.format("%016x", new Random().nextLong()));
        ViewPager pager = activity.findViewById(R.id.pager);
        for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
            RecyclerView list = Host.list(activity, tab);
            // Scrolled to its end as a user would, until no more rows come.
            for (int before = -1; before != list.getAdapter().getItemCount(); ) {
                final int count = before = list.getAdapter().getItemCount();
                list.scrollToPosition(Math.max(0, count - 1));
                Host.runUntil(() -> list.getAdapter().getItemCount() != count, 2000);
            }
            list.scrollToPosition(0);
            int shown = list.getAdapter().getItemCount();
            System.out.println("== " + pager.getAdapter().getPageTitle(tab) + ": " + shown + " rows");
            for (int i = 0; i < shown; i++) {
                System.out.println(Host.row(list, i));
            }
        }
        Host.runUntil(() -> false, 500);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
    }
}
