/*
 * Shows a drawer list of DetailObj rows where a tap either sends the row's entries that have
 * addresses to the hosting ExternalMapActivity to zoom to, or opens a nested list under the row.
 * getItemViewType gives each row either the full row layout or an empty placeholder,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder wires the tap only for
 * full rows. The nested list is another instance of this same adapter, so rows can open lists
 * inside lists. The context passed to the constructor must be the ExternalMapActivity, because
 * every tap casts it to that type.
 */
package gr.bramenix.simplelodge.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gr.bramenix.simplelodge.Activities.ExternalMapActivity;
import gr.bramenix.simplelodge.Objects.DetailObj;
import gr.bramenix.simplelodge.R;

import java.util.ArrayList;

public class ExternalNavigationViewSubCategoryAdapter extends RecyclerView.Adapter<ExternalNavigationViewSubCategoryAdapter.SimpleAdapterViewHolder> {
    /**
     * Rows in display order; RecyclerView positions index straight into this list, so its size is
     * the item count.
     */
    private ArrayList<DetailObj> detailObjArrayList;
    /**
     * Builds layout managers for nested lists and is cast to ExternalMapActivity on each tap.
     */
    private Context context;

    @Override
    public int getItemViewType(int position) {
        DetailObj detailObj = detailObjArrayList.get(position);
        // A row with neither entries nor addresses has nothing to open and nothing to put on the
        // map, so it gets the placeholder type.
        if(detailObj.getEntries() == null && detailObj.getAddresses() == null){
            return VIEW_TYPES.NONE;
        }
        return VIEW_TYPES.NORMAL;
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // The boolean tells the holder whether to look up its child views; the placeholder layout
        // gets false, so that holder's fields stay null.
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
        // Placeholder rows get no text and no click listener, because their holder has no views to
        // fill.
        if(VIEW_TYPES.NORMAL == getItemViewType(position)) {
            final DetailObj detailObj = detailObjArrayList.get(position);
            holder.cityTxt.setText(detailObj.getTitle());
            // The listener captures this holder and this item, and each bind replaces it, so a
            // recycled holder responds for its new item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View view) {
                                                       // Stays true unless this tap opens the nested list,
                                                       // in which case the map call is told to leave the
                                                       // drawer open.
                                                       boolean closeDrawer = true;
                                                       // Entries that carry addresses are collected for the
                                                       // map. Entries without addresses toggle the nested
                                                       // list under this row instead, once per tap.
                                                       boolean nestedShown = holder.recyclerView.getVisibility() == View.VISIBLE;
                                                       // Example: with entries [A with addresses, B without
                                                       // addresses but with entries] and the nested list
                                                       // hidden, A is collected, the list opens, and
                                                       // zoomToNew gets [A] with closeDrawer false. The map
                                                       // call runs even when nothing was collected, with an
                                                       // empty list.
                                                       if (detailObj.getEntries() != null) {
                                                           ArrayList<DetailObj> detailObjArrayList = new ArrayList<>();
                                                           for (DetailObj entry : detailObj.getEntries()) {
                                                               if (entry.getAddresses() != null) {
                                                                   detailObjArrayList.add(entry);
                                                               } else {
                                                                   // nestedShown is read once before the loop, so every
                                                                   // entry without addresses in one tap sees the same
                                                                   // state, and several such entries repeat the same
                                                                   // hide or rebuild.
                                                                   if (nestedShown) {
                                                                       holder.recyclerView.setVisibility(View.GONE);
                                                                   } else {
                                                                       if (entry.getEntries() != null) {
                                                                           holder.recyclerView.setVisibility(View.VISIBLE);
                                                                           // The nested adapter lists this row's own entries,
                                                                           // not the entry's children, and is built again with
                                                                           // a new layout manager each time the list opens.
                                                                           ExternalNavigationViewSubCategoryAdapter mAdapter = new ExternalNavigationViewSubCategoryAdapter((ArrayList) detailObj.getEntries(), context);
                                                                           LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                                                                           holder.recyclerView.setLayoutManager(mLayoutManager);
                                                                           holder.recyclerView.setAdapter(mAdapter);
                                                                           closeDrawer = false;
                                                                       }
                                                                   }
                                                               }
                                                           }
                                                           ((ExternalMapActivity) context).zoomToNew(detailObjArrayList, detailObj.getTitle(), closeDrawer);
                                                       } else if (detailObj.getAddresses() != null) {
                                                           ArrayList<DetailObj> detailObjArrayList = new ArrayList<>();
                                                           if (detailObj.getAddresses() != null) {
                                                               detailObjArrayList.add(detailObj);
                                                           }
                                                           ((ExternalMapActivity) context).zoomToNew(detailObjArrayList, detailObj.getTitle(), closeDrawer);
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

    /**
     * Stores the list reference as given, without copying it.
     */
    public ExternalNavigationViewSubCategoryAdapter(ArrayList<DetailObj> detailObjArrayList, Context context){
        this.detailObjArrayList = detailObjArrayList;
        this.context = context;
    }

    /**
     * Holds a full row's child views; for a placeholder row every field stays null.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView cityTxt;
        RecyclerView recyclerView;
        ImageView imageView;

        public SimpleAdapterViewHolder(final View itemView, boolean normalView) {
            super(itemView);
            if(normalView) {
                imageView = (ImageView) itemView.findViewById(R.id.staticImage);
                // INVISIBLE hides the icon but keeps its space in the row's layout.
                imageView.setVisibility(View.INVISIBLE);
                recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerRow);
                cardView = (CardView) itemView.findViewById(R.id.card_view);
                cityTxt = (TextView) itemView.findViewById(R.id.cityTxt);
                // Size 14 is in scaled pixels, the default unit of setTextSize(float).
                cityTxt.setTextSize(14);
                cityTxt.setTextColor(Color.parseColor("#545454"));
            }
        }

    }

    /**
     * getItemViewType and onCreateViewHolder must compare against these same two values.
     */
    private class VIEW_TYPES {
        public static final int NORMAL = 1;
        public static final int NONE = 2;
    }
}
