/*
 * Shows news DetailObj items as rows with a title, an image, a favourite heart and a share button,
 * and sends row taps to a RecyclerViewClickListener. onCreateViewHolder inflates news_item,
 * optionally forces its width and applies the icon font to the button container. onBindViewHolder
 * restores the heart state from Statics, loads the image with Picasso and attaches listeners that
 * save or remove the favourite and share the item. A favourite is looked up by the item's id, or
 * by its title when the id is null.
 */
package gr.bramenix.simplelodge.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import com.squareup.picasso.Picasso;

import gr.bramenix.simplelodge.Objects.DetailObj;
import gr.bramenix.simplelodge.R;
import gr.bramenix.simplelodge.RecyclerViewClickListener;
import gr.bramenix.simplelodge.Statics;
import gr.bramenix.simplelodge.Utilities.FontManager;
import gr.bramenix.simplelodge.Utilities.Helper;

import java.util.List;

/**
 * Each adapter keeps its own newsArray, so the home screen's two news lists show their own items.
 * itemListener is static: every NewsItem click goes to the latest constructor's listener.
 */
public class News_Adapter extends RecyclerView.Adapter {
    public List<DetailObj> newsArray;
    private Context context;
    private static RecyclerViewClickListener itemListener;
    /**
     * Row width in pixels to force on each inflated row; 0 keeps the layout's own width.
     */
    private int width;

    public News_Adapter(Context cntx, List<DetailObj> arrayList, RecyclerViewClickListener itemListener) {
        this.context = cntx;
        this.newsArray = arrayList;
        this.itemListener = itemListener;
        this.width = 0;
    }

    public News_Adapter(Context cntx, List<DetailObj> arrayList, RecyclerViewClickListener itemListener, int w) {
        this.context = cntx;
        this.newsArray = arrayList;
        this.itemListener = itemListener;
        this.width = w;
    }

        /**
         * This only swaps the list reference. RecyclerView sees the change only after the caller
         * sends a notify call.
         */
        public void setNewsArray(List<DetailObj> arrayList) {
        newsArray = arrayList;

    }



    @Override
    public NewsItem onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        ViewGroup mainGroup = (ViewGroup)LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.news_item, viewGroup, false);
        // The width is applied only when the row's layout params support margins; otherwise the
        // layout's width stands.
        if (this.width != 0) {
            ViewGroup.LayoutParams lp = mainGroup.getLayoutParams();

            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).width = this.width;
                mainGroup.setLayoutParams(lp);
            }
        }


        NewsItem item = new NewsItem(mainGroup);
        // The font is loaded with the application context and handed to FontManager for the
        // buttons container of each new row. This happens once per holder, not once per bind.
        Typeface iconFont = FontManager.getTypeface(context.getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(mainGroup.findViewById(R.id.buttons_container), iconFont);

        return item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        NewsItem item = (News_Adapter.NewsItem) holder;
        final DetailObj newsObj = newsArray.get(position);

        /**
         * CONTROL MOVEMENT AND VISIBILITY FOR FAVORITE BUTTON
         */
        item.favoriteBtn.setRotation(0.0f);
        // Holders are recycled, so rotation and favourite state are reset on every bind before the
        // real state is applied. The earlier row's listener goes first, so these resets save or
        // remove nothing.
        item.favoriteBtn.setOnFavoriteChangeListener(null);
        item.favoriteBtn.setFavorite(true, false);
        // Example: an item with id 42 is checked under the key "42", and one with a null id and
        // title "Beach" under "Beach". The second argument, false, sets the state without
        // animation.
        if (newsObj.getId() == null) {
            item.favoriteBtn.setFavorite(Statics.isFavorite(context, String.valueOf(newsObj.getTitle())), false);
        } else {
            item.favoriteBtn.setFavorite(Statics.isFavorite(context, String.valueOf(newsObj.getId())), false);
        }

        item.title.setText(newsObj.getTitle());
        // getImage must not return null, because Uri.parse rejects null.
        Uri uri = Uri.parse(newsObj.getImage());
        // This local context, the image view's, is the one the favourite listener below captures.
        Context context = item.imageview.getContext();
        Picasso.with(context).load(uri).into(item.imageview);

        item.favoriteBtn.setOnFavoriteChangeListener(
                new MaterialFavoriteButton.OnFavoriteChangeListener() {
                    @Override
                    public void onFavoriteChanged(MaterialFavoriteButton buttonView, boolean favorite) {

                        // This fires only on changes after this bind, since the state above was
                        // set while no listener was attached.
                        if (favorite) {
                            Statics.saveArticle(context, newsObj);
                        } else {
                            Statics.removeFavoriteNew(context, newsObj);
                        }
                    }

                });
        item.shareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Helper.shareItem(newsObj);
            }

        });
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of throwing.
        return (null != newsArray ? newsArray.size() : 0);
    }

    public class NewsItem extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView title;
        public ImageView imageview;
        public MaterialFavoriteButton favoriteBtn;
        public Button shareBtn;

        public NewsItem(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            imageview = (ImageView) view.findViewById(R.id.image);

            favoriteBtn = (MaterialFavoriteButton) view.findViewById(R.id.fav_btn);
            favoriteBtn.setType(MaterialFavoriteButton.STYLE_HEART);

            shareBtn = (Button) view.findViewById(R.id.share_btn);

            // The whole row is clickable; the favourite and share buttons get their own listeners
            // in onBindViewHolder.
            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The layout position indexes the newsArray of the adapter that made this row.
            itemListener.recyclerViewListClicked(this, v, this.getLayoutPosition(), newsArray.get(getLayoutPosition()));

        }
    }



}
