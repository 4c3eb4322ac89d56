/*
 * Shows, with pull-to-refresh, the Drama items that ApiService.getReviews returns for this
 * device's ANDROID_ID. onCreateView reads the ID into the androidId field and AppConfig.deviceId,
 * then posts the first load. On a 200, loadReviews appends the items, raises page by their count
 * and sets the shared AppConfig.deviceIdHasMore flag. Unlike the offset-paged list fragments, the
 * request carries no offset and the answer is not checked against page. A pull clears the list,
 * resets page and loads again.
 */
package com.syrevan.asiandrama.fragment;

import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrevan.asiandrama.AppConfig;
import com.syrevan.asiandrama.R;
import com.syrevan.asiandrama.adapter.LatestDramaAdapter;
import com.syrevan.asiandrama.util.EndlessScrollListener;
import com.syrevan.asiandrama.model.Drama;
import com.syrevan.asiandrama.model.ItemListResponse;
import com.syrevan.asiandrama.network.ApiClient;
import com.syrevan.asiandrama.network.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class DeviceIdFragment extends Fragment {
    private RecyclerView recyclerView;
    private LatestDramaAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private List<Drama> items;
    private int page = 0;
    /**
     * Read by both load paths, the posted first load and the pull handler; it is filled from
     * Settings.Secure only on KitKat and later.
     */
    String androidId = "";

    /**
     * Sends the ID with the AppConfig.remoteKeys entry at index 18; nothing in the request depends
     * on page.
     */
    private void loadReviews(String androidId) {
        ApiService api = ApiClient.getInstance().create(ApiService.class);
        Call<ItemListResponse> call = api.getReviews(AppConfig.remoteKeys[18], androidId);
        call.enqueue(new Callback<ItemListResponse>() {
            @Override
            public void onResponse(Call<ItemListResponse> call, Response<ItemListResponse> response) {
                // Only 200 is handled. Other statuses stop the spinner and leave the list untouched.
                switch (response.code()) {
                    case 200:

                        swipeRefresh.setRefreshing(false);
                        List<Drama> mList = response.body().getItems();
                        // An empty answer sets the shared flag false; a non-empty one sets it true
                        // and adds every returned item.
                        if (mList.size() == 0) {
                            AppConfig.deviceIdHasMore = false;
                        } else {
                            AppConfig.deviceIdHasMore = true;
                            items.addAll(mList);
                            // page counts appended items and resets with the list, but it is never
                            // sent to the server.
                            page = page + mList.size();
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<ItemListResponse> call, Throwable t) {
                // A failure only hides the spinner and leaves the list as it was.
                swipeRefresh.setRefreshing(false);

            }
        });
    }

    public static DeviceIdFragment newInstance() {
        return new DeviceIdFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_five, container, false);
        // Uses the same fragment_five layout and rvCompleted_bl list as the completed-list
        // fragment.
        recyclerView = view.findViewById(R.id.rvCompleted_bl);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        items = new ArrayList<>();
        adapter = new LatestDramaAdapter(recyclerView, items, R.layout.fragement_lastest_items, getActivity());
        recyclerView.setAdapter(adapter);
        // ANDROID_ID is read only on KitKat and later. Below that, both the field and
        // AppConfig.deviceId are left unchanged here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            androidId = Settings.Secure.getString(getActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // AppConfig.deviceId is static, so the ID read here is visible to other code through
            // AppConfig.
            AppConfig.deviceId = androidId;
        }
        swipeRefresh = view.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                items.clear();
                adapter.notifyDataSetChanged();
                page = 0;
                loadReviews(androidId);
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new EndlessScrollListener() {
                    @Override
                    public void onLoadMore() {
                        if (AppConfig.deviceIdHasMore) {
                            if (page >= items.size()) {
                            }
                        }
                    }
                });
            }
        });
        // Posted to the UI thread so the first load starts after attachment, with the spinner
        // visible until a response or a failure.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                // The list is still empty on first creation, so the adapter is not notified.
                items.clear();
                page = 0;
                swipeRefresh.setRefreshing(true);
                loadReviews(androidId);
            }
        });
        //Adding an scroll change listener to recyclerview
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                if (AppConfig.deviceIdHasMore) {
                    if (page >= items.size()) {
                    }
                }
            }
        });

        return view;
    }
    /**
     * Asks the host to include this fragment in options-menu handling.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
