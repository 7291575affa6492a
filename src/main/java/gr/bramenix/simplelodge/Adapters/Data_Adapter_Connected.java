/*
 * RecyclerView adapter showing DetailObj items as a title and image, where tapping a row opens
 * HotelsActivity with the tapped object in the SELECTED_OBJ extra. The list sits in a static
 * field, so every instance shows whatever list the last constructor or setDataArray call stored.
 * animateTo reshapes the current list into a new one in place, removing absent items, inserting
 * new ones and swapping moved ones, with a separate notification for each step so RecyclerView can
 * animate it.
 */
package gr.bramenix.simplelodge.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import gr.bramenix.simplelodge.Activities.HotelsActivity;
import gr.bramenix.simplelodge.Objects.DetailObj;
import gr.bramenix.simplelodge.R;

import java.util.Collections;
import java.util.List;

public class Data_Adapter_Connected extends RecyclerView.Adapter{

    private Context                         context;
    /**
     * Static, so creating another instance replaces the list that every existing instance shows.
     */
    public static List<DetailObj> dataArray;

    public Data_Adapter_Connected(Context cntx, List<DetailObj> arrayList){
        this.context    	= cntx;
        this.dataArray      = arrayList;
    }

    public void setDataArray(List<DetailObj> arrayList){
        this.dataArray  = arrayList;
    }

    @Override
    public DataInfoItem onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewGroup mainGroup =
                (ViewGroup) LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.data_item, viewGroup, false);

        return new DataInfoItem( mainGroup );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position)
    {
        DataInfoItem item = (DataInfoItem) holder;

        final DetailObj obj = dataArray.get(position);

        item.title.setText((obj.getTitle()));

        // prefer the background image, fall back to the main image
        String imageUrl = obj.getBackground();
        // An empty background string selects the main image instead.
        if(imageUrl.length() == 0)
            imageUrl = obj.getImage();

        Uri uri = Uri.parse(imageUrl);

        Context context = item.imageview.getContext();

        Picasso.with(context).load(uri).into(item.imageview);

        item.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context here is the local taken from the image view, which shadows the field;
                // putExtra accepts the object only because DetailObj is Serializable or
                // Parcelable.
                Intent intent = new Intent(context, HotelsActivity.class);
                intent.putExtra("SELECTED_OBJ", obj);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount(){
        return (dataArray != null ? dataArray.size() : 0);
    }

    public static class DataInfoItem extends RecyclerView.ViewHolder {
        public TextView  title;
        public ImageView imageview;

        public DataInfoItem(View view) {
            super(view);


            title           = (TextView) view.findViewById(R.id.title);
            imageview       = (ImageView) view.findViewById(R.id.image);
        }
    }

    public void animateTo(List<DetailObj> models) {

        // Order matters. Example: current [A,B,C], new [C,A,D]. Removal drops B to give [A,C];
        // addition inserts D at 2 to give [A,C,D]; the move pass swaps A and C to give [C,A,D].
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    /**
     * Removes from the shared static list but notifies only this adapter.
     */
    public void remove(int position) {
        dataArray.remove(position);
        notifyItemRemoved(position);
    }

    private void applyAndAnimateRemovals(List<DetailObj> newModels) {
        // Walks backward so removing index i does not shift the indices still to be checked;
        // contains relies on DetailObj equals.
        for (int i = dataArray.size() - 1; i >= 0; i--) {
            final DetailObj model = dataArray.get(i);
            if (!newModels.contains(model)) {
                remove(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<DetailObj> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final DetailObj model = newModels.get(i);
            if (!dataArray.contains(model)) {
                // Inserts at the model's index in the new list, so the list must be mutable.
                dataArray.add(i, model);
                notifyItemInserted(i);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<DetailObj> newModels) {
        // Walks from the end, so positions after toPosition already hold their final models; with
        // no duplicate items, a model found elsewhere sits before toPosition, which keeps the
        // changed range from fromPosition to toPosition positive.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final DetailObj model = newModels.get(toPosition);
            final int fromPosition = dataArray.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                Collections.swap(dataArray,fromPosition,toPosition);
                notifyItemRangeChanged(fromPosition, toPosition - fromPosition + 1);
            }
        }
    }
}
