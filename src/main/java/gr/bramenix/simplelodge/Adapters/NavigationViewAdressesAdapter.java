/*
 * Binds a list of SimpleAddressObj entries into RecyclerView rows inflated from
 * navigation_row_item, each showing one line of text next to a fixed map icon. onCreateViewHolder
 * makes a holder whose constructor finds and styles the row's views once, using the adapter's
 * context. onBindViewHolder then sets only the text for the row's position.
 */
package gr.bramenix.simplelodge.Adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gr.bramenix.simplelodge.Objects.NewCreteLocationObject;
import gr.bramenix.simplelodge.Objects.SimpleAddressObj;
import gr.bramenix.simplelodge.R;

import java.util.ArrayList;

public class NavigationViewAdressesAdapter extends RecyclerView.Adapter<NavigationViewAdressesAdapter.SimpleAdapterViewHolder>  {
    private Context context;

    /**
     * The list is stored by reference, not copied here. getItemCount and onBindViewHolder read it
     * directly, so it must not be null.
     */
    private ArrayList<SimpleAddressObj> detailObjArrayList;
    private NewCreteLocationObject locationObject;

    private class VIEW_TYPES {
        public static final int NORMAL = 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same type, so one holder layout serves all positions.
        return VIEW_TYPES.NORMAL;
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_row_item, parent, false);
        // Passing true makes the holder constructor look up and style the row views.
        return new SimpleAdapterViewHolder(v, true);
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        if (VIEW_TYPES.NORMAL == getItemViewType(position)) {
            SimpleAdapterViewHolder vh = holder;
            final SimpleAddressObj detailObj = detailObjArrayList.get(position);
            // An empty title falls back to the subtitle: title "" with subtitle "Harbour" shows
            // "Harbour". getTitle must not return null, since equals is called on it.
            if (!detailObj.getTitle().equals("") ) {
                vh.cityTxt.setText(detailObj.getTitle());
            } else {
                vh.cityTxt.setText(detailObj.getSubtitle());
            }

            vh.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return detailObjArrayList.size();
    }


    public NavigationViewAdressesAdapter(ArrayList<SimpleAddressObj> detailObjArrayList, Context context, NewCreteLocationObject obj) {
        this.detailObjArrayList = detailObjArrayList;
        this.context = context;
        this.locationObject = obj;
    }

    /**
     * This is an inner class so its constructor can reach the adapter's context for the icon and
     * the text color.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imageView;
        TextView cityTxt;
        CardView cardView;

        public SimpleAdapterViewHolder(View itemView, boolean normal) {
            super(itemView);

            if (normal) {
                cardView = (CardView) itemView.findViewById(R.id.card_view);
                imageView = (ImageView) itemView.findViewById(R.id.staticImage);
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_map_black_24dp));
                cityTxt = (TextView) itemView.findViewById(R.id.cityTxt);
                // The size is in scaled pixels, the TextView default unit.
                cityTxt.setTextSize(14);
                cityTxt.setTextColor(context.getResources().getColor(android.R.color.darker_gray));

            }


        }
    }


}
