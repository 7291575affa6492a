/*
 * Supplies ViewPager pages that each show one image, scaled with the given ScaleType, or
 * CENTER_CROP when none is passed. Tapping a page copies the item list and puts mainLogo in front
 * when no item resolves to the same image. It then opens ImageViewDialogFragment on that list at
 * the tapped image's index. context must be an AppCompatActivity, because the click handler casts
 * it to get the fragment manager.
 */
package gr.bramenix.simplelodge.Adapters;

import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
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

public class WebViewViewPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ImageModel> itemObjs;
    private ImageView.ScaleType scaleType;
    private String mainLogo;

    public WebViewViewPagerAdapter(List<ImageModel> itemObjs, Context context, String mainLogo, ImageView.ScaleType scaleT) {
        this.itemObjs = itemObjs;
        this.context = context;
        this.mainLogo = mainLogo;
        this.scaleType = scaleT == null ? ImageView.ScaleType.CENTER_CROP : scaleT;

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.itemObjs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public List getItems() {
        return itemObjs;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View v = inflater.inflate(R.layout.viewpager_img_item, null);

        Object image_obj = itemObjs.get(position);
        // The item goes to Statics.imageFrom as a plain object; a null or empty result starts no
        // load and leaves the view without a picture.
        String image = Statics.imageFrom(image_obj);

        ImageView imageview = (ImageView) v.findViewById(R.id.viewPagerImage);
        imageview.setScaleType(this.scaleType);

        if (image != null && image.length() > 0) {
            try {
                Picasso.with(context)
                        .load(image).into(imageview);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = ((AppCompatActivity) context).getFragmentManager();

                List<ImageModel> itemObjsExpanded = new ArrayList<ImageModel>();

                boolean logoListed = false;
                for (int i = 0; i < itemObjs.size(); i++) {
                    itemObjsExpanded.add(itemObjs.get(i));
                    // Stays true once any item's resolved image equals mainLogo. For example, with
                    // mainLogo "a" and items resolving to "b" and "a", it becomes true on the
                    // second item and nothing is prepended.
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

                // The list grows only when the logo was prepended, and then every image sits one
                // index later: tapping position 0 of 2 images opens index 1 of 3.
                if (itemObjsExpanded.size() > itemObjs.size()) {
                    imageViewDialogFragment = ImageViewDialogFragment.newInstance((ArrayList) itemObjsExpanded, position + 1);
                } else {
                    imageViewDialogFragment = ImageViewDialogFragment.newInstance((ArrayList) itemObjsExpanded, position);
                }
                imageViewDialogFragment.show(fm, "");
            }
        });

        container.addView(v);

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of viewpager_img_item to be an ImageView, or removal throws
        // ClassCastException.
        container.removeView((ImageView) object);
    }

}
