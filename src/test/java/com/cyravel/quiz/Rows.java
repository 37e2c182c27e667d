/*
 * Test helpers for a RecyclerView list screen. They find a row's view by its adapter position,
 * read a TextView inside that row, and click the row to get the intent it started. The text and
 * tap helpers both go through row, which first runs the main looper so the list is bound before
 * the lookup.
 */
package com.cyravel.quiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowLooper;

/**
 * Reads and taps the rows of a list screen (a RecyclerView) in tests.
 */
public final class Rows {

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so asking
     * for an off-screen row throws a NullPointerException here.
     */
    public static View row(View list, int position) {
        ShadowLooper.idleMainLooper();
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Taps the row and gives the intent the activity started.
     */
    public static Intent tap(Activity activity, View list, int position) {
        // getNextStartedActivity removes the oldest unread intent from Robolectric's queue, so
        // each tap reads what its click started, or null if nothing was started.
        row(list, position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
