/*
 * Lists a drama's episodes by name and plays the tapped one in a WebView supplied by the caller. A
 * tap highlights the row and stops the current page. It then loads an HLS player page built around
 * the episode URL when the URL contains ".m3u8", and otherwise loads the URL directly.
 */
package com.syrevan.asiandrama.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrevan.asiandrama.R;
import com.syrevan.asiandrama.model.Episode;

import java.util.ArrayList;
import java.util.List;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder> {
    private List<Episode> items = new ArrayList<>();

    /**
     * Layout resource inflated for each row in onCreateViewHolder; it is distinct from the
     * holder's itemLayout view.
     */
    private int itemLayout;
    private int selectedPosition = -1;
    /**
     * Player surface owned by the caller; every tap reuses this one view.
     */
    private WebView webView;


    static class EpisodeViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        RelativeLayout itemLayout;

        EpisodeViewHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.tv_episode);
            itemLayout = v.findViewById(R.id.layItem);
        }
    }

    public EpisodeAdapter(List<Episode> items, int resource, Context context, WebView webView) {
        this.items = items;
        itemLayout = resource;
        this.webView = webView;
    }

    // Number of rows.
    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(EpisodeViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {

         // Recycled rows keep their old background, so both branches set a colour: pale yellow for
         // the tapped row, white for the rest.
         if (selectedPosition ==position) {
        viewHolder.itemView.setBackgroundColor(Color.parseColor("#FFFFCC"));
    } else {
       viewHolder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
    }
        viewHolder.titleText.setText(items.get(position).getName());


        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(final View v) {

                selectedPosition = position;
                // Redraw the rows so the selection highlight moves.
                EpisodeAdapter.this.notifyDataSetChanged();

                // The previous page stops loading and its content is cleared before the next
                // episode is loaded into the same view.
                webView.clearView();
                webView.stopLoading();
                webView.invalidate();

                String url = items.get(position).getUrl();

                // A .m3u8 playlist is handed to hls.js, which attaches it to the video element and
                // starts playback once the manifest is parsed; when Hls.isSupported() is false the
                // script does nothing.
                if (url.contains(".m3u8")) {
                    // Escape the url so it stays inside the script's string literal.
                    String scriptUrl = url.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\x3c");
                    // The escape order matters: backslashes are doubled first, so the backslashes
                    // added for quotes are not doubled again. a"b becomes a\"b, while escaping
                    // quotes first would give a\\"b, which ends the string early. '<' becomes \x3c
                    // so that "</script>" in a URL cannot close the tag.
                    String videoHtml = "<script src=\"https://cdn.jsdelivr.net/npm/hls.js@latest\"></script>\n" +
                            "<video class=\"afterglow\" id=\"video\" width=\"400\" height=\"225\" controls ></video>\n" +
                            "<script>\n" +
                            "   if (Hls.isSupported()) {\n" +
                            "  var video = document.getElementById('video');\n" +
                            "  var hls = new Hls();\n" +
                            "  hls.loadSource(\"" + scriptUrl + "\");  hls.attachMedia(video);\n" +
                            "  hls.on(Hls.Events.MANIFEST_PARSED, function() {\n" +
                            "    video.play();\n" +
                            "  });\n" +
                            "}\n" +
                            "</script>";
                    // The page is given an empty base URL and history URL; the hls.js script tag
                    // still fetches the library over the network.
                    webView.loadDataWithBaseURL("", videoHtml, "text/html", "UTF-8", "");
                } else {
                    webView.loadUrl(items.get(position).getUrl());
                }

            }
        });


    }



    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows use the layout passed to the constructor rather than a fixed one.
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new EpisodeViewHolder(view);
    }
}
