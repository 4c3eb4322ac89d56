/*
 * Shows a list of dramas in a RecyclerView, where a null entry in the list stands for a loading
 * row with a spinner. Each drama row shows its title split on '|', its type, its episode count and
 * a country tag, and the row tapped last is highlighted. A tap either loads an interstitial ad and
 * opens WebActivity once the ad is closed or fails to load, or opens WebActivity at once, and in
 * both cases reports a view to the server. A flag file read and written through SecureStorage
 * decides whether an ad is tried; once an ad has loaded, the flag holds "1" and later taps skip
 * ads.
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

import java.util.List;

public class DramaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private List<Drama> items;

  private Context context;

  /**
   * Position of the last tapped row, or -1 while none has been tapped; onBindViewHolder compares
   * each row with it to pick the background colour.
   */
  private int selectedPosition = -1;
  /**
   * Holds the ad most recently requested, so showAd can reach it from the load callback; each tap
   * that tries an ad replaces it.
   */
  private InterstitialAd interstitialAd;
  private SecureStorage storage;
    
  /**
   * Keeps the caller's list by reference, so changes the caller makes to it show up after a notify
   * call; the storage built here serves only the ad flag.
   */
  public DramaAdapter(RecyclerView recyclerView, List<Drama> list, int resource, Context context) {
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
      return new DramaViewHolder(view);
    } else if (viewType == 1) {
      View view = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
      return new LoadingViewHolder(view);
    }
    return null;
  }

  private class DramaViewHolder extends RecyclerView.ViewHolder {
    TextView titleText;
    TextView subtitleText;
    TextView episodeCountText;
    RelativeLayout itemLayout;
    /**
     * Id of the drama bound to this row, set again on every bind.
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
    if (holder instanceof DramaViewHolder) {

         // Both branches set a colour because recycled views keep the background of their previous
         // row: pale yellow for the selected row, white for the rest.
         if (selectedPosition ==position) {
        holder.itemView.setBackgroundColor(Color.parseColor("#FFFFCC"));
    } else {
       holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
    }
      // A title without a '|' has no subtitle.
      final String[] titles = items.get(position).getTitle().trim().split("\\|");

      // For a title "Alpha | Beta" the split gives "Alpha " and " Beta", which are trimmed to the
      // title "Alpha" and the subtitle "Beta"; only titles[0] is passed on when the drama is
      // opened.
      DramaViewHolder viewHolder = (DramaViewHolder) holder;
      (viewHolder).titleText.setText(titles[0].trim());
      (viewHolder).subtitleText.setText(titles.length > 1 ? titles[1].trim() : "");
      (viewHolder).dramaId = items.get(position).getId();
      (viewHolder).typeText.setText(items.get(position).getType());
      (viewHolder).episodeCountText.setText("Episode " + items.get(position).getEpisodes().size());

      // Country code 1 shows KR and 2 shows CH; any other value, such as 0 or 3, shows TH.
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

          // position is the value captured at bind time, so the tap acts on whatever entry sits at
          // that index in items when it happens.
          selectedPosition = position;
          // Redraw the rows so the selection highlight moves.
          DramaAdapter.this.notifyDataSetChanged();

          // shouldShowAd reads the flag file on every tap, before AppConfig.adsEnabled is checked.
          if (shouldShowAd(v) && AppConfig.adsEnabled) {
            showAdThenOpen(v, AppConfig.interstitialAdId, titles[0], position);
          } else {


            openWebActivity(v, titles[0], position);
          }
          // The view is reported right after the tap, without waiting for the ad or the new screen
          // to finish.
          sendView(AppConfig.deviceId, items.get(position).getId());
        }
      });




    } else if (holder instanceof LoadingViewHolder) {
      LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
      loadingViewHolder.progressBar.setIndeterminate(true);
    }
  }

  /**
   * Passes the drama's episodes as an array under "episode" and the title under "title";
   * FLAG_ACTIVITY_NEW_TASK lets the start work even when the context is not an Activity.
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

  /**
   * The ad is shown once it loads.
   */
  private void showAdThenOpen(final View v, String adId, String title, int position) {

    // A new ad object is built for each tap. The drama is opened from onAdClosed or from
    // onAdFailedToLoad, so it opens whether or not the ad appears.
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
        openWebActivity(v, title, position);
        super.onAdFailedToLoad(i);
      }

      @Override
      public void onAdLoaded() {

        // Writing "1" under the same key that shouldShowAd reads makes later taps open dramas
        // without an ad.
        storage.writeFile(v.getContext(), AppConfig.remoteKeys[11], "1");
        showAd();
       super.onAdLoaded();
      }
    });
  }

  private void sendView(String authToken, int seriesId) {

    // Sends the key at index 17, the device id and the series id through the Retrofit service;
    // enqueue runs the call off the main thread, and both callbacks are empty, so the result is
    // ignored.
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
    // A missing flag file reads as an empty string, so an ad is tried until the file holds "1".
    return !storage.readFile(view.getContext(), AppConfig.remoteKeys[11]).equals("1");
  }

  private void showAd() {

     // isLoaded keeps show from being called before the load has finished.
     if (interstitialAd != null && interstitialAd.isLoaded()) {
      // Show the ad.
      interstitialAd.show();
    }
  }
}
