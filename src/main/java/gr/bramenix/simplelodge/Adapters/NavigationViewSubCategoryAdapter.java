/*
 * Lists DetailObj categories in a RecyclerView. When a row is tapped, it collects the addresses
 * that lie in the cities of the shared NewCreteLocationObject and passes them, with the row title,
 * to NewCreteMapActivity.zoomTo. getItemViewType decides for each row whether the item has any
 * address in those cities. Rows without one get the navigation_row_empty layout and a holder with
 * no views looked up, and onBindViewHolder fills and wires only rows of the normal type. The cast
 * in the click handler requires the adapter's context to be a NewCreteMapActivity.
 */
package gr.bramenix.simplelodge.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gr.bramenix.simplelodge.Activities.NewCreteMapActivity;
import gr.bramenix.simplelodge.Objects.DetailObj;
import gr.bramenix.simplelodge.Objects.NewCreteLocationObject;
import gr.bramenix.simplelodge.Objects.SimpleAddressObj;
import gr.bramenix.simplelodge.R;

import java.util.ArrayList;

public class NavigationViewSubCategoryAdapter extends RecyclerView.Adapter<NavigationViewSubCategoryAdapter.SimpleAdapterViewHolder>  {
    private Context context;

    private ArrayList<DetailObj> detailObjArrayList;
    private NewCreteLocationObject locationObject;

    private class VIEW_TYPES {
        public static final int NORMAL = 1;
        public static final int NONE = 2;
    }

    @Override
    public int getItemViewType(int position) {

        // Counts how many of the item's addresses have a city in the location's cities list.
        // Example: addresses in cities X and Y, with only Y in the list, give a count of 1 and
        // stay NORMAL. No match, or a non-null empty address list, gives 0 and NONE. A null
        // address list skips the check and stays NORMAL.
        int retval = VIEW_TYPES.NORMAL;
        int resultsFromCity = 0;
        DetailObj detailObj = detailObjArrayList.get(position);

        if (detailObj.getAddresses() != null) {

            for (SimpleAddressObj addressObj : detailObj.getAddresses()) {
                if (locationObject.getCitiesList().contains(addressObj.getCity())) {
                    resultsFromCity++;
                }
            }

            if ( resultsFromCity <= 0  ) {
                retval = VIEW_TYPES.NONE;
            }

        }

        return retval;
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        SimpleAdapterViewHolder vh;

        // Any type other than NORMAL inflates the empty row, whose holder leaves every field null.
        if (viewType == VIEW_TYPES.NORMAL) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_row_item, parent, false);
            vh = new SimpleAdapterViewHolder(v, true);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_row_empty, parent, false);
            vh = new SimpleAdapterViewHolder(v, false);
        }

        return  vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {

        // The type is recomputed here, which reruns the city scan, so holders of the empty row,
        // whose fields are null, are never touched.
        if (VIEW_TYPES.NORMAL == getItemViewType(position)) {
            SimpleAdapterViewHolder vh = holder;
            final DetailObj detailObj = detailObjArrayList.get(position);
            vh.cityTxt.setText(detailObj.getTitle());

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items with entries use the matching addresses of all their entries,
                    // flattened into one list in entry order. The item's own addresses are used
                    // only when it has no entries, and with neither a tap does nothing. Because
                    // the view type checks only the item's own addresses, zoomTo can receive an
                    // empty list here.
                    if (detailObj.getEntries() != null) {
                        ArrayList<SimpleAddressObj> entriesArrayList = new ArrayList<SimpleAddressObj>();

                        for ( DetailObj entry : detailObj.getEntries()) {

                            if (entry.getAddresses() != null) {
                                for (SimpleAddressObj addressObj : entry.getAddresses()) {
                                    if (locationObject.getCitiesList().contains(addressObj.getCity())) {
                                        entriesArrayList.add(addressObj);
                                    }
                                }
                            }

                        }

                        ((NewCreteMapActivity) context).zoomTo(entriesArrayList, detailObj.getTitle());
                    } else if (detailObj.getAddresses() != null){
                        ArrayList<SimpleAddressObj> entriesArrayList = new ArrayList<SimpleAddressObj>();

                        if (detailObj.getAddresses() != null) {
                            for (SimpleAddressObj addressObj : detailObj.getAddresses()) {
                                if (locationObject.getCitiesList().contains(addressObj.getCity())) {
                                    entriesArrayList.add(addressObj);
                                }
                            }
                        }

                        ((NewCreteMapActivity) context).zoomTo(entriesArrayList, detailObj.getTitle());

                    }


                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return detailObjArrayList.size();
    }


    public NavigationViewSubCategoryAdapter(ArrayList<DetailObj> detailObjArrayList, Context context, NewCreteLocationObject obj) {
        this.detailObjArrayList = detailObjArrayList;
        this.context = context;
        this.locationObject = obj;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imageView;
        RecyclerView recyclerView;
        TextView cityTxt;
        CardView cardView;

        public SimpleAdapterViewHolder(View itemView, boolean normal) {
            super(itemView);

            if (normal) {
                imageView = (ImageView) itemView.findViewById(R.id.staticImage);
                // INVISIBLE keeps the icon's space in the layout, unlike GONE.
                imageView.setVisibility(View.INVISIBLE);
                recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerRow);
                cardView = (CardView) itemView.findViewById(R.id.card_view);
                cityTxt = (TextView) itemView.findViewById(R.id.cityTxt);
                cityTxt.setTextSize(14);
                cityTxt.setTextColor(Color.parseColor("#545454"));
            }


        }
    }


}
