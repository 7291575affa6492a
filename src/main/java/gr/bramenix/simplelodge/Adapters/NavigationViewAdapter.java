/*
 * Lists top-level DetailObj categories in the navigation drawer, turning a category into a
 * placeholder when its addresses all lie outside the location's cities. getItemViewType picks a
 * full row or a placeholder from the NewCreteLocationObject's city list, and onBindViewHolder
 * fills only full rows. Tapping a full row toggles a nested list under it, built from the
 * category's entries by a NavigationViewSubCategoryAdapter that receives the same location object.
 * The holder also changes its background when it is reported as selected or cleared.
 */
package gr.bramenix.simplelodge.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;

import gr.bramenix.simplelodge.Objects.DetailObj;
import gr.bramenix.simplelodge.Objects.NewCreteLocationObject;
import gr.bramenix.simplelodge.Objects.SimpleAddressObj;
import gr.bramenix.simplelodge.R;

import java.util.ArrayList;

public class NavigationViewAdapter extends RecyclerView.Adapter<NavigationViewAdapter.SimpleAdapterViewHolder> {
    private ArrayList<DetailObj> detailObjArrayList;
    private Context context;
    /**
     * Supplies the city list used to filter rows, and is handed down to each nested adapter.
     */
    private NewCreteLocationObject locationObject;

    @Override
    public int getItemViewType(int position) {
        // Counts the addresses whose city appears in the location's list.
        int itemCount = 0;
        DetailObj detailObj = detailObjArrayList.get(position);
        boolean hasAddresses = false;
        // Only the first entry with addresses is checked against the location's cities
        for(DetailObj entry : detailObj.getEntries()){
            if(entry.getAddresses() != null){
                hasAddresses = true;
                for(SimpleAddressObj addressObj : entry.getAddresses()){
                    if(locationObject.getCitiesList().contains(addressObj.getCity())){
                        itemCount++;
                    }
                }
                break;
            }
        }

        // Example: if the first entry with addresses has cities X and Y and the location lists Y,
        // the count is 1 and the row shows; if it lists only Z, the count is 0 and the row is a
        // placeholder. A category with no addressed entries always shows.
        if(!hasAddresses || itemCount > 0){
            return VIEW_TYPES.NORMAL;
        }else{
            return VIEW_TYPES.NONE;
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if(viewType == VIEW_TYPES.NORMAL){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_row_item, parent, false);
            return new SimpleAdapterViewHolder(v, true);
        }else{
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_row_empty, parent, false);
            return new SimpleAdapterViewHolder(v, false);
        }
    }

    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, int position) {
        // Calling getItemViewType again repeats the city scan, so binding agrees with the holder
        // type made for this position.
        if(VIEW_TYPES.NORMAL == getItemViewType(position)) {
            final DetailObj detailObj = detailObjArrayList.get(position);
            holder.cityTxt.setText(detailObj.getTitle());
            // A recycled holder may still show another row's open list.
            holder.recyclerView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View view) {
                                                       // A tap closes an open list, or opens it with a new
                                                       // sub-adapter and layout manager over this
                                                       // category's entries.
                                                       if (holder.recyclerView.getVisibility() == View.VISIBLE) {
                                                           holder.recyclerView.setVisibility(View.GONE);
                                                       } else {
                                                           holder.recyclerView.setVisibility(View.VISIBLE);
                                                           NavigationViewSubCategoryAdapter mAdapter = new NavigationViewSubCategoryAdapter((ArrayList) detailObj.getEntries(), context, locationObject);
                                                           LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                                                           holder.recyclerView.setLayoutManager(mLayoutManager);
                                                           holder.recyclerView.setAdapter(mAdapter);
                                                       }
                                                   }
                                               }
            );
        }
    }

    @Override
    public int getItemCount() {
        return detailObjArrayList.size();
    }

    public NavigationViewAdapter(ArrayList<DetailObj> detailObjArrayList, Context context, NewCreteLocationObject locationObject){
        this.detailObjArrayList = detailObjArrayList;
        this.context = context;
        this.locationObject = locationObject;
    }

    /**
     * For placeholder rows both fields stay null, which is why binding checks the type first.
     */
    public class SimpleAdapterViewHolder extends UltimateRecyclerviewViewHolder {

        TextView cityTxt;
        RecyclerView recyclerView;

        public SimpleAdapterViewHolder(final View itemView, boolean normalView) {
            super(itemView);
            if(normalView){
                recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerRow);
                cityTxt = (TextView) itemView.findViewById(R.id.cityTxt);
            }
        }

        @Override
        public void onItemSelected() {
            // Light gray while selected; onItemClear returns it to transparent.
            itemView.setBackgroundColor(Color.LTGRAY);
        }
        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * onCreateViewHolder compares against NORMAL, so any other value, 0 here, gets the placeholder
     * layout.
     */
    private class VIEW_TYPES {
        public static final int NORMAL = 1;
        public static final int NONE = 0;
    }
}
