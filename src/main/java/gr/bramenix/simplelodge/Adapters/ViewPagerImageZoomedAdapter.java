/*
 * Supplies ViewPager pages that each show one zoomable image with an optional caption.
 * instantiateItem turns the item at a position into an ImageModel, resolves its image address
 * through Statics.imageFrom, and loads it with Picasso. The progress bar gives way to the image
 * once loading succeeds. The page view itself is the key object, which is why isViewFromObject
 * compares by identity.
 */
package gr.bramenix.simplelodge.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import gr.bramenix.simplelodge.Models.ImageModel;
import gr.bramenix.simplelodge.R;
import gr.bramenix.simplelodge.Statics;
import gr.bramenix.simplelodge.TouchImageView;

import java.util.LinkedHashMap;
import java.util.List;

public class ViewPagerImageZoomedAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ImageModel> itemObjs;

    public ViewPagerImageZoomedAdapter(List<ImageModel> itemObjs, Context context) {
        this.itemObjs = itemObjs;
        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return itemObjs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Returns the same list the adapter reads from, so changes made through it alter the pages.
     */
    public List getItems() {
        return itemObjs;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; it is added to the pager's container at the end of this
        // method.
        View v = inflater.inflate(R.layout.viewpager_img_item_zoomed, null);

        final Object obj = itemObjs.get(position);
        final ImageModel imgmdl;

        // Items may arrive as models, deserialized maps or plain image strings
        if (obj instanceof ImageModel) {
            imgmdl = (ImageModel) obj;
        } else if (obj instanceof LinkedHashMap) {
            // The map must hold non-null "title" and "image" values; a missing one makes toString
            // throw a NullPointerException here.
            LinkedHashMap m = (LinkedHashMap) obj;

            imgmdl = new ImageModel();
            imgmdl.setTitle(m.get("title").toString());
            imgmdl.setImage(m.get("image").toString());
        } else {
            // Any other object, such as a URL string, becomes the image with an empty caption.
            imgmdl = new ImageModel();
            imgmdl.setTitle("");
            imgmdl.setImage(obj.toString());
        }

        final String image = Statics.imageFrom(imgmdl);

        TextView title = (TextView) v.findViewById(R.id.image_title);
        String ttl = imgmdl.getTitle();

        final boolean empty_title = (ttl == null || ttl.length() == 0) ? true : false;

        title.setText(empty_title ? "" : ttl);

        LinearLayout titleContainer = (LinearLayout) v.findViewById(R.id.container);
        // INVISIBLE rather than GONE keeps the caption's space in the layout when there is no
        // title.
        titleContainer.setVisibility(empty_title ? View.INVISIBLE : View.VISIBLE);

        final TouchImageView imageview = (TouchImageView) v.findViewById(R.id.viewPagerImage);
        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.loadingProgress);

        try {
            Picasso.with(context)
                    .load(image).into(imageview, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                    imageview.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    // Only logs; the progress bar stays and this callback does not make the image
                    // visible.
                    Log.v("ZoommedImageview", "ERROR");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the page layout's root to be a RelativeLayout, or removal throws
        // ClassCastException.
        container.removeView((RelativeLayout) object);
    }

}
