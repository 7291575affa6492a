/*
 * Shows a list of address cards and, when one is tapped, finds the DetailObj that lists that
 * address and opens its detail view. onBindViewHolder fills each card from addresses and attaches
 * a click listener that calls openArticle. openArticle resets the shared selectedDetailObj field
 * and lets getDetailFromAddress write into it while walking the detailObjsList tree. It opens the
 * view only if a match was stored.
 */
package gr.bramenix.simplelodge.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import gr.bramenix.simplelodge.Objects.DetailObj;
import gr.bramenix.simplelodge.Objects.SimpleAddressObj;
import gr.bramenix.simplelodge.R;
import gr.bramenix.simplelodge.Statics;

import java.util.List;

public class RecyclerAddressesAdapter extends RecyclerView.Adapter<RecyclerAddressesAdapter.AddressItem> {

    public List<DetailObj> detailObjsList;
    private Context context;
    /**
     * Result slot that getDetailFromAddress writes and openArticle reads straight after; it holds
     * the last match from the latest search, or null.
     */
    private DetailObj selectedDetailObj;

    /**
     * addresses drives the rows. detailObjsList is only searched when a row is tapped.
     */
    public RecyclerAddressesAdapter(Context cntx, List<SimpleAddressObj> addresses, List<DetailObj> detailObjsList) {
        this.context = cntx;
        this.addresses = addresses;
        this.detailObjsList = detailObjsList;
    }

    private class VIEW_TYPES {
        public static final int NORMAL = 1;
        public static final int GONE = 2;
    }

    class AddressItem extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView imageview;
        public TextView place;

        public AddressItem(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.card_recycler_title);
            imageview = (ImageView) v.findViewById(R.id.card_recycler_image);
            place = (TextView) v.findViewById(R.id.card_recycler_place);
        }
    }

    public List<SimpleAddressObj> addresses;

    /**
     * Only swaps the list; RecyclerView redraws rows only after one of the adapter's notify
     * methods is called, so the caller has to make that call.
     */
    public void setAddresses(List<SimpleAddressObj> addresses) {
        this.addresses = addresses;
    }

    @Override
    public AddressItem onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup mainGroup;
        // viewType is ignored, so every row uses this card layout; attachToRoot is false because
        // RecyclerView adds the view itself.
        mainGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_recycler_card, parent, false);

        return new AddressItem(mainGroup);

    }

    // Searches nested entries recursively for the detail that owns the given address.
    public void getDetailFromAddress(List<DetailObj> detailObjArrayList, SimpleAddressObj addressObj) {

        // A DetailObj with non-null entries is only descended into, and its own addresses are not
        // checked. The break leaves just the inner loop, so the walk goes on and a later matching
        // detail overwrites an earlier one. Matching relies on SimpleAddressObj.equals.
        for (DetailObj detailObj : detailObjArrayList) {

            if (detailObj.getEntries() != null) {
                getDetailFromAddress(detailObj.getEntries(), addressObj);
            } else {
                if (detailObj.getAddresses() != null) {

                    for (SimpleAddressObj simpleAddressObj : detailObj.getAddresses()) {

                        if(simpleAddressObj.equals(addressObj)){

                            selectedDetailObj = detailObj;

                            break;
                        }
                    }
                }

            }
        }
    }

    public void openArticle(SimpleAddressObj addressObj){

        // The search stores its result in selectedDetailObj instead of returning it, so an earlier
        // tap's result is cleared first.
        selectedDetailObj = null;
        getDetailFromAddress(this.detailObjsList, addressObj);

        if (selectedDetailObj != null) {

            Statics.openDetailView(context, selectedDetailObj);
        }
    }

    @Override
    public void onBindViewHolder(AddressItem mainHolder, int position) {

        final SimpleAddressObj entry = addresses.get(position);
        mainHolder.title.setText(entry.getTitle());
        mainHolder.place.setText(entry.getSubtitle());

        // A null image sets a transparent drawable so that a recycled card does not keep the
        // previous row's picture.
        if (entry.getImage() == null) {
            mainHolder.imageview.setImageResource(android.R.color.transparent);
        } else {
            Picasso.with(context)
                    .load(entry.getImage())
                    .into(mainHolder.imageview);
        }

        // entry is captured per bind, and each rebind replaces the listener, so a tap opens the
        // address now shown in that card.
        mainHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openArticle(entry);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, which setAddresses allows, yields zero rows.
        return addresses != null ? addresses.size() : 0;
    }
}
