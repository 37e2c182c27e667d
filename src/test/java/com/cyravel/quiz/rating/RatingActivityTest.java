/*
 * Robolectric tests of the rating screen when it cannot connect. open waits until the progress bar
 * hides, then the tests check the empty view, the sign-out item and the leaderboard list.
 * onConnected and onConnectionFailed are called directly to reach the connected, offline and
 * sign-in states, and signInClicked decides whether a failure starts its resolution intent.
 * assertEmptyView groups the checks for a screen that shows an icon and a message in place of the
 * list.
 */
package com.cyravel.quiz.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cyravel.biologyquiz.R;
import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RatingActivityTest {

    /** No Google Play services here: connecting fails, so the screen offers sign-in. */
    @Test
    public void opensInFailedConnectionState() throws InterruptedException {
        RatingActivity activity = open();

        assertEmptyView(activity, 0x7f0700b1, R.string.msg_rating_failed_connect);
        assertFalse(activity.signOutItem.isVisible());
        // Theme 16 is style 0.
        assertEquals(0x7f0700c3, shadowOf(activity.signOutItem.getIcon()).getCreatedFromResId());

        // The adapter holds four rows even without a connection.
        assertEquals(4, activity.adapter.getItemCount());

        // Not connected: a leaderboard is not opened.
        activity.openLeaderboard("leaderboard");
        // While not connected, openLeaderboard starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signInTapConnectsAgain() throws InterruptedException {
        RatingActivity activity = open();

        // SignInButton passes on clicks of the button inside it.
        ((ViewGroup) activity.signInButton).getChildAt(0).performClick();
        // The tap shows progress at once, and settle waits for the next connection result.
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());

        settle(activity);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEmptyView(activity, 0x7f0700b1, R.string.msg_rating_failed_connect);
    }

    /** What the client reports when Play services answer. */
    @Test
    public void connectionResultsDriveTheScreen() throws InterruptedException {
        RatingActivity activity = open();

        // A null Bundle is passed as the connection hint.
        activity.onConnected(null);
        assertEquals(View.VISIBLE, activity.recyclerView.getVisibility());
        assertEquals(View.GONE, activity.emptyView.getVisibility());
        assertTrue(activity.signOutItem.isVisible());

        ConnectionResult signInRequired = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                PendingIntent.getActivity(activity, 0, new Intent("sign_in"), PendingIntent.FLAG_IMMUTABLE));
        activity.onConnectionFailed(signInRequired);
        assertEmptyView(activity, 0x7f0700d3, R.string.msg_rating_offline);
        assertFalse(activity.signOutItem.isVisible());
        // Without an earlier sign-in tap, the failure only shows the offline view and starts
        // nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After a tap on sign-in the failure is resolved.
        activity.signInClicked = true;
        activity.onConnectionFailed(signInRequired);
        // With signInClicked set, the same failure starts the PendingIntent's intent for a result
        // under REQUEST_SIGN_IN.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("sign_in", started.intent.getAction());
        assertEquals(RatingActivity.REQUEST_SIGN_IN, started.requestCode);
    }

    private static RatingActivity open() throws InterruptedException {
        RatingActivity activity = Robolectric.setupActivity(RatingActivity.class);
        settle(activity);
        return activity;
    }

    /** The client may answer from its own thread: idle the main looper until progress is gone. */
    private static void settle(RatingActivity activity) throws InterruptedException {
        // At most 500 rounds of idle plus a 10 ms sleep, about five seconds. If progress never
        // hides, the loop ends and the checks fail instead of hanging.
        for (int i = 0; i < 500 && activity.progressBar.getVisibility() == View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper();
            // Sleeps only while progress is still showing, so a result posted from another thread
            // has time to reach the main looper.
            if (activity.progressBar.getVisibility() == View.VISIBLE) {
                Thread.sleep(10);
            }
        }
    }

    private static void assertEmptyView(RatingActivity activity, int icon, int message) {
        assertEquals(View.VISIBLE, activity.contentView.getVisibility());
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals(icon, shadowOf(activity.iconView.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(message), activity.informationView.getText().toString());
        // The sign-in button is checked as visible in every empty state these tests reach.
        assertEquals(View.VISIBLE, activity.signInButton.getVisibility());
    }
}
