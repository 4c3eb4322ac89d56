/*
 * Shows a pull-to-refresh list of Drama items that ApiService.fetchItems returns in offset-based
 * pages, and appends each page to one list as the user scrolls. The offset in page and the size of
 * items grow together, and both go back to zero on a pull or on the first posted load. loadPage is
 * the only route to the server. Its callback checks that the answer still matches the current
 * offset, then appends, advances the offset and sets the shared AppConfig.completedBlHasMore flag.
 * The scroll listener reads that flag before it asks for more.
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

public class CompletedBlFragment extends Fragment {
    private RecyclerView recyclerView;
    private LatestDramaAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private List<Drama> items;
    /**
     * Offset for the next request, equal to the number of items appended since the last reset; if
     * every page brought 20 items it would go 0, 20, 40.
     */
    private int page = 0;
    public static CompletedBlFragment newInstance() {
        return new CompletedBlFragment();
    }
    /**
     * Sends one asynchronous request and returns at once. The offset check in the callback also
     * drops duplicates: two scroll triggers at offset 0 send two calls, the first 200 moves page
     * to 20, and the second answer, still for 0, is ignored.
     */
    private void loadPage(int offset) {
        ApiService api = ApiClient.getInstance().create(ApiService.class);
        // The first two arguments are AppConfig.remoteKeys entries picked by index; across the
        // list fragments only the second index differs.
        Call<ItemListResponse> call = api.fetchItems(AppConfig.remoteKeys[4], AppConfig.remoteKeys[15], offset);
        call.enqueue(new Callback<ItemListResponse>() {
            @Override
            public void onResponse(Call<ItemListResponse> call, Response<ItemListResponse> response) {
                // An answer for another offset than the list's is from before a pull, and is dropped.
                if (offset != page) {
                    return;
                }
                // Only 200 is handled. Any other status stops the refresh indicator and leaves the
                // items, offset and flag unchanged.
                switch (response.code()) {
                    case 200:
                        swipeRefresh.setRefreshing(false);
                        List<Drama> mList = response.body().getItems();
                        // An empty page means the end: the flag turns false and blocks scroll
                        // loads until a pull brings a non-empty page that sets it back.
                        if (mList.size() == 0) {
                            AppConfig.completedBlHasMore = false;
                        } else {
                            AppConfig.completedBlHasMore = true;
                            // Appending and advancing page by the same count keeps page equal to
                            // items.size(), which the scroll check compares.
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
                // A network or conversion failure only stops the spinner; page stays put, so the
                // next load asks for the same offset.
                swipeRefresh.setRefreshing(false);

            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_five, container, false);
        recyclerView = view.findViewById(R.id.rvCompleted_bl);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        items = new ArrayList<>();
        adapter = new LatestDramaAdapter(recyclerView, items, R.layout.fragement_lastest_items, getActivity());
        recyclerView.setAdapter(adapter);
        swipeRefresh = view.findViewById(R.id.swipe_container);
        // A pull empties the list and notifies the adapter before the offset resets, so old rows
        // are gone while the first page reloads.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                items.clear();
                adapter.notifyDataSetChanged();
                page = 0;
                loadPage(page);
                // Removes every scroll listener, including the one added at the end of
                // onCreateView, then attaches one new listener with the same check.
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new EndlessScrollListener() {
                    @Override
                    public void onLoadMore() {
                        if (AppConfig.completedBlHasMore) {
                            if (page >= items.size()) {
                                loadPage(page);
                            }
                        }
                    }
                });
            }
        });
        // Posted so the first load runs on the UI thread once the view is attached. The spinner
        // stays until a response or a failure.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                // The list is cleared without notifying the adapter; on first creation it is still
                // empty anyway.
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
                // Loads more only while the shared flag says the last page was non-empty and the
                // offset has caught up with the list size.
                if (AppConfig.completedBlHasMore) {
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
