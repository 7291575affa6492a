/*
 * RecyclerView adapter that shows each DetailObj as a title and an image, inflating data_item and
 * loading the image through Picasso. Each view holder catches clicks on its row and passes the
 * holder, view, layout position and item at that position to the listener given at construction.
 * The second constructor also fixes every row to a given width.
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

import gr.bramenix.simplelodge.Objects.DetailObj;
import gr.bramenix.simplelodge.R;
import gr.bramenix.simplelodge.RecyclerViewClickListener;

import java.util.List;

public class Data_Adapter extends RecyclerView.Adapter{

    private Context                         context;
    /**
     * Each adapter keeps its own list and listener, which its rows reach, so a list made on another
     * screen never changes what these rows open.
     */
    public List<DetailObj> dataArray;
    private int width;
    private RecyclerViewClickListener itemListener;

    public Data_Adapter(Context cntx, List<DetailObj> arrayList, RecyclerViewClickListener itemListener){
        this.context    = cntx;
        this.dataArray  = arrayList;
        this.itemListener = itemListener;
        // Zero means no fixed width, so onCreateViewHolder keeps the layout's own width.
        this.width = 0;
    }

    public Data_Adapter(Context cntx, List<DetailObj> arrayList, RecyclerViewClickListener itemListener, int w){
        this.context    = cntx;
        this.dataArray  = arrayList;
        this.itemListener = itemListener;
        this.width = w;
    }

    /**
     * Swaps the list without notifying, so the caller must call a notify method for rows to
     * update.
     */
    public void setDataArray(List<DetailObj> arrayList){
        this.dataArray  = arrayList;
    }

    @Override
    public DataInfoItem onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewGroup mainGroup =
                (ViewGroup) LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.data_item, viewGroup, false);

        // RecyclerView gives inflated children RecyclerView.LayoutParams, which extend
        // MarginLayoutParams, so the width is applied; any other param type keeps the layout
        // width.
        if(this.width != 0) {
            ViewGroup.LayoutParams lp = mainGroup.getLayoutParams();

            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).width = this.width;
                mainGroup.setLayoutParams(lp);
            }
        }

        return new DataInfoItem( mainGroup );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position)
    {
        DataInfoItem item = (DataInfoItem) holder;

        DetailObj obj = dataArray.get(position);

        item.title.setText( (obj.getTitle()) );

        // The item's getAnImage string is parsed as a URI and Picasso loads it asynchronously into
        // the holder's image view.
        Uri uri = Uri.parse(obj.getAnImage());

        Context context = item.imageview.getContext();

        Picasso.with(context).load(uri).into(item.imageview);
    }

    @Override
    public int getItemCount(){
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return (dataArray != null ? dataArray.size() : 0);
    }




    /**
     * Non-static so onClick can reach the enclosing adapter's dataArray and itemListener.
     */
    public class DataInfoItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView  title;
        public ImageView imageview;

        public DataInfoItem(View view) {
            super(view);


            title           = (TextView) view.findViewById(R.id.title);
            imageview       = (ImageView) view.findViewById(R.id.image);

            view.setOnClickListener(this);
        }

        /**
         * Passes the holder, clicked view, position and item together, and needs a non-null
         * itemListener.
         */
        @Override
        public void onClick(View v) {
            // The layout position indexes this adapter's dataArray.
            itemListener.recyclerViewListClicked(this, v, this.getLayoutPosition(), dataArray.get(this.getLayoutPosition()));
        }

    }
}
