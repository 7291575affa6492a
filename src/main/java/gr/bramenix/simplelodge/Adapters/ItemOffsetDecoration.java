/*
 * Gives every RecyclerView item the same margin on all four sides, read once from a dimension
 * resource.
 */
package gr.bramenix.simplelodge.Adapters;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The same space on every side of each item.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int offset;

    public ItemOffsetDecoration(Context context, @DimenRes int offsetId) {
        offset = context.getResources().getDimensionPixelSize(offsetId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add their offset, so with an 8px dimension two items sit 16px
        // apart.
        outRect.set(offset, offset, offset, offset);
    }
}
