/*
 * Lays out RecyclerView children like LinearLayoutManager, but an IndexOutOfBoundsException thrown
 * during a layout pass is caught and logged under the DFDI tag instead of crashing the app.
 */
package com.norverix.rx.dfdihandbook;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("DFDI", "Inconsistency detected");
        }
    }
}
