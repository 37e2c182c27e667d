/*
 * Shows a pull-to-refresh list of three fixed entries. onCreate builds the item array, wires the
 * SwipeRefreshLayout and configures the RecyclerView, then calls refreshAdapter, which creates the
 * adapter on its first call and on later calls swaps in the rebuilt array. A pull triggers
 * onRefresh, which rebuilds the items, sends them through the same refreshAdapter path and hides
 * the spinner half a second later. onDestroy drops the view and adapter references, including the
 * adapter's context and items.
 */
package com.cyravel.quiz.more;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.log.crash.CrashReporter;
import app.quiz.core.base.BaseActivity;
import app.quiz.core.more.MoreAdapter;
import app.quiz.core.more.MoreItem;
import app.quiz.core.util.ItemSpacing;

import com.cyravel.biologyquiz.R;

public final class MoreActivity extends BaseActivity
    implements SwipeRefreshLayout.OnRefreshListener {

  public static final String className = MoreActivity.class.getName();

  public MoreAdapter adapter;
  public SwipeRefreshLayout swipeRefreshLayout;
  public RecyclerView recyclerView;

  public MoreItem[] items;

  /**
   * Builds a fresh array on every call, so a refresh replaces the adapter's items with new
   * MoreItem objects instead of reusing the old ones.
   */
  public final void initItems() {
    items =
        new MoreItem[] {
          new MoreItem(this, 2),
          new MoreItem(this, 3),
          new MoreItem(this, 4)
        };
  }

  /**
   * The first call creates the adapter with the current items and attaches it if the list view
   * exists; later calls reuse that adapter and only replace its items and notify it when the list
   * view exists.
   */
  public final void refreshAdapter() {
    if (adapter == null) {
      adapter = new MoreAdapter(this, items);

      if (recyclerView != null)
        recyclerView.setAdapter(adapter);

    } else {
      if (recyclerView != null) {
        adapter.items = items;
        adapter.notifyDataSetChanged();
        recyclerView.invalidate();
      }
    }
  }



  @Override
  public void onRefresh() {
    // A refresh does nothing when the swipe layout was not found.
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setRefreshing(true);

      initItems();
      refreshAdapter();

      (new Handler()).postDelayed(new Runnable() {
        @Override
        public void run() {
          if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
        }
      }, 500);
    }
  }



  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentLayout(R.layout.activity_more, R.string.title_additionally);

    // The items must exist before refreshAdapter runs at the end of onCreate, because it hands
    // them to the newly created adapter.
    initItems();

    swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setDistanceToTriggerSync(250);

      // A missing color resource is logged and skipped, so the refresh listener below is still
      // registered.
      try {
        swipeRefreshLayout.setColorSchemeColors(
            getResources().getColor(android.R.color.holo_blue_bright),
            getResources().getColor(android.R.color.holo_green_light),
            getResources().getColor(android.R.color.holo_orange_light),
            getResources().getColor(android.R.color.holo_red_light));
      } catch (Resources.NotFoundException e) {
        e.printStackTrace();

        CrashReporter.logException("", e);
      }

      swipeRefreshLayout.setOnRefreshListener(this);
    }

    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    if (recyclerView != null) {
      recyclerView.setHasFixedSize(true);

      final LinearLayoutManager linearLayoutManager =
          new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
      recyclerView.setLayoutManager(linearLayoutManager);

      final DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
      recyclerView.setItemAnimator(itemAnimator);

      final ItemSpacing itemSpacing =
          new ItemSpacing(this);
      recyclerView.addItemDecoration(itemSpacing);
    }

    // Runs after the list view is configured so that the newly created adapter can be attached to
    // it.
    refreshAdapter();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Clearing these fields leaves the adapter with no reference to this activity or its items.
    if (adapter != null) {
      adapter.context = null;
      adapter.items = null;

      adapter = null;
    }

    swipeRefreshLayout = null;
    recyclerView = null;
  }
}
