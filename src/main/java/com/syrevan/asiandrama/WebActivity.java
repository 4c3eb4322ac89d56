/*
 * Shows a drama's episodes under a WebView. The title and the episode array come from the
 * launching Intent's extras, and the list's adapter is handed the WebView to play each tapped
 * episode into.
 */
package com.syrevan.asiandrama;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.syrevan.asiandrama.adapter.EpisodeAdapter;
import com.syrevan.asiandrama.model.Episode;

import java.util.ArrayList;
import java.util.List;

/**
 * A drama's episodes; the one tapped plays in the WebView above them.
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setTitle(getIntent().getStringExtra("title"));

        WebView webView = findViewById(R.id.webView);
        // The .m3u8 page that EpisodeAdapter writes runs hls.js.
        webView.getSettings().setJavaScriptEnabled(true);

        List<Episode> episodes = new ArrayList<>();
        // The extra arrives as an Object[] of Episodes, so each element is cast on its own into a
        // list. The launcher must put the array under "episode", or the loop throws a
        // NullPointerException.
        for (Object episode : (Object[]) getIntent().getSerializableExtra("episode")) {
            episodes.add((Episode) episode);
        }
        RecyclerView recyclerView = findViewById(R.id.rvEpisodes);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new EpisodeAdapter(episodes, R.layout.item_episode, this, webView));
    }
}
