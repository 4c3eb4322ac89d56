/*
 * Shows the latest dramas in a RecyclerView. A null entry in the list marks a loading row with an
 * indeterminate spinner, and every other entry is a drama row with title, subtitle, type, episode
 * count and country tag. Tapping a drama row highlights it, reports a view to the server, and
 * opens WebActivity with the drama's episodes. It opens either at once or after an interstitial ad
 * closes or fails to load. The choice rests on AppConfig.adsEnabled and on a flag file in
 * SecureStorage that holds "1" after an ad has loaded.
 */
package com.syrevan.asiandrama.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrevan.asiandrama.AppConfig;
import com.syrevan.asiandrama.R;
import com.syrevan.asiandrama.WebActivity;
import com.syrevan.asiandrama.util.SecureStorage;
import com.syrevan.asiandrama.model.Drama;
import com.syrevan.asiandrama.network.ApiClient;
import com.syrevan.asiandrama.network.ApiService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class LatestDramaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


  /**
   * The constructor replaces this with the caller's list, so the empty ArrayList is never what the
   * adapter shows.
   */
  private List<Drama> items = new ArrayList<>();


  private Context context;

  /**
   * -1 means no row is highlighted; each tap sets it to the tapped index.
   */
  private int selectedPosition = -1;
  /**
   * The ad most recently requested, kept so showAd can find it from inside the listener; each tap
   * that tries an ad replaces it.
   */
  private InterstitialAd interstitialAd;
  private SecureStorage storage;
    
  /**
   * Holds the caller's list by reference, so entries the caller adds or removes appear after a
   * notify call; the storage serves only the ad flag.
   */
  public LatestDramaAdapter(RecyclerView recyclerView, List<Drama> list, int resource, Context context) {
    this.items = list;
    this.context = context;
    this.storage = new SecureStorage(context);
  }


  // Number of rows.
  @Override
  public int getItemCount() {
    return items.size();
  }

  // Row type: 1 for a loading row (null item), 0 for a drama.
  @Override
  public int getItemViewType(int position) {
    return items.get(position) == null ? 1 : 0;
  }

  @Override


  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == 0) {
      View view = LayoutInflater.from(context).inflate(R.layout.fragement_lastest_items, parent, false);
      return new LatestDramaAdapter.DramaViewHolder(view);
    } else if (viewType == 1) {
      View view = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
      return new LatestDramaAdapter.LoadingViewHolder(view);
    }
    // Only types 0 and 1 come from getItemViewType, so this null is not reached in normal use.
    return null;
  }

  private class DramaViewHolder extends RecyclerView.ViewHolder {
    TextView titleText;
    TextView subtitleText;
    TextView episodeCountText;
    RelativeLayout itemLayout;
    /**
     * Id of the drama bound here, refreshed on every bind along with the texts.
     */
    int dramaId;
    TextView typeText;
    TextView countryText;

    DramaViewHolder(View v) {
      super(v);
      titleText = v.findViewById(R.id.tv_title);
      subtitleText = v.findViewById(R.id.tv_title1);
      episodeCountText = v.findViewById(R.id.tv_total_episode);
      itemLayout = v.findViewById(R.id.layItem);
      countryText = v.findViewById(R.id.tv_country);
      typeText = v.findViewById(R.id.tv_drama_type);
    }
  }

  private class LoadingViewHolder extends RecyclerView.ViewHolder {
    ProgressBar progressBar;

    LoadingViewHolder(View v) {
      super(v);
      progressBar = v.findViewById(R.id.progressBar1);
    }
  }

  @SuppressLint({"ResourceAsColor", "SetTextI18n"})
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
    // Loading rows skip all of this and only get their progress bar set to indeterminate.
    if (holder instanceof LatestDramaAdapter.DramaViewHolder) {

       // Recycled rows keep their old colour, so both cases are set: pale yellow for the tapped
       // row, white for the rest.
       if (selectedPosition ==position) {
        holder.itemView.setBackgroundColor(Color.parseColor("#FFFFCC"));
    } else {
       holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
    }
      // A title without a '|' shows no subtitle.
      final String[] titles = items.get(position).getTitle().trim().split("\\|");

      // Example: a title "Alpha | Beta" is split into "Alpha " and " Beta" and trimmed to "Alpha"
      // and "Beta"; only "Alpha" is later passed on as the screen title.
      LatestDramaAdapter.DramaViewHolder viewHolder = (LatestDramaAdapter.DramaViewHolder) holder;
      (viewHolder).titleText.setText(titles[0].trim());
      (viewHolder).subtitleText.setText(titles.length > 1 ? titles[1].trim() : "");
      (viewHolder).dramaId = items.get(position).getId();
      (viewHolder).typeText.setText(items.get(position).getType());
      (viewHolder).episodeCountText.setText("Episode " + items.get(position).getEpisodes().size());

      // Country code 1 shows KR and 2 shows CH; any other value, including 0 or 3, shows TH.
      if(items.get(position).getCountry() == 1){
        (viewHolder).countryText.setText("KR");

      }else if(items.get(position).getCountry() == 2){
        (viewHolder).countryText.setText("CH");
      }else{
        (viewHolder).countryText.setText("TH");
      }

      (viewHolder).itemLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {


          // position is fixed when the row is bound, so the tap uses whatever entry is at that
          // index in items at tap time.
          selectedPosition = position;
          // Redraw the rows so the selection highlight moves.
          LatestDramaAdapter.this.notifyDataSetChanged();

          // The flag file is read on each tap, even when ads are disabled, because shouldShowAd is
          // evaluated first.
          if (shouldShowAd(v) && AppConfig.adsEnabled) {
            showAdThenOpen(v, AppConfig.interstitialAdId, titles[0], position);
          } else {
            openWebActivity(v, titles[0], position);
          }
            // Reported immediately on tap, independent of whether the ad path or the direct path
            // was taken.
            sendView(AppConfig.deviceId, items.get(position).getId());
        }
      });



    } else if (holder instanceof LatestDramaAdapter.LoadingViewHolder) {
      LatestDramaAdapter.LoadingViewHolder loadingViewHolder = (LatestDramaAdapter.LoadingViewHolder) holder;
      loadingViewHolder.progressBar.setIndeterminate(true);
    }
  }

  /**
   * The episodes go into the bundle as an array under "episode" and the title under "title";
   * FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an Activity.
   */
  private void openWebActivity(View v, String title, int position) {
    Intent newIntent = new Intent(context, WebActivity.class);
    Bundle b = new Bundle();
    b.putSerializable("episode", items.get(position).getEpisodes().toArray());
    newIntent.putExtras(b);
    newIntent.putExtra("title", title);
    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    v.getContext().startActivity(newIntent);
  }

  private void showAdThenOpen(final View v, String adId, String title, int position) {

    // A fresh ad is requested for every tap that qualifies; the listener decides when the drama
    // opens.
    interstitialAd = new InterstitialAd(v.getContext());
    interstitialAd.setAdUnitId(adId);
    interstitialAd.loadAd(new AdRequest.Builder().build());

    interstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdClosed() {

        openWebActivity(v, title, position);
      }

      @Override
      public void onAdFailedToLoad(int i) {
        // When the ad cannot load, the drama still opens and the flag stays unset, so the next tap
        // tries an ad again.
        openWebActivity(v, title, position);
        super.onAdFailedToLoad(i);
      }

      @Override
      public void onAdLoaded() {

        // Once the ad loads, the flag is written so later clicks skip ads, and the ad is shown.
        storage.writeFile(v.getContext(), AppConfig.remoteKeys[11], "1");
        // The drama opens only after this ad is closed, through onAdClosed.
        showAd();
        super.onAdLoaded();
      }
    });
  }

  private void sendView(String authToken, int seriesId) {

    // Sends the key at index 17, the device id and the series id; enqueue runs the request in the
    // background and both callbacks ignore the outcome.
    ApiClient.getInstance().create(ApiService.class).sendView(AppConfig.remoteKeys[17], authToken, seriesId).enqueue(new Callback<Void>() {
      @Override
      public void onResponse(final Call<Void> call, final Response<Void> response) {
      }

      @Override
      public void onFailure(Call<Void> call, Throwable t) {
      }
    });
  }

  private boolean shouldShowAd(View view) {
    // A missing flag file reads as an empty string, so ads are tried until the file holds "1".
    return !storage.readFile(view.getContext(), AppConfig.remoteKeys[11]).equals("1");
  }

  private void showAd() {

     // The null and isLoaded checks keep show from being called before a loaded ad exists.
     if (interstitialAd != null && interstitialAd.isLoaded()) {
      interstitialAd.show();
    }
  }
}
