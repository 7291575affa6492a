/*
 * Lists saved articles in a RecyclerView backed by News_Favorites_AdapterSwipe. onCreate attaches
 * an empty adapter and an ItemTouchHelper. onResume replaces the adapter's list with
 * Statics.loadAllFavoritesNew each time, so the first fill also happens there. The swipe callback
 * reads the adapter's static newsArray, and a tap hands the row's DetailObj to
 * Statics.openDetailView.
 */
package gr.bramenix.simplelodge.Activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import gr.bramenix.simplelodge.Adapters.News_Favorites_AdapterSwipe;
import gr.bramenix.simplelodge.Objects.DetailObj;
import gr.bramenix.simplelodge.R;
import gr.bramenix.simplelodge.RecyclerViewClickListener;
import gr.bramenix.simplelodge.Statics;

import java.util.ArrayList;

/**
 * The saved articles. A tap opens one; a swipe removes it and its file; the empty view shows
 * when none is left. The list is read again each time the screen returns.
 */
public class FavoritesActivity extends BaseActivity implements RecyclerViewClickListener {

    private News_Favorites_AdapterSwipe adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        setBackButton();
        ((TextView) findViewById(R.id.title)).setText(R.string.menu_favorites);

        RecyclerView list = (RecyclerView) findViewById(R.id.favorites_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new News_Favorites_AdapterSwipe(this, new ArrayList<DetailObj>(), this);
        list.setAdapter(adapter);

        // Drag directions are 0, so rows only swipe sideways; onMove returning false also rules
        // out reordering.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The empty view is the only row when nothing is saved, and it can't be swiped.
                return News_Favorites_AdapterSwipe.newsArray.isEmpty() ? 0 : super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The row is removed first, then showEmptyView runs, so removing the last row
                // reveals the empty view at once.
                adapter.onItemDismiss(viewHolder.getAdapterPosition());
                adapter.showEmptyView();
            }
        }).attachToRecyclerView(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on every return, so changes made elsewhere in the meantime
        // show up.
        adapter.setNewsArray(Statics.loadAllFavoritesNew(this));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void recyclerViewListClicked(Object sender, View v, int position, Object item_data) {
        // The adapter passes the row's object as item_data, and it is cast to DetailObj, so every
        // row must carry one.
        Statics.openDetailView(this, (DetailObj) item_data);
    }
}
