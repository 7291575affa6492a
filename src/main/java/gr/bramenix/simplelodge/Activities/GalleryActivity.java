/*
 * Shows the images of one gallery in a two-column grid. The gallery is read from the intent extra
 * "GallerySelected". Tapping an image opens ImageViewDialogFragment on a copy of the image list at
 * the tapped position.
 */
package gr.bramenix.simplelodge.Activities;

import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import gr.bramenix.simplelodge.Adapters.ColumnItemSpaceDecoration;
import gr.bramenix.simplelodge.Adapters.Gallery_Adapter;
import gr.bramenix.simplelodge.Models.PageGalleryModel;
import gr.bramenix.simplelodge.R;
import gr.bramenix.simplelodge.RecyclerViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseActivity implements RecyclerViewClickListener{
    /**
     * Null when the extra is missing, in which case the title and grid are left unset.
     */
    private PageGalleryModel gallery;
    private List imgs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        super.onCreateDrawer();
        setBackButton();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.gallery = (PageGalleryModel) extras.getSerializable("GallerySelected");
        }
        System.out.println("THE GALLERY = "+gallery);
        if (gallery != null) {
            TextView galleryTitle = (TextView) findViewById(R.id.title);
            galleryTitle.setText(gallery.getTitle());

            Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

            // The back arrow is tinted black here, unlike the white arrow on the map screen.
            upArrow.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            RecyclerView gridView = (RecyclerView) findViewById(R.id.grid_view);
            final GridLayoutManager manager = new GridLayoutManager(this, 2);
            gridView.setLayoutManager(manager);

            int count = 0;
            // A null image list leaves count at 0, and that count is passed to the spacing
            // decoration.
            imgs = gallery.getAnyImages();
            if (imgs != null) {
                count = imgs.size();
            }
            gridView.addItemDecoration(new ColumnItemSpaceDecoration(getResources().getDimensionPixelSize(R.dimen.gallery_spacing),
                    count));
            Gallery_Adapter adapter = new Gallery_Adapter(imgs, false, this);
            gridView.setAdapter(adapter);

        }
    }

    @Override
    public void recyclerViewListClicked( Object sender, View v, int position, Object item_data ) {
        System.out.println("Tapped:"+sender+
                " pos: "+position);
        // Only taps from gallery image items open the viewer. The list is copied into a new
        // ArrayList before it is handed to the dialog.
        if (sender instanceof Gallery_Adapter.GalleryImageItem) {
            FragmentManager fm = this.getFragmentManager();
            ImageViewDialogFragment.newInstance(new ArrayList<>(this.imgs), position).show(fm, "");

        }

    }
}
