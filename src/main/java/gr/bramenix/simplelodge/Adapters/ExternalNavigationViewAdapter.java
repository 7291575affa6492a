/*
 * Builds an expandable list of cities, where each top-level DetailObj becomes either a row with a
 * title and a hidden nested RecyclerView or an empty placeholder row. A row is NORMAL only when at
 * least one of its entries has entries of its own or addresses; otherwise it uses the empty layout
 * and nothing is bound. Tapping a normal row toggles its nested list, and each time it opens a new
 * ExternalNavigationViewSubCategoryAdapter over the row's entries is attached.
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
import gr.bramenix.simplelodge.R;

import java.util.ArrayList;

public class ExternalNavigationViewAdapter extends RecyclerView.Adapter<ExternalNavigationViewAdapter.SimpleAdapterViewHolder> {

    /**
     * Positions index this list and getItemCount reads its size, so it must not be null.
     */
    private ArrayList<DetailObj> detailObjArrayList;
    private Context context;

    /**
     * Holder for both row kinds; the selected and cleared hooks tint the row light gray or clear
     * it.
     */
    public class SimpleAdapterViewHolder
            extends UltimateRecyclerviewViewHolder
    {
        RecyclerView recyclerView;
        TextView cityTxt;

        public SimpleAdapterViewHolder(View itemView, boolean isItem) {
            super(itemView);

            // Only the normal layout has these views; empty-row holders leave both fields null,
            // and onBindViewHolder never reads them for such rows.
            if(isItem) {
                recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerRow);
                cityTxt = (TextView) itemView.findViewById(R.id.cityTxt);
            }
        }


        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Values returned by getItemViewType and matched in onCreateViewHolder to pick a layout.
     */
    private static class VIEW_TYPES {
        public static final int NONE = 0;
        public static final int NORMAL = 1;
    }

    // an item is NORMAL when any of its entries has entries or addresses of its own
    @Override
    public int getItemViewType(int position) {
        DetailObj detailObj = detailObjArrayList.get(position);

        // Example: entries [X with no entries but addresses] gives NORMAL; [Y with neither] gives
        // NONE; null entries gives NONE.
        if (detailObj.getEntries() == null) {
            return VIEW_TYPES.NONE;
        }
        else {
            boolean is_normal = false;
            for(DetailObj entry: detailObj.getEntries()){
                if(entry.getEntries() == null) {
                    if(entry.getAddresses() != null){
                        is_normal = true;
                        break;
                    }
                }
                else {
                    is_normal = true;
                    break;
                }
            }

            if(is_normal)
                return VIEW_TYPES.NORMAL;
            else
                return VIEW_TYPES.NONE;
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the layout and give back a viewholder
        SimpleAdapterViewHolder vh;
        if(viewType==VIEW_TYPES.NORMAL) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_row_item, parent, false);
            vh = new SimpleAdapterViewHolder(v, true); // view holder for normal items
        }
        else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_row_empty, parent, false);
            vh = new SimpleAdapterViewHolder(v, false); // view holder for empty items
        }

        return vh;
    }

    /**
     * The view type is computed again here, so a NONE holder, which has no title or nested list,
     * is left exactly as inflated.
     */
    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, int position) {
        // position and size start at 0
        if(VIEW_TYPES.NORMAL==getItemViewType(position)) {

            final DetailObj detailObj = detailObjArrayList.get(position);

            final SimpleAdapterViewHolder vh = holder;
            vh.cityTxt.setText(detailObj.getTitle());
            // A recycled holder may still show another city's open list.
            vh.recyclerView.setVisibility(View.GONE);

            // toggles the sub-category list, filling it when it is shown
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(vh.recyclerView.getVisibility() == View.VISIBLE) {
                        vh.recyclerView.setVisibility(View.GONE);
                    }
                    else {
                        vh.recyclerView.setVisibility(View.VISIBLE);

                        // The cast requires getEntries to return an ArrayList; a new adapter and
                        // layout manager are made on every expand, so the nested list is rebuilt
                        // each time it opens.
                        ExternalNavigationViewSubCategoryAdapter adapter = new ExternalNavigationViewSubCategoryAdapter((ArrayList<DetailObj>) detailObj.getEntries(), context);
                        LinearLayoutManager linearLayout = new LinearLayoutManager(context);
                        vh.recyclerView.setLayoutManager(linearLayout);
                        vh.recyclerView.setAdapter(adapter);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return detailObjArrayList.size();
    }

    /**
     * The context is kept to build the nested adapters and layout managers when rows open.
     */
    public ExternalNavigationViewAdapter(ArrayList<DetailObj> detailObjArrayList, Context context) {
        this.detailObjArrayList = detailObjArrayList;
        this.context = context;
    }
}
