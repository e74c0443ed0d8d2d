/*
 * Adds space pixels on all four sides of every item. Neighbours therefore end up twice that far
 * apart: with 8, items are 16 apart and 8 from the list's edge.
 */
package com.talsavex.abdulrauf.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Puts the same space around every item of a grid. */
public class GridSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public GridSpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
