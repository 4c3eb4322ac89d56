/*
 * Shows the newest Drama items through a DramaAdapter, fetched from ApiService.fetchItems in
 * offset pages and appended as the user scrolls, with pull-to-refresh. page holds the next offset
 * and rises with items by the same count. Pulls and the first posted load reset both to zero.
 * loadPage's callback discards answers whose offset no longer equals page, appends good pages and
 * sets the shared AppConfig.latestHasMore flag. The scroll listener reads that flag before it
 * loads more.
 */
package com.syrevan.asiandrama.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrevan.asiandrama.AppConfig;
import com.syrevan.asiandrama.R;
import com.syrevan.asiandrama.adapter.DramaAdapter;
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

public class LatestFragment extends Fragment {
    private RecyclerView recyclerView;
    private DramaAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private List<Drama> items;
    /**
     * Offset for the next request, equal to the items appended since the last reset; after a first
     * page of 20 the next call asks for 20.
     */
    private int page = 0;
    public static LatestFragment newInstance() {
        return new LatestFragment();
    }
    /**
     * Returns immediately. The offset check in the callback drops both answers from before a pull
     * and a second answer for an offset that has already been appended.
     */
    private void loadPage(int offset) {
        ApiService api = ApiClient.getInstance().create(ApiService.class);
        // Two AppConfig.remoteKeys entries by index, then the offset; index 9 is what sets this
        // list apart from the other list fragments.
        Call<ItemListResponse> call = api.fetchItems(AppConfig.remoteKeys[4], AppConfig.remoteKeys[9], offset);
        call.enqueue(new Callback<ItemListResponse>() {
            @Override
            public void onResponse(Call<ItemListResponse> call, Response<ItemListResponse> response) {
                // An answer for another offset than the list's is from before a pull, and is dropped.
                if (offset != page) {
                    return;
                }
                // Only 200 is handled. Any other status stops the spinner and leaves the list,
                // offset and flag as they were.
                switch (response.code()) {
                    case 200:

                        swipeRefresh.setRefreshing(false);
                        List<Drama> hList = response.body().getItems();
                        // An empty page turns the flag off and stops scroll loads until a pull
                        // brings a non-empty page.
                        if (hList.size() == 0) {
                            AppConfig.latestHasMore = false;
                        } else {
                            AppConfig.latestHasMore = true;
                            // Appending and advancing by hList.size() together keeps page equal to
                            // items.size() for the scroll check.
                            items.addAll(hList);
                            page = page + hList.size();
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<ItemListResponse> call, Throwable t) {
                // Only the spinner stops; page is unchanged, so the next load retries the same
                // offset.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        recyclerView = view.findViewById(R.id.rvLastest);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        items = new ArrayList<>();
        adapter = new DramaAdapter(recyclerView, items, R.layout.fragement_lastest_items, getActivity());
        recyclerView.setAdapter(adapter);

        swipeRefresh = view.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                items.clear();
                adapter.notifyDataSetChanged();
                page = 0;
                loadPage(page);
                // Removes all scroll listeners, the one added at the end of onCreateView included,
                // so only the new listener fires loads.
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new EndlessScrollListener() {
                    @Override
                    public void onLoadMore() {
                        if (AppConfig.latestHasMore) {
                            if (page >= items.size()) {
                                loadPage(page);
                            }
                        }
                    }
                });
            }
        });

        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                items.clear();
                page = 0;//reseting current page to 0
                swipeRefresh.setRefreshing(true);
                // Passing 0 directly matches page, which was just reset, so the offset check in
                // the callback accepts the answer.
                loadPage(0);
            }
        });
        //Adding an scroll change listener to recyclerview
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                // Loads the next page only if the last page was non-empty and page has reached the
                // list size.
                if (AppConfig.latestHasMore) {
                    if (page >= items.size()) {
                        loadPage(page);
                    }
                }
            }
        });
        return view;
    }
    /**
     * Registers the fragment for options-menu callbacks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
