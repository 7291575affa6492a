/*
 * A full-screen dialog holding a ViewPager of images. newInstance packs the list and the start
 * position into the fragment's arguments. onCreateView reads them back, gives the list to
 * ViewPagerImageZoomedAdapter and jumps to the position.
 */
package gr.bramenix.simplelodge.Activities;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gr.bramenix.simplelodge.Adapters.ViewPagerImageZoomedAdapter;
import gr.bramenix.simplelodge.Models.ImageModel;
import gr.bramenix.simplelodge.R;

import java.util.ArrayList;

/**
 * Full-screen viewer: a swipeable pager of zoomable images, opened at the tapped one. The list
 * may also hold plain URL strings, which the pager's adapter shows without a caption.
 */
public class ImageViewDialogFragment extends DialogFragment {

    private static final String ARG_IMAGES = "images";
    private static final String ARG_POSITION = "position";

    /**
     * Unlike constructor fields, arguments are restored by the framework when the fragment is
     * recreated, so the images and position survive a rotation.
     */
    public static ImageViewDialogFragment newInstance(ArrayList<ImageModel> images, int position) {
        ImageViewDialogFragment fragment = new ImageViewDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_IMAGES, images);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_image_viewer, container, false);
        ArrayList<ImageModel> images = (ArrayList<ImageModel>) getArguments().getSerializable(ARG_IMAGES);
        ViewPager pager = (ViewPager) view.findViewById(R.id.image_pager);
        pager.setAdapter(new ViewPagerImageZoomedAdapter(images, getActivity()));
        // false skips the scroll animation, so the viewer opens directly on the chosen page
        // instead of sliding there from the first.
        pager.setCurrentItem(getArguments().getInt(ARG_POSITION), false);
        return view;
    }
}
