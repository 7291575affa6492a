package gr.bramenix.simplelodge.Adapters;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for a two-column grid. Inner edges get half the space, so two neighbours add up to one
 * full gap, and outer edges keep the full space. With space 16, a left item gets left 16 and right
 * 8, and a right item gets left 8 and right 16.
 */
public class ColumnItemSpaceDecoration extends RecyclerView.ItemDecoration {

    private int space; // in pixels
    private int count; // item count

    /**
     * items_count is fixed here, so it must match the adapter's size or the last row gets the
     * wrong bottom spacing.
     */
    public ColumnItemSpaceDecoration(int space, int items_count) {
        this.space = space;
        this.count = items_count;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spL = space;
        int spR = space;
        int spT = space;
        int spB = space;

        int position = parent.getChildLayoutPosition(view);

        if (position%2 == 0) { // is the item an even (left) item?
            spR = (int) (spR *0.5);    // halve its right spacing
        } else {  // else pos % 2 == 1 is an odd (right) item
            spL =(int) (spL *0.5);    // halve its left spacing
        }

        outRect.left = spL;
        outRect.right = spR;

        if(position<2) { // Is this one of the top two items?
            if (count > 2) spB =(int) (spB *0.5);    // halve its bottom spacing, unless the top row is also the last
        } else {
            spT =(int) (spT *0.5);    // halve its top spacing

            // When count is odd, the last item sits alone in the left column and count-2 is a
            // right item on an earlier row, so it is excluded.
            if(position == count-1 || (position == count-2 && position%2==0)) { //if the last, or second to last in left column
                //No action: 100% spacing remains at the bottom.
            } else {
                spB =(int) (spB *0.5);    // halve its bottom spacing
            }
        }

        outRect.bottom = spB;
        outRect.top = spT;
    }
}
