/*
 * Supplies a RecyclerView grid of images, one per item, loaded with Picasso from the address
 * Statics.imageFrom resolves. onCreateViewHolder builds holders with isItem true so that their
 * imageView is set, and onBindViewHolder loads the picture and sets a click listener. A tap copies
 * the items, prepends mainLogo when no item already resolves to it, and opens
 * ImageViewDialogFragment on that list at the matching index.
 */
package gr.bramenix.simplelodge.Adapters;

import android.app.FragmentManager;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import gr.bramenix.simplelodge.Activities.ImageViewDialogFragment;
import gr.bramenix.simplelodge.Models.ImageModel;
import gr.bramenix.simplelodge.R;
import gr.bramenix.simplelodge.Statics;

import java.util.ArrayList;
import java.util.List;

public class gridViewAdapter extends RecyclerView.Adapter<gridViewAdapter.SimpleAdapterViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<ImageModel> itemObjs;
    private ImageView.ScaleType scaleType;
    private String mainLogo;

    public gridViewAdapter(List<ImageModel> itemObjs, Context context, String mainLogo, ImageView.ScaleType scaleT) {
        this.itemObjs = itemObjs;
        this.context = context;
        this.mainLogo = mainLogo;
        this.scaleType = scaleT == null ? ImageView.ScaleType.CENTER_CROP : scaleT;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_image_item, parent, false);
        // true is needed here: a holder built with false has a null imageView, and
        // onBindViewHolder would throw when using it.
        return new SimpleAdapterViewHolder(v, true);
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        Object image_obj = itemObjs.get(position);
        final String image = Statics.imageFrom(image_obj);

        // With a null or empty image, no load is started, and a recycled holder's last picture
        // is cleared.
        if (image != null && image.length() > 0) {
            try {
                Picasso.with(context)
                        .load(image).into(holder.imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.imageView.setImageResource(android.R.color.transparent);
        }

        // Set on every bind, replacing the previous listener, so the captured position matches the
        // item now in this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter's context to be an AppCompatActivity.
                FragmentManager fm = ((AppCompatActivity) context).getFragmentManager();

                List<ImageModel> itemObjsExpanded = new ArrayList<ImageModel>();
                boolean logoListed = false;
                for (int i = 0; i < itemObjs.size(); i++) {
                        itemObjsExpanded.add(itemObjs.get(i));
                        // Becomes true once any item resolves to the same image as mainLogo, and
                        // stays true; with a null mainLogo it stays false, so no logo is added.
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
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        /**
         * isItem false skips the lookup and leaves imageView null.
         */
        public SimpleAdapterViewHolder(View itemView, boolean isItem) {
            super(itemView);

            if (isItem) {
                imageView = (ImageView) itemView.findViewById(R.id.imageRow);
            }
        }
    }

    @Override
    public int getItemCount() {
        // There is no null check, so itemObjs must be non-null from construction on.
        return this.itemObjs.size();
    }
}
