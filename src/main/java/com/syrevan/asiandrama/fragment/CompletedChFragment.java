/*
 * Shows a pull-to-refresh list of Drama items that ApiService.fetchItems returns page by page,
 * keyed by an item offset, and appends each page as the user scrolls. loadPage is the single
 * network path. Its callback drops answers whose offset no longer equals page, appends good pages,
 * advances page by their size and sets the shared AppConfig.completedChHasMore flag. The scroll
 * listener checks that flag and the offset before it calls loadPage again. A pull, or the first
 * load posted from onCreateView, resets the list and the offset to zero together.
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

public class CompletedChFragment extends Fragment {
    private RecyclerView recyclerView;
    private LatestDramaAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private List<Drama> items;
    /**
     * Count of items appended since the last reset, sent as the offset of the next page: after
     * pages of 20 and 15 it is 35.
     */
    private int page = 0;
    public static CompletedChFragment newInstance() {
        return new CompletedChFragment();
    }
    /**
     * Returns at once and handles the answer later. Because the callback compares its own offset
     * with page, a second request for the same offset is dropped once the first one has advanced
     * page.
     */
    private void loadPage(int offset) {
        ApiService api = ApiClient.getInstance().create(ApiService.class);
        // Two AppConfig.remoteKeys entries by index plus the offset; index 13 is the one that sets
        // this fragment apart from the other list fragments.
        Call<ItemListResponse> call = api.fetchItems(AppConfig.remoteKeys[4], AppConfig.remoteKeys[13], offset);
        call.enqueue(new Callback<ItemListResponse>() {
            @Override
            public void onResponse(Call<ItemListResponse> call, Response<ItemListResponse> response) {
                // An answer for another offset than the list's is from before a pull, and is dropped.
                if (offset != page) {
                    return;
                }
                // Only 200 is handled. Other codes stop the spinner and leave the items, offset and
                // flag unchanged.
                switch (response.code()) {
                    case 200:
                        swipeRefresh.setRefreshing(false);
                        List<Drama> mList = response.body().getItems();
                        // An empty page ends paging: the flag goes false and scroll loads stop
                        // until a pull brings a non-empty page.
                        if (mList.size() == 0) {
                            AppConfig.completedChHasMore = false;
                        } else {
                            AppConfig.completedChHasMore = true;
                            // Adding the same count to items and page keeps them equal, so the
                            // scroll check page >= items.size() passes again.
                            items.addAll(mList);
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
                // On failure only the spinner stops. page is unchanged, so a later load repeats
                // the same offset.
                swipeRefresh.setRefreshing(false);

            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_three, container, false);
        recyclerView = view.findViewById(R.id.rvCompleted_ch);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        items = new ArrayList<>();
        adapter = new LatestDramaAdapter(recyclerView, items, R.layout.fragement_lastest_items, getActivity());
        recyclerView.setAdapter(adapter);
        swipeRefresh = view.findViewById(R.id.swipe_container);
        // A pull clears the list, refreshes the adapter, resets the offset and requests offset 0.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                items.clear();
                adapter.notifyDataSetChanged();
                page = 0;
                loadPage(page);
                // Drops all current scroll listeners, including the one added at the end of
                // onCreateView, so only the new one below triggers loads.
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new EndlessScrollListener() {
                    @Override
                    public void onLoadMore() {
                        if (AppConfig.completedChHasMore) {
                            if (page >= items.size()) {
                                loadPage(page);
                            }
                        }
                    }
                });
            }
        });
        // Posted to the UI thread so the first load starts after attachment. The spinner shows
        // until a response or a failure.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                // On first creation the list is already empty, so the adapter is not notified
                // here.
                items.clear();
                page = 0;//reseting current page to 0
                swipeRefresh.setRefreshing(true);
                loadPage(page);
            }
        });
        //Adding an scroll change listener to recyclerview
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                // A load starts only if the last page was non-empty and page has reached the list
                // size.
                if (AppConfig.completedChHasMore) {
                    if (page >= items.size()) {
                        loadPage(page);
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
