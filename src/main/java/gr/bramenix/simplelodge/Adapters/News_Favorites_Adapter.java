/*
 * Shows favourite DetailObj items as title, image and subtitle rows on top of
 * UltimateRecyclerView's easyRegularAdapter. It keeps its data in its own static newsArray rather
 * than in the base class, which is given an empty array. Row taps go from the static NewsItem
 * holder to the static itemListener, with the item at the tapped position. Because both fields are
 * static, the most recently built adapter sets the list and listener that every instance and
 * holder use.
 */
package gr.bramenix.simplelodge.Adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;
import com.squareup.picasso.Picasso;

import gr.bramenix.simplelodge.Objects.DetailObj;
import gr.bramenix.simplelodge.R;
import gr.bramenix.simplelodge.RecyclerViewClickListener;

import java.util.List;

public class News_Favorites_Adapter extends easyRegularAdapter<DetailObj, News_Favorites_Adapter.NewsItem> {
    public static List<DetailObj> newsArray;
    private Context context;
    private static RecyclerViewClickListener itemListener;
    private int width;

    private class VIEW_TYPES {
        public static final int NORMAL = 1;
    }

    public News_Favorites_Adapter(Context cntx, List<DetailObj> arrayList, RecyclerViewClickListener itemListener) {
        super(new DetailObj[]{});
        this.context = cntx;
        this.newsArray = arrayList;
        this.width = 0;
        this.itemListener = itemListener;

    }

    @Override
    public int getItemViewType(int position) {

        // Every position gets NORMAL while the list has items, and -1 when it is empty.
        return newsArray.size() > 0 ? VIEW_TYPES.NORMAL: -1;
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

            // Passing true makes the holder find its views and take row clicks.
            item = new NewsItem(mainGroup, true);

        } else {

            item = new NewsItem(null, false);

        }

        return item;
    }

    @Override
    protected int getNormalLayoutResId() {
        return 0;
    }

    @Override
    protected NewsItem newViewHolder(View view) {
        return new NewsItem(view, true);
    }

    @Override
    protected void withBindHolder(NewsItem holder, DetailObj data, int position) {
        if (VIEW_TYPES.NORMAL == getItemViewType(position)) {
            NewsItem item = holder;
            // Reads the static newsArray at this position, not the data argument passed in by the
            // base class.
            final DetailObj newsObj = newsArray.get(position);

            item.title.setText(newsObj.getTitle());
            Uri uri = Uri.parse(newsObj.getImage());
            Picasso.with(item.imageview.getContext()).load(uri).into(item.imageview);
            item.subtitle.setText(newsObj.getSubtitle());

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        NewsItem item = (News_Favorites_Adapter.NewsItem) holder;
        // Binds directly from newsArray without the type guard used in withBindHolder, so the
        // position must be within newsArray.
        final DetailObj newsObj = newsArray.get(position);

        item.title.setText(newsObj.getTitle());
        Uri uri = Uri.parse(newsObj.getImage());
        Picasso.with(item.imageview.getContext()).load(uri).into(item.imageview);
        item.subtitle.setText(newsObj.getSubtitle());

    }

    @Override
    public int getAdapterItemCount() {
        // Counts the static list, so it reflects whichever list the latest constructor stored.
        return newsArray.size();
    }

    /**
     * This is a static nested class, so its click handler reaches only the static newsArray and
     * itemListener, not a particular adapter instance.
     */
    public static class NewsItem extends UltimateRecyclerviewViewHolder implements View.OnClickListener{
        public TextView title;
        public ImageView imageview;
        public TextView subtitle;



        public NewsItem(View view, boolean normal) {
            super(view);

            // With normal false, no view is looked up and the row gets no click listener, so
            // title, imageview and subtitle stay null.
            if (normal) {
                title = (TextView) view.findViewById(R.id.title);
                imageview = (ImageView) view.findViewById(R.id.image);
                subtitle = (TextView) view.findViewById(R.id.subtitle);

                view.setOnClickListener(this);
            }

        }


        @Override
        public void onClick(View v) {
            itemListener.recyclerViewListClicked(this, v, this.getLayoutPosition(), newsArray.get(getLayoutPosition()));

        }
    }

}
