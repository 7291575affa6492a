/*
 * Supplies spinner-style rows for a list of location objects, showing each item's title in the
 * watch_list_row layout. The selected view and each drop-down row are built the same way, but
 * drop-down rows hide the arrow image. Every call inflates a new row.
 */
package gr.bramenix.simplelodge.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gr.bramenix.simplelodge.Objects.NewCreteLocationObject;
import gr.bramenix.simplelodge.R;

import java.util.ArrayList;

public class CustomAdapterPopup extends ArrayAdapter<NewCreteLocationObject> {
    /**
     * The same list the superclass holds, so the position passed to either view method indexes it
     * directly.
     */
    private final ArrayList<NewCreteLocationObject> mItemsArrayList;
    /**
     * Used for its layout inflater service; it must be the activity that hosts the spinner.
     */
    private Activity context = null;

    public CustomAdapterPopup(Activity context, ArrayList<NewCreteLocationObject> itemsArrayList) {
        // Passing the list to ArrayAdapter makes its count and getItem follow mItemsArrayList;
        // both views below are built here rather than by ArrayAdapter.
        super(context, R.layout.watch_list_row, R.id.locationTitle, itemsArrayList);

        this.context = context;
        mItemsArrayList = itemsArrayList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // get current item to be displayed

        // inflate the layout for each list row
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.watch_list_row, parent, false);

        // get the TextView for the item name
        TextView city = (TextView) rowView.findViewById(R.id.locationTitle);

        //sets the text for the item name from the current item object
        city.setText(mItemsArrayList.get(position).getTitle());

        // returns the view for the current row
        return rowView;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.watch_list_row, parent, false);
        TextView city = (TextView) rowView.findViewById(R.id.locationTitle);
        city.setText(mItemsArrayList.get(position).getTitle());
        ImageView arrowImage = (ImageView) rowView.findViewById(R.id.arrowImage);
        // Drop-down rows drop the arrow, which stays visible in the selected view that getView
        // returns.
        arrowImage.setVisibility(View.GONE);
        return rowView;
    }
}
