/*
 * Shows favourite DetailObj items as swipeable rows and keeps them in step with a new list through
 * animated removals, additions and moves. When the static newsArray is empty, getItemCount reports
 * one row and getItemViewType turns it into the favorites_empty_view row, so the list is never
 * blank. A swipe dismiss removes the item from the stored favourites through Statics and from the
 * list. animateTo applies a new list in three passes whose order matters, because additions and
 * moves rely on the indices left by the removals before them.
 */
package gr.bramenix.simplelodge.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.itemTouchHelper.ItemTouchHelperAdapter;
import com.squareup.picasso.Picasso;

import gr.bramenix.simplelodge.Objects.DetailObj;
import gr.bramenix.simplelodge.R;
import gr.bramenix.simplelodge.RecyclerViewClickListener;
import gr.bramenix.simplelodge.Statics;
import gr.bramenix.simplelodge.Utilities.FontManager;

import java.util.Collections;
import java.util.List;

public class News_Favorites_AdapterSwipe extends RecyclerView.Adapter implements ItemTouchHelperAdapter {
    /**
     * The list is static, so every instance shares it and the static NewsItem click handler reads
     * it. The constructor and setNewsArray replace it.
     */
    public static List<DetailObj> newsArray;
    private Context context;
    private static RecyclerViewClickListener itemListener;
    private int width;

    private class VIEW_TYPES {
        public static final int NORMAL = 1;
        public static final int EMPTY_VIEW = 2;
    }


    @Override
    public int getItemViewType(int position) {
            // This is a whole-list check. With any items every row is NORMAL; with none, the
            // single row counted by getItemCount is the empty view.
            return newsArray.size() > 0 ? VIEW_TYPES.NORMAL : VIEW_TYPES.EMPTY_VIEW;
    }

    public News_Favorites_AdapterSwipe(Context cntx, List<DetailObj> arrayList, RecyclerViewClickListener itemListener) {
        this.context = cntx;
        this.newsArray = arrayList;
        this.width = 0;
        this.itemListener = itemListener;

    }

    public void setNewsArray(List<DetailObj> arrayList) {
        newsArray = arrayList;

    }


    @Override
    public void onItemMove(int fromPosition, int toPosition) {

    }

    @Override
    public void onItemDismiss(int position) {
        // The favourite is removed from storage while the item is still at this position, and only
        // then from the list.
        Statics.removeFavoriteNew(context, newsArray.get(position));

        newsArray.remove(position);
        notifyItemRemoved(position);

    }

    /**
     * Show the empty view in the recyclerview.
     */
    public void showEmptyView() {
        // Once the list is empty, getItemCount still reports 1 for the empty row. A full refresh
        // is therefore needed to rebind that row as the empty view after the last item was
        // removed.
        if (newsArray.size() == 0) {
            notifyDataSetChanged();
        }
    }


    @Override
    public NewsItem onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        NewsItem item;

        if (viewType == VIEW_TYPES.NORMAL) {
            ViewGroup mainGroup = (ViewGroup)LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.newsfeed_item, viewGroup, false);
            if (this.width != 0) {
                ViewGroup.LayoutParams lp = mainGroup.getLayoutParams();

                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) lp).width = this.width;
                    mainGroup.setLayoutParams(lp);
                }
            }

            item = new NewsItem(mainGroup, true);
            Typeface iconFont = FontManager.getTypeface(context.getApplicationContext(), "fonts/fontawesome-webfont.ttf");
            FontManager.markAsIconContainer(mainGroup.findViewById(R.id.buttons_container), iconFont);
        } else {
            ViewGroup mainGroup = (ViewGroup)LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.favorites_empty_view, viewGroup, false);

            // The empty row's holder looks up no fields and takes no clicks; only the icon font is
            // applied to its container.
            item = new NewsItem(mainGroup, false);
            Typeface iconFont = FontManager.getTypeface(context.getApplicationContext(), "fonts/fontawesome-webfont.ttf");
            FontManager.markAsIconContainer(mainGroup.findViewById(R.id.container), iconFont);
        }

        return item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guards the empty row, whose holder fields are null.
        if (VIEW_TYPES.NORMAL == getItemViewType(position)) {
            NewsItem item = (News_Favorites_AdapterSwipe.NewsItem) holder;
            final DetailObj newsObj = newsArray.get(position);

            item.title.setText(newsObj.getTitle());
            Uri uri = Uri.parse(newsObj.getImage());
            Picasso.with(item.imageview.getContext()).load(uri).into(item.imageview);
            item.subtitle.setText(newsObj.getSubtitle());
        }

    }

    @Override
    public int getItemCount() {
        // Example: 0 items give 1 row for the empty view, and 3 items give 3 rows.
        return newsArray.size() == 0 ? 1 : ((newsArray != null ? newsArray.size() : 0));
    }


    /**
     * Animate the single view
     * @param models
     */
    public void animateTo(List<DetailObj> models) {
        // Removals run first so the later passes see only items that stay. Items are matched with
        // contains and indexOf, so by DetailObj.equals.
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    public void remove(int position) {
        newsArray.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Anim. the view when removed
     * @param newModels
     */
    private void applyAndAnimateRemovals(List<DetailObj> newModels) {
        // Walking backwards means removing index i shifts only indices already visited. Example:
        // [A, B, C] against [B] removes C at 2, keeps B, then removes A at 0, leaving [B].
        for (int i = newsArray.size() - 1; i >= 0; i--) {
            final DetailObj model = newsArray.get(i);
            if (!newModels.contains(model)) {
                remove(i);
            }
        }
    }

    /**
     * Anim. the view when added
     * @param newModels
     */
    private void applyAndAnimateAdditions(List<DetailObj> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final DetailObj model = newModels.get(i);
            if (!newsArray.contains(model)) {
                // Items are inserted at their newModels index. Example: after removals the list is
                // [A, C] and newModels is [A, B, C]; B goes in at 1, giving [A, B, C]. The first
                // item into an empty list takes the empty view's row, so that row changes instead.
                newsArray.add(i, model);
                if (newsArray.size() == 1) notifyItemChanged(0); else notifyItemInserted(i);
            }
        }
    }

    /**
     * Anim. the view when moved
     * @param newModels
     */
    private void applyAndAnimateMovedItems(List<DetailObj> newModels) {
        // Each model is swapped into its target index, working from the end backwards, and the
        // rows between the two positions are marked changed. Example: list [B, A] and newModels
        // [A, B]. At index 1, B is found at 0 and swapped, giving [A, B], and rows 0 to 1 change.
        // At index 0, A is already in place.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final DetailObj model = newModels.get(toPosition);
            final int fromPosition = newsArray.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                Collections.swap(newsArray, fromPosition, toPosition);
                notifyItemRangeChanged(fromPosition, toPosition - fromPosition + 1);
            }
        }
    }


    /**
     * Set the view holder
     */
    public static class NewsItem extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView title;
        public ImageView imageview;
        public TextView subtitle;

        public NewsItem(View view, boolean normal) {
            super(view);

            if (normal) {
                title = (TextView) view.findViewById(R.id.title);
                imageview = (ImageView) view.findViewById(R.id.image);
                subtitle = (TextView) view.findViewById(R.id.subtitle);

                view.setOnClickListener(this);
            }

        }


        @Override
        public void onClick(View v) {
            // Reads the static list at the row's layout position, so it hands back an item from
            // whichever list was stored last.
            itemListener.recyclerViewListClicked(this, v, this.getLayoutPosition(), newsArray.get(getLayoutPosition()));

        }
    }

}
