/*
 * Builds the headline list in a fixed order. init wraps an empty list in the adapter and at once
 * shows whatever headlines MyApplication.stringList already holds. Only then does it post the
 * fetch request on the default EventBus. Each later completion event re-reads the same shared list
 * on the main thread and decides again whether the empty-state text shows.
 */
package com.cynemex.ai25.ui;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.enydkejigs.ltzs.R;
import com.cynemex.ai25.MyApplication;
import com.cynemex.ai25.databinding.ActivityNewsBinding;
import com.cynemex.ai25.entity.EventRefresh;
import com.cynemex.ai25.ui.adapter.NewsAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Headlines: asks MainActivity for a fetch (EVENTREFRESH25) and lists the shared headlines whenever
 * EVENTREFRESH26 reports the fetch done. A tapped headline is handed to a web search.
 */
public class NewsActivity extends BaseActivity<ActivityNewsBinding> {
    private NewsAdapter newsAdapter;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_news;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void init() {
        setCustomTitle("热点资讯");
        newsAdapter = new NewsAdapter(this, new ArrayList<>());
        newsAdapter.setOnItemClickListener(item -> {
            try {
                // The headline text is passed as the search query; a device with no app for
                // ACTION_WEB_SEARCH makes startActivity throw, and the toast is shown instead of a
                // crash.
                startActivity(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, item));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "没有可用的搜索应用", Toast.LENGTH_SHORT).show();
            }
        });
        viewBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        viewBinding.recyclerView.setAdapter(newsAdapter);
        // Showing before posting means headlines already held appear immediately, and tvEmpty is
        // already decided before any reply arrives.
        showNews();
        EventBus.getDefault().post(new EventRefresh(EventRefresh.EVENTREFRESH25));
    }

    private void showNews() {
        newsAdapter.setItems(MyApplication.getInstance().stringList);
        // tvEmpty is visible only when setItems left zero items; for example, an empty shared list
        // shows it, while a single headline hides it.
        viewBinding.tvEmpty.setVisibility(newsAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefresh(EventRefresh refresh) {
        // A null event or any other EventRefresh path is ignored, so the EVENTREFRESH25 request
        // posted here does not itself trigger a redraw.
        if (refresh != null && EventRefresh.EVENTREFRESH26.equals(refresh.path)) {
            showNews();
        }
    }
}
