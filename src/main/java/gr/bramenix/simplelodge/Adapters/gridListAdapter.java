/*
 * Feeds an adapter-view grid of images, one ImageView per item, loaded with Picasso from the
 * address that Statics.imageFrom resolves. Tapping a cell opens ImageViewDialogFragment on a copy
 * of the items, with mainLogo placed first when no item already resolves to it, at an index
 * shifted to match. SimpleAdapterViewHolder looks up the image view only when isItem is true.
 */
package gr.bramenix.simplelodge.Adapters;

import android.app.FragmentManager;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import gr.bramenix.simplelodge.Activities.ImageViewDialogFragment;
import gr.bramenix.simplelodge.Models.ImageModel;
import gr.bramenix.simplelodge.R;
import gr.bramenix.simplelodge.Statics;

import java.util.ArrayList;
import java.util.List;

public class gridListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ImageModel> itemObjs;
    private ImageView.ScaleType scaleType;
    private String mainLogo;

    public gridListAdapter(List<ImageModel> itemObjs, Context context, String mainLogo, ImageView.ScaleType scaleT) {
        this.itemObjs = itemObjs;
        this.context = context;
        this.mainLogo = mainLogo;
        this.scaleType = scaleT == null ? ImageView.ScaleType.CENTER_CROP : scaleT;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
       return this.itemObjs.size();
    }

    @Override
    public Object getItem(int position) {
        return this.itemObjs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Object image_obj = itemObjs.get(position);
        final String image = Statics.imageFrom(image_obj);

        ImageView imageView;

        // A recycled convertView is taken to be the ImageView this method returned earlier;
        // otherwise the cell is the imageRow view found in a newly inflated grid_image_item.
        if (convertView == null) {
            imageView = (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_image_item, parent, false).findViewById(R.id.imageRow);
        } else {
            imageView = (ImageView) convertView;
        }

        // A null or empty address starts no Picasso load.
        if (image != null && image.length() > 0) {
            try {
                Picasso.with(context)
                        .load(image).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter's context to be an AppCompatActivity; the dialog
                // is shown with its framework FragmentManager.
                FragmentManager fm = ((AppCompatActivity) context).getFragmentManager();

                // Copied so that prepending the logo never changes the adapter's own list. The items
                // may be URL strings, so the copy takes any object.
                List<Object> itemObjsExpanded = new ArrayList<Object>();

                boolean logoListed = false;
                for (int i = 0; i < itemObjs.size(); i++) {
                        itemObjsExpanded.add(itemObjs.get(i));
                        // Becomes true once any item resolves to the same image as mainLogo, and
                        // stays true; with a null mainLogo it stays false.
                        logoListed |= mainLogo != null && mainLogo.equals(Statics.imageFrom(itemObjs.get(i)));
                }

                // Put the main logo in front of the gallery images, unless it is one of them
                if (mainLogo != null && !logoListed) {
                    ImageModel img = new ImageModel();
                    img.setTitle("");
                    img.setImage(mainLogo);
                    itemObjsExpanded.add(0, img);
                }

                ImageViewDialogFragment imageViewDialogFragment;

                // With the logo in front, indices shift by one. For example, position 2 of 3
                // images opens index 3 of the 4-item list. Otherwise the index stays at position.
                if (itemObjsExpanded.size() > itemObjs.size()) {
                    imageViewDialogFragment
                            = ImageViewDialogFragment.newInstance((ArrayList) itemObjsExpanded, position + 1);
                } else {
                    imageViewDialogFragment
                            = ImageViewDialogFragment.newInstance((ArrayList) itemObjsExpanded, position);
                }
                imageViewDialogFragment.show(fm, "");
            }
        });

        // The same ImageView is returned on reuse, so the listener set above replaces the one from
        // its earlier position.
        return imageView;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        /**
         * With isItem false, imageView stays null, and any later use of it would throw.
         */
        public SimpleAdapterViewHolder(View itemView, boolean isItem) {
            super(itemView);

            if (isItem) {
                imageView = (ImageView) itemView.findViewById(R.id.imageRow);
            }
        }
    }
}
