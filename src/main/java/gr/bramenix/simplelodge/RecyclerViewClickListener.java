package gr.bramenix.simplelodge;

import android.view.View;

public interface RecyclerViewClickListener {

    /**
     * Receives the tapped item's model, its view, its position and an extra object.
     */
    public void recyclerViewListClicked(Object categoryModel,View view, int position, Object obj);
}
