package gr.bramenix.simplelodge;

import android.view.View;

public interface RecyclerViewClickListener {

    /**
     * Receives the tapped view holder, its view, its position and the item's data.
     */
    public void recyclerViewListClicked(Object sender,View view, int position, Object itemData);
}
