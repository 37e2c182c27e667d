package com.cyravel.quiz.rating;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.log.crash.CrashReporter;
import app.quiz.core.rating.BaseRatingActivity;
import app.quiz.core.rating.RatingAdapter;
import app.quiz.core.rating.RatingItem;
import app.quiz.core.util.ItemSpacing;

import com.google.android.gms.common.SignInButton;
import com.google.android.gms.games.Games;
import com.cyravel.biologyquiz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rating page.
 */
public class RatingActivity extends BaseRatingActivity
        implements View.OnClickListener, RatingAdapter.Listener {

  public static final String className =
      BaseRatingActivity.class.getName();

  /**
   * Rating items.
   */
  public List<RatingItem> ratingList;

  /**
   * UI.
   * <p>
   * Loading progress.
   */
  public ProgressBar progressBar;
  /**
   * Content.
   */
  public RecyclerView recyclerView;
  /**
   * Content root view.
   */
  public View contentView;
  /**
   * Empty view root view.
   */
  public View emptyView;
  /**
   * Icon image view of empty view.
   */
  public ImageView iconView;
  /**
   * Information text view of empty view.
   */
  public TextView informationView;
  /**
   * Sign in button view of empty view.
   */
  public SignInButton signInButton;

  /**
   * Rating adapter.
   */
  public RatingAdapter adapter;

  /**
   * Sign out menu item.
   */
  public MenuItem signOutItem;

  @Override
  public void showConnectionError(boolean connectionFailed) {
    // True shows the failed-connection icon and message. False shows the offline ones, which
    // sign-out also uses. A missing view leaves the other view updated.
    if (connectionFailed) {
      // Not connected
      if (iconView != null) {
        // A missing drawable is only logged, so the message below is still set.
        try {
          iconView.setImageResource(R.drawable.ic_connection_failed);
        } catch (Resources.NotFoundException exception) {
          exception.printStackTrace();
        }
      }
      if (informationView != null) {
        informationView.setText(R.string.msg_rating_failed_connect);
      }

    } else {
      // Offline
      if (iconView != null) {
        try {
          iconView.setImageResource(R.drawable.ic_offline);
        } catch (Resources.NotFoundException exception) {
          exception.printStackTrace();
        }
      }
      if (informationView != null) {
        informationView.setText(R.string.msg_rating_offline);
      }
    }
  }

  @Override
  public void hideSignOutItem() {
    if (signOutItem != null) {
      signOutItem.setVisible(false);
    }
  }

  @Override
  public void showSignOutItem() {
    if (signOutItem != null) {
      signOutItem.setVisible(true);
    }
  }

  /**
   * Progress and content never show together. Content is made INVISIBLE rather than GONE while
   * loading, so it keeps its place in the layout.
   */
  @Override
  public void showProgress(boolean show) {
    // Skip if the views are not created
    if (progressBar == null || contentView == null) {
      return;
    }

    if (show) {
      progressBar.setVisibility(View.VISIBLE);
      contentView.setVisibility(View.INVISIBLE);
    } else {
      progressBar.setVisibility(View.GONE);
      contentView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The list and the empty view are exclusive: exactly one is visible after each call.
   */
  @Override
  public void showContent(boolean show) {
    // Skip if the views are not created
    if (recyclerView == null || emptyView == null) {
      return;
    }

    if (show) {
      recyclerView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    } else {
      recyclerView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void openLeaderboard(String leaderboardId) {
    // Does nothing unless apiClient is set and apiClient.isConnected() returns true.
    if (apiClient != null && apiClient.isConnected()) {
      try {
        Intent intent = Games.Leaderboards.getLeaderboardIntent(apiClient, leaderboardId);
        // The result comes back to onActivityResult with request code 1001. A call that failed
        // on the service's side gives no intent, and then nothing opens.
        if (intent != null) {
          startActivityForResult(intent, 1001);
        }

      } catch (ActivityNotFoundException exception) {
        exception.printStackTrace();
        CrashReporter.logException("", exception);
      }
    }
  }

  @Override
  public void onClick(View view) {
    // Skip wrong view
    if (view == null) {
      return;
    }

    int id = view.getId();
    // Sign in
    if (id == R.id.button_sign_in) {
      signIn();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentLayout(R.layout.activity_rating, R.string.title_rating);

    // Init rating list
    ArrayList<RatingItem> ratingArrayList = new ArrayList<>();
    // The list always starts with four items, numbered 1 to 4. It is built before the adapter
    // below, which receives it.
    ratingArrayList.add(new RatingItem(1));
    ratingArrayList.add(new RatingItem(2));
    ratingArrayList.add(new RatingItem(3));
    ratingArrayList.add(new RatingItem(4));
    ratingList = ratingArrayList;

    progressBar = findViewById(R.id.progress_load);

    contentView = findViewById(R.id.layout_content);

    emptyView = findViewById(R.id.layout_empty);
    iconView = findViewById(R.id.image_icon);
    informationView = findViewById(R.id.text_information);
    signInButton = findViewById(R.id.button_sign_in);

    recyclerView = findViewById(R.id.recycler_view);
    if (recyclerView != null) {
      // Item size does not depend on the adapter contents, so changes to the items do not
      // re-measure the list.
      recyclerView.setHasFixedSize(true);

      // use a vertical linear layout manager
      LinearLayoutManager linearLayoutManager =
          new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
      recyclerView.setLayoutManager(linearLayoutManager);

      recyclerView.setItemAnimator(new DefaultItemAnimator());
      // Item decoration
      recyclerView.addItemDecoration(new ItemSpacing(this));
    }

    // specify an adapter
    adapter = new RatingAdapter(this, ratingList);
    // The adapter is created even without a list view, so onDestroy always finds one to release.
    if (recyclerView != null) {
      recyclerView.setAdapter(adapter);
    }
    if (signInButton != null) {
      signInButton.setOnClickListener(this);
    }
  }

  /**
   * signOutItem exists only after this runs. The show and hide methods check it for null because
   * they can be called earlier.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_rating, menu);

    // Sign out item
    signOutItem = menu.findItem(R.id.menu_sign_out);
    // Load sign out icon
    if (signOutItem != null && themeItem != null) {
      // Style 1 and style 0 each pick their own icon. Any other style keeps the icon from the menu
      // resource.
      int style = themeItem.style;
      try {
        if (style == 1) {
          signOutItem.setIcon(R.drawable.ic_sign_out_dark);
        } else if (style == 0) {
          signOutItem.setIcon(R.drawable.ic_sign_out_light);
        }
      } catch (Resources.NotFoundException exception) {
        exception.printStackTrace();
        CrashReporter.logException("", exception);
      }
    }

    // Returning true makes the menu appear.
    return true;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Drops the adapter's context and listener so it keeps no reference to this destroyed
    // activity.
    if (adapter != null) {
      adapter.context = null;
      adapter.listener = null;
      List<RatingItem> adapterList = adapter.items;
      if (adapterList != null) {
        adapterList.clear();
        adapter.items = null;
      }
      adapter = null;
    }

    if (ratingList != null) {
      ratingList.clear();
      ratingList = null;
    }

    // UI
    progressBar = null;
    recyclerView = null;
    contentView = null;
    emptyView = null;
    iconView = null;
    informationView = null;
    signInButton = null;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle sign out item.
    int id = item.getItemId();
    if (id == R.id.menu_sign_out) {
      if (apiClient != null) {
        // Sign-out runs only while apiClient.isConnected() is true. Afterwards the screen switches to the
        // offline state: menu item hidden, empty view shown.
        if (apiClient.isConnected()) {
          Games.signOut(apiClient);
          apiClient.disconnect();

          hideSignOutItem();
          showContent(false);
          showConnectionError(false);
        }
      }
      // The sign-out item is consumed even when nothing was done, so super never handles it.
      return true;
    }

    // Let super handle it
    return super.onOptionsItemSelected(item);
  }
}
