/*
 * Reads a lodge from the intent, shows its title and lists its entries with
 * Data_Adapter_Connected_Full.
 */
package gr.bramenix.simplelodge.Activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import gr.bramenix.simplelodge.Adapters.Data_Adapter_Connected_Full;
import gr.bramenix.simplelodge.Objects.DetailObj;
import gr.bramenix.simplelodge.R;

/**
 * One lodge of a group: its title and its entries; an entry opens its detail page.
 */
public class HotelsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotels);
        setBackButton();

        // Precondition: the intent carries a serialized DetailObj under the literal key
        // "SELECTED_OBJ"; the next line reads its title at once.
        DetailObj hotel = (DetailObj) getIntent().getSerializableExtra("SELECTED_OBJ");
        ((TextView) findViewById(R.id.title)).setText(hotel.getTitle());

        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(new Data_Adapter_Connected_Full(this, hotel.getEntries()));
    }
}
