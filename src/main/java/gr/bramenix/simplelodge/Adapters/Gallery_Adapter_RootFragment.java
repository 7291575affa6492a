/*
 * Shows gallery items in a RecyclerView, optionally below a header view the caller supplies at
 * position 0. Every position after the header is shifted down by one to reach the image list, in
 * counting, binding and clicks. setupTheItem accepts an ImageModel or a PageGalleryModel, where a
 * gallery's images come from getAnyImages, then sets the title and count, sizes the image from the
 * screen width and loads it with Picasso. Taps on image rows go to the RecyclerViewClickListener
 * with the list index and item.
 */
package gr.bramenix.simplelodge.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import gr.bramenix.simplelodge.Models.ImageModel;
import gr.bramenix.simplelodge.Models.PageGalleryModel;
import gr.bramenix.simplelodge.R;
import gr.bramenix.simplelodge.RecyclerViewClickListener;
import gr.bramenix.simplelodge.Utilities.Helper;

import java.util.List;

public class Gallery_Adapter_RootFragment extends RecyclerView.Adapter{

    /**
     * Type 0 appears only at position 0 and only when a header view exists.
     */
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;

    /**
     * Null after the first constructor; hasHeader and all position shifts follow from it.
     */
    private final View header;
    /**
     * When true, image rows take banner height and hide their title box; the header-view
     * constructor never sets it, so it stays false there.
     */
    public boolean is_header;
    /**
     * Each adapter keeps its own list and listener, which its rows reach, so another adapter of
     * this class never changes what these rows show or where their taps go.
     */
    private List images;
    private RecyclerViewClickListener itemListener;

    /**
     * No header row here, so row n binds image n.
     */
    public Gallery_Adapter_RootFragment(List array, boolean is_header, RecyclerViewClickListener itemListener){
        this.header = null;
        images = array;
        this.is_header = is_header;
        this.itemListener = itemListener;
    }

    /**
     * Row 0 is the given view; null is refused since it would mean no header.
     */
    public Gallery_Adapter_RootFragment(List array, View header, RecyclerViewClickListener itemListener){
        if(header == null){
            throw new IllegalArgumentException("Header may not be null");
        }
        this.header = header;
        images = array;
        this.itemListener = itemListener;
    }

    public boolean hasHeader(){
        return header != null;
    }

    public boolean isHeader(int position){
        return hasHeader() && (position == 0);
    }

    @Override
    public GalleryImageItem onCreateViewHolder(ViewGroup parent, int viewType) {

        GalleryImageItem holder_return;

        View view;
        if(hasHeader() && (viewType == ITEM_VIEW_TYPE_HEADER)){
            // The caller's header view is wrapped as it is, and its child lookups find whichever
            // of those ids it contains.
            holder_return = new GalleryImageItem(header, parent.getContext());
        }else{
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_image_item, parent, false);
                holder_return = new GalleryImageItem(view, parent.getContext());
        }
        return holder_return;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(!(isHeader(position))) {
            GalleryImageItem image_holder = (GalleryImageItem)holder;
            // Example: header plus four images gives five rows, and row 2 binds image 1.
            int realPosition = position - (hasHeader() ? 1 : 0);
            Object obj = images.get(realPosition);
            // Sizing follows the adapter's is_header, not the row kind.
            image_holder.setupTheItem(obj, is_header);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        int val = images.size();
        val += hasHeader() ? 1 : 0;
        return val;
    }

    public class GalleryImageItem extends RecyclerView.ViewHolder implements  View.OnClickListener {

        public TextView title, count;
        public ImageView imageView;
        private Context ctx;
        public boolean header;
        public LinearLayout container;

        public GalleryImageItem(View itemView, Context context) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            title = (TextView) itemView.findViewById(R.id.title);
            count = (TextView) itemView.findViewById(R.id.count);
            container = (LinearLayout) itemView.findViewById(R.id.container);

            itemView.setOnClickListener(this);
            ctx = context;
        }

        /**
         * Pulls title and URL from the item, then sets text visibility and image height. An item
         * of any other type ends with an empty title and a null URL.
         */
        public void setupTheItem(Object obj, boolean is_header){
            this.header = is_header;

            ImageModel imgMdl = null;
            PageGalleryModel pageGalleryMdl = null;

            if (obj instanceof ImageModel) {
                imgMdl = (ImageModel) obj;
            } else if (obj instanceof PageGalleryModel) {
                pageGalleryMdl = (PageGalleryModel) obj;
            }

            String ttl;

            if (imgMdl != null) {
                ttl = imgMdl.getTitle();
            } else if (pageGalleryMdl != null) {
                ttl = pageGalleryMdl.getTitle();
            } else {
                ttl = "";
            }

            String count_text = "";

            String image_url = null;

            if (imgMdl != null) {
                image_url = imgMdl.getImage();
            }

            if (pageGalleryMdl != null) {
                // The count and the first-image URL fallback are both taken only when getAnyImages
                // returns a list; null leaves the count empty and the URL null, while an empty
                // list shows 0.
                List<ImageModel> imgs = pageGalleryMdl.getAnyImages();

                if(imgs != null) {
                    count_text = Integer.toString(imgs.size());

                    if (image_url == null) {
                        if (imgs != null && imgs.size() > 0) {
                            image_url = imgs.get(0).getImage();
                        }
                    }
                }
            }

            // Text shows only outside banner mode and only for a non-empty title; a null title
            // keeps showTitle true.
            boolean showTitle = true;
            if (is_header) showTitle = false;
            if (showTitle) {
                if (ttl != null) {
                    if (ttl.length() > 0) {
                        showTitle = true;
                    } else {
                        showTitle = false;
                    }
                }
            }

            // The hidden text box is INVISIBLE, so its space stays reserved.
            if (showTitle) {
                title.setText(ttl);
                count.setText(count_text);
                container.setVisibility(View.VISIBLE);
            } else container.setVisibility(View.INVISIBLE);

            Context ctx = imageView.getContext();
            if (ctx == null) {
                ctx = this.ctx;
            }

            DisplayMetrics dm = Helper.getScreenSize(ctx);
            int w = dm.widthPixels;

            // Banner: width divided by 1.6, e.g. 720 px gives 450. Grid: half the width plus 40,
            // e.g. 400.
            if (is_header) {
                float ratio = (float) 1.6;
                int h = (int) (w / ratio);
                imageView.getLayoutParams().height = h;
            } else {
                imageView.requestLayout();
                imageView.getLayoutParams().height = (w / 2) + 40;

            }
            // Requests a layout pass so the new height applies before Picasso loads the image.
            imageView.requestLayout();
            Picasso.with(ctx).load(image_url).into(imageView);
        }

        @Override
        public void onClick(View v) {
            // The header is the caller's own view and reports nothing. Below it, the position and
            // item are the image's own, one less than the row's.
            if (isHeader(getLayoutPosition())) return;
            // Example: with a header, row 1 is reported as index 0 with images.get(0).
            int realPosition = getLayoutPosition() - (hasHeader() ? 1 : 0);
            itemListener.recyclerViewListClicked(this,v,realPosition, images.get(realPosition));
        }
    }
}
