/*
 * Lists links as rows of a title and a Picasso-loaded image, and reports each row tap with its
 * position and LinkObj. The list and listener are static fields, shared by every instance and read
 * directly by the static holder class, so the latest constructor or setLinksArray call decides
 * what all rows show and where taps go.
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

import com.squareup.picasso.Picasso;

import gr.bramenix.simplelodge.Objects.LinkObj;
import gr.bramenix.simplelodge.R;
import gr.bramenix.simplelodge.RecyclerViewClickListener;

import java.util.List;

public class Links_Adapter extends RecyclerView.Adapter {

    private Context context;
    public static List<LinkObj> linksArray;
    private static RecyclerViewClickListener itemListener;

    public Links_Adapter(Context cntx, List<LinkObj> arrayList, RecyclerViewClickListener item_listener){
        context = cntx;
        linksArray = arrayList;
        this.itemListener = item_listener;

    }

    /**
     * Swaps the shared list that every instance reads; this method does not itself trigger a
     * rebind.
     */
    public void setLinksArray(List<LinkObj> arrayList){
        linksArray = arrayList;
    }

    public static class LinkItem extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView title;
        public ImageView imageview;

        public LinkItem(View view){
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            imageview = (ImageView) view.findViewById(R.id.image);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The layout position indexes the list directly, since this adapter has no header
            // offset.
            itemListener.recyclerViewListClicked(this, v,getLayoutPosition(), linksArray.get(getLayoutPosition()));
        }
    }

    @Override
    public LinkItem onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewGroup main_group = (ViewGroup) LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.link_item, viewGroup, false);
        return new LinkItem(main_group);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        LinkItem lnkItem = (LinkItem) viewHolder;
        LinkObj link = linksArray.get(i);

        lnkItem.title.setText(link.getTitle());

        // The image string is parsed into a Uri, which Picasso then loads into the row.
        Uri image_uri = Uri.parse(link.getImage());

        Context ctx = lnkItem.imageview.getContext();
        Picasso.with(ctx).load(image_uri).into(lnkItem.imageview);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data is set.
        return (linksArray != null ? linksArray.size() : 0);
    }
}
