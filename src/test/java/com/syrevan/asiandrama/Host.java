package com.syrevan.asiandrama;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import dramaserver.DramaServer;

/**
 * The host's part for the tests: the drama server from stubs/ on this machine (one for the run,
 * on a free port), the app started on a device with a given ANDROID_ID, and the main looper run
 * while the app's calls go out.
 */
public class Host {
    private static final int[] LISTS = {R.id.rvLastest, R.id.rvCompleted_ch, R.id.rvCompleted_th,
            R.id.rvCompleted_bl, R.id.rvCompleted_bl};
    private static HttpServer server;
    private static int port;

    /** Starts the server (again on the same port after stopServer) and points the app at it. */
    public static void startServer() throws Exception {
        if (server == null) {
            server = DramaServer.start(port, new File("stubs"));
            port = server.getAddress().getPort();
        }
        AppConfig.appUrl = "http://localhost:" + port + "/";
    }

    public static void stopServer() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** In the drama server's place, on its port: a server that answers every call with 500. */
    public static void startFailingServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
    }

    public static SimpleTabsActivity startApp(String androidId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, androidId);
        return Robolectric.setupActivity(SimpleTabsActivity.class);
    }

    /** The list on a tab: 0 Latest, 1 CH, 2 TH, 3 BL, 4 the device's. */
    public static RecyclerView list(SimpleTabsActivity activity, int tab) {
        return activity.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(LISTS[tab]);
    }

    public static SwipeRefreshLayout swipe(SimpleTabsActivity activity, int tab) {
        return (SwipeRefreshLayout) activity.getSupportFragmentManager().getFragments().get(tab).getView();
    }

    /** A row as the list's adapter binds it: "title / subtitle | type | Episode N | country". */
    public static String row(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, position);
        return text(row.itemView, R.id.tv_title) + " / " + text(row.itemView, R.id.tv_title1) + " | "
                + text(row.itemView, R.id.tv_drama_type) + " | " + text(row.itemView, R.id.tv_total_episode)
                + " | " + text(row.itemView, R.id.tv_country);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** What a pull on the list does: the spinner shows and the fragment's listener runs. */
    public static void pull(SwipeRefreshLayout swipe) {
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /** Runs the main looper until the condition holds, for 10 seconds at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        if (!runUntil(condition, 10000)) {
            throw new AssertionError("timed out");
        }
    }

    /** Runs the main looper until the condition holds or the time is up; tells which. */
    public static boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
