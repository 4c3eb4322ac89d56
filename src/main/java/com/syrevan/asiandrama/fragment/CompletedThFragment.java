/*
 * Shows a pull-to-refresh list of Drama items that ApiService.fetchItems returns in pages starting
 * at an item offset, and grows the list as the user scrolls. The field page holds that offset and
 * always rises by the same count as items. A pull and the first posted load set both back to zero.
 * loadPage sends the request; its callback ignores answers whose offset no longer matches page,
 * then appends, advances page and sets the shared AppConfig.completedThHasMore flag. The scroll
 * listener reads that flag before it calls loadPage again.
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

public class CompletedThFragment extends Fragment {
    private RecyclerView recyclerView;
    private LatestDramaAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private List<Drama> items;
    /**
     * Offset of the next page, equal to the items appended since the last reset; with a 20-item
     * first page the next request asks for 20.
     */
    private int page = 0;
    public static CompletedThFragment newInstance() {
        return new CompletedThFragment();
    }
    /**
     * Non-blocking: enqueue returns at once. Because the callback matches its offset against page,
     * a duplicate request for the same offset is ignored once the first answer has moved page on.
     */
    private void loadPage(int offset) {
        ApiService api = ApiClient.getInstance().create(ApiService.class);
        // Sends two AppConfig.remoteKeys entries picked by index, then the offset; only index 14
        // differs from the other list fragments.
        Call<ItemListResponse> call = api.fetchItems(AppConfig.remoteKeys[4], AppConfig.remoteKeys[14], offset);
        call.enqueue(new Callback<ItemListResponse>() {
            @Override
            public void onResponse(Call<ItemListResponse> call, Response<ItemListResponse> response) {
                // An answer for another offset than the list's is from before a pull, and is dropped.
                if (offset != page) {
                    return;
                }
                // Only status 200 is handled. Other codes change nothing but the refresh
                // indicator, which stops.
                switch (response.code()) {
                    case 200:
                        swipeRefresh.setRefreshing(false);
                        List<Drama> mList = response.body().getItems();
                        // An empty page clears the flag and stops scroll loads; a pull that brings
                        // a non-empty page sets it again.
                        if (mList.size() == 0) {
                            AppConfig.completedThHasMore = false;
                        } else {
                            AppConfig.completedThHasMore = true;
                            // items and page grow by the same count, which keeps the scroll check
                            // page >= items.size() true between loads.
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
                // A failed call only hides the spinner, and page is left as it was, so the next
                // load retries the same offset.
                swipeRefresh.setRefreshing(false);

            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_four, container, false);
        recyclerView = view.findViewById(R.id.rvCompleted_th);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        items = new ArrayList<>();
        adapter = new LatestDramaAdapter(recyclerView, items, R.layout.fragement_lastest_items, getActivity());
        recyclerView.setAdapter(adapter);
        swipeRefresh = view.findViewById(R.id.swipe_container);
        // A pull empties the list and the adapter view, resets the offset and asks for offset 0.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                items.clear();
                adapter.notifyDataSetChanged();
                page = 0;
                loadPage(page);
                // Removes every scroll listener, the one from the end of onCreateView included,
                // and then adds a single new one.
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new EndlessScrollListener() {
                    @Override
                    public void onLoadMore() {
                        if (AppConfig.completedThHasMore) {
                            if (page >= items.size()) {
                                loadPage(page);
                            }
                        }
                    }
                });
            }
        });
        // Runs on the UI thread after attachment to start the first load with the spinner visible
        // until a response or a failure.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                // The list is cleared here without notifying the adapter; it holds nothing yet on
                // first creation.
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
                // Requests the next page only while the shared flag is true and page has reached
                // the list size.
                if (AppConfig.completedThHasMore) {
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
