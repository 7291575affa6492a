/*
 * Builds one of four tab pages, chosen by the page index stored in the fragment's arguments: 0 is
 * home (about text, images, news and links, or a live list of connected entries), 1 is a details
 * list, 2 is discover (a horizontal address carousel per entry), and 3 is media (header image,
 * gallery grid and a photo upload button). newInstance packs the page index and a MainAppObject,
 * onCreate unpacks them, and onCreateView inflates the page's layout and runs its setup method;
 * onResume and onViewStateRestored rerun setup on the existing view. Most data is read from the
 * hosting BaseActivity's MainAppObject, while the argument copy supplies user galleries and the
 * upload target. Cached lists (imgs, galleries, news, lodge_links, data) let
 * recyclerViewListClicked map a tapped position back to its item. The timer fields drive the home
 * auto-scroll, and comesFromCamera and imageUri carry a photo request through to onActivityResult.
 */
package gr.bramenix.simplelodge;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import gr.bramenix.simplelodge.Activities.BaseActivity;
import gr.bramenix.simplelodge.Activities.ExternalMapActivity;
import gr.bramenix.simplelodge.Activities.GalleryActivity;
import gr.bramenix.simplelodge.Activities.ImageViewDialogFragment;
import gr.bramenix.simplelodge.Activities.NewCreteMapActivity;
import gr.bramenix.simplelodge.Activities.UploadImageActivity;
import gr.bramenix.simplelodge.Adapters.ColumnItemSpaceDecoration;
import gr.bramenix.simplelodge.Adapters.Data_Adapter;
import gr.bramenix.simplelodge.Adapters.Data_Adapter_Connected;
import gr.bramenix.simplelodge.Adapters.Gallery_Adapter;
import gr.bramenix.simplelodge.Adapters.Gallery_Adapter_RootFragment;
import gr.bramenix.simplelodge.Adapters.Links_Adapter;
import gr.bramenix.simplelodge.Adapters.News_Adapter;
import gr.bramenix.simplelodge.Adapters.RecyclerAddressesAdapter;
import gr.bramenix.simplelodge.Models.ImageModel;
import gr.bramenix.simplelodge.Models.PageGalleryModel;
import gr.bramenix.simplelodge.Objects.AboutObj;
import gr.bramenix.simplelodge.Objects.DetailObj;
import gr.bramenix.simplelodge.Objects.InformationRootObject;
import gr.bramenix.simplelodge.Objects.LinkObj;
import gr.bramenix.simplelodge.Objects.MainAppObject;
import gr.bramenix.simplelodge.Objects.NewCreteLocationObject;
import gr.bramenix.simplelodge.Objects.SimpleAddressObj;
import gr.bramenix.simplelodge.Utilities.FontManager;
import gr.bramenix.simplelodge.Utilities.Helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

/**
 * Adapters built here receive this fragment as their listener, so every tap in the news, links,
 * details and gallery lists comes back through recyclerViewListClicked.
 */
public class RootFragment extends Fragment implements RecyclerViewClickListener{
    /**
     * Bundle key for the page index; onCreateView handles 0 to 3 and returns no view for any other
     * value.
     */
    public static final String ARG_PAGE = "ARG_PAGE";

    /**
     * Page index read in onCreate; it selects the layout, the setup method and which lifecycle
     * callbacks rerun setup.
     */
    private int mPage;
    /**
     * Copy taken from the arguments, distinct from the activity's MainAppObject that most setup
     * methods read; setupDiscover, the user galleries in setupMedia and the upload in
     * onActivityResult use this copy.
     */
    private MainAppObject mainAppObject;
    @Nullable
    private List<DetailObj> news;
    @Nullable
    private List<LinkObj> lodge_links;
    @Nullable
    private List<ImageModel> imgs;
    @Nullable
    private List<PageGalleryModel> galleries;
    @Nullable
    private List<DetailObj> data;
    /**
     * Snapshot of the connected entries, refilled by onCreateView and refreshConnectedView.
     */
    private ArrayList<DetailObj> entries;

    private View view;
    /**
     * Set only by setupConnectedDetails, so refreshConnectedView depends on the connected home
     * layout having been built first.
     */
    private Data_Adapter_Connected details_adapter;
    /**
     * Non-null while auto-scrolling runs; startAutoScrolling creates a timer only when this is
     * null, and onPause cancels and clears it.
     */
    private Timer scrollTimer = null;
    private TimerTask scrollerSchedule = null;
    /**
     * Last scroll target in pixels; canScroll tests this value rather than the view's current
     * scrollX.
     */
    private int scrollPos = 0;
    /**
     * Current auto-scroll direction, flipped by moveScrollView whenever canScroll reports no room
     * left.
     */
    private boolean directionLeft = false;
    /**
     * Measured width of the scroll view minus 512 pixels, set by getScrollMaxAmount once layout is
     * done.
     */
    private int scrollMax;
    /**
     * Delay in milliseconds between the steps that autoScrollView posts.
     */
    private long timeInterval;

    /**
     * Gallery grid decoration; setupMedia adds one only while this is null, since each
     * addItemDecoration call adds another spacing decoration.
     */
    private ColumnItemSpaceDecoration spacer;


    /**
     * bnd must be non-null; only its "BND_MAIN_DATA" entry is carried over, so a bundle without it
     * leaves the fragment with a null mainAppObject.
     */
    public static RootFragment newInstance(int page, Bundle bnd) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        MainAppObject appObj = (MainAppObject) bnd.getSerializable("BND_MAIN_DATA");
        args.putSerializable("BND_MAIN_DATA", appObj);

        RootFragment fragment = new RootFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing page index reads as 0, which selects the home page.
        mPage = bundle.getInt(ARG_PAGE);
        mainAppObject = (MainAppObject) bundle.getSerializable("BND_MAIN_DATA");
    }


    @Override
    public void onResume() {
        // Reruns setup on the view that already exists, so home and details pick up the activity's
        // current data each time the fragment returns; nothing runs before a view exists.
        if (mPage == 0) {
            if (getView() != null) {
                setupHome(getView());
            }
        } else if (mPage == 1){
            if (getView() != null) {
                setupDetails(getView());
            }
        }else if (mPage == 1){
            if (getView() != null) {
                setupDiscover(getView());
            }
        }
        super.onResume();
    }

    /**
     * For each second-level entry it gathers addresses and adds one card with a horizontal
     * carousel. An entry with children collects the addresses of each child, or of the
     * grandchildren for a child with none; otherwise its own addresses are used. Example: children
     * A with 2 addresses and B with none but grandchildren holding 1 and 3 give 6 carousel items.
     * An entry with neither children nor addresses gets no card.
     */
    private void setupDiscover(View view){


        // The round map card opens ExternalMapActivity and passes no extras.
        view.findViewById(R.id.ovalCardMap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ExternalMapActivity.class);
                startActivity(intent);
            }
        });

        InformationRootObject info = mainAppObject.getInfo();
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.recyclerLinear);

        for (DetailObj categoryDetailObj: info.getEntries()) {

            for (DetailObj detailObj : categoryDetailObj.getEntries()) {

                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the root's layout attributes are not applied;
                // addView later gives it the LinearLayout's default params.
                View inflatedView = inflater.inflate(R.layout.recycler_item, null);

                TextView headerTxt = (TextView) inflatedView.findViewById(R.id.recyclerHeaderTitle);
                headerTxt.setText(detailObj.getTitle());

                if (detailObj.getEntries() != null){
                    List<SimpleAddressObj> simpleAddressObjList = new ArrayList<>();
                    for (DetailObj inner: detailObj.getEntries()){
                        if (inner.getAddresses() != null){
                            // Addresses without an image take the image of their parent entry
                            for(SimpleAddressObj simpleAddressObj: inner.getAddresses()){
                                // The image is written into the shared address objects themselves,
                                // so the filled-in value stays in mainAppObject for later setups
                                // and other readers.
                                if (simpleAddressObj.getImage() == null){
                                    simpleAddressObj.setImage(inner.getImage());
                                }
                            }

                            simpleAddressObjList.addAll(inner.getAddresses());
                        }else if(inner.getEntries() != null){
                            for (DetailObj inner2: inner.getEntries()){
                                if (inner2.getAddresses() != null){
                                    for(SimpleAddressObj simpleAddressObj: inner2.getAddresses()){
                                        if (simpleAddressObj.getImage() == null){
                                            simpleAddressObj.setImage(inner2.getImage());
                                        }
                                    }

                                    simpleAddressObjList.addAll(inner2.getAddresses());
                                }
                            }
                        }
                    }

                    RecyclerView recyclerView = (RecyclerView) inflatedView.findViewById(R.id.recycler);
                    RecyclerView.LayoutManager linearLayoutManager;
                    // Horizontal, non-reversed list, so each category's addresses scroll sideways
                    // inside its card.
                    linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    // The adapter also receives the whole top-level entry list along with the
                    // addresses to show.
                    RecyclerAddressesAdapter addressesAdapter = new RecyclerAddressesAdapter(getActivity(), simpleAddressObjList ,info.getEntries());
                    recyclerView.setAdapter(addressesAdapter);
                }else if(detailObj.getAddresses() != null){
                    List<SimpleAddressObj> simpleAddressObjList = new ArrayList<>();

                    // Same rule as the nested case: an address with no image takes the image of
                    // the entry that lists it.
                    for(SimpleAddressObj simpleAddressObj: detailObj.getAddresses()){
                        if (simpleAddressObj.getImage() == null){
                            simpleAddressObj.setImage(detailObj.getImage());
                        }
                    }

                    simpleAddressObjList.addAll(detailObj.getAddresses());
                    RecyclerView recyclerView = (RecyclerView) inflatedView.findViewById(R.id.recycler);
                    RecyclerView.LayoutManager linearLayoutManager;
                    linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    RecyclerAddressesAdapter addressesAdapter = new RecyclerAddressesAdapter(getActivity(), detailObj.getAddresses(),info.getEntries());
                    recyclerView.setAdapter(addressesAdapter);

                }else{
                    // Skipping here means an entry with nothing to show never reaches addView, so
                    // no empty card appears.
                    continue;
                }

                linearLayout.addView(inflatedView);
            }


        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mPage == 0) {
            // Page 0 reads data from the hosting activity, not from the arguments, so the host has
            // to be a BaseActivity. refreshConnectedView copies the entries again before it animates
            // to them.
            MainAppObject mainAppObject = ((BaseActivity)getContext()).getMainAppObject();

            // With no connected object the normal home layout is used; otherwise the details
            // layout is reused to show the connected entries, and setupHome picks the matching
            // branch by the same null test.
            if (mainAppObject.getConnectedObj() == null) {
                view = inflater.inflate(R.layout.content_home, container, false);
            } else{
                entries = new ArrayList<>();
                entries.addAll(mainAppObject.getConnectedObj().getConnectedEntriesObjArrayList());
                view = inflater.inflate(R.layout.content_details, container, false);
                }
            setupHome(view);
            return view;
        } else if (mPage == 1){
            // Details and connected home share content_details, so both look up the same
            // R.id.recycler.
            view = inflater.inflate(R.layout.content_details, container, false);
            setupDetails(view);
            return view;
        }
        else if(mPage == 2){
            view = inflater.inflate(R.layout.content_discover, container, false);
            setupDiscover(view);
            return view;
        }
        else if (mPage == 3) {
            view = inflater.inflate(R.layout.content_media, container, false);
            setupMedia(view);
            return view;
        }
        // For any other page index there is no view, and the getView() checks elsewhere then skip
        // setup.
        return null;
    }

    @Override
    public void onPause() {
        // The timer is cancelled, and clearing these lets the next setupMedia and
        // startAutoScrolling (from setupHome on resume) create new ones.
        spacer = null;
        if (scrollTimer != null) {
            scrollTimer.cancel();
        }
        scrollTimer = null;
        super.onPause();
    }

    /**
     * Posts a runnable that scrolls the view 2 pixels vertically and reposts itself after
     * timeInterval; the loop has no stop condition of its own.
     */
    private void autoScrollView(final HorizontalScrollView scrollView) {
        // The Handler binds to the calling thread's looper, so the scroll steps run on that
        // thread.
        final Handler handler = new Handler();
        final Runnable runable = new Runnable() {
            @Override
            public void run() {
                scrollView.scrollBy(0, 2);
                handler.postDelayed(this, timeInterval);
            }
        };
        handler.postDelayed(runable, timeInterval);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {

        // Page 2 is not listed here, so discover cards are built only once, from onCreateView.
        if (getView() != null) {
            if (mPage == 0) {
                setupHome(getView());
            } else if (mPage == 1){
                setupDetails(getView());
            } else if (mPage == 3){
                setupMedia(getView());
            }
        }

        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Example: a measured width of 1500 pixels gives 988. It must run after layout, which is why
     * setupHome calls it from a global layout listener.
     */
    public void getScrollMaxAmount(HorizontalScrollView horizontalScrollView){
        scrollMax = (horizontalScrollView.getMeasuredWidth()) - 512;
    }

    /**
     * Reads the activity's MainAppObject. With a connected object it shows the connected entries
     * list; otherwise it shows the about content in one of two styles picked by
     * Statics.is_TheNewCrete(). getMotto, the description, getMite, the news list and the lodge
     * links must all be non-null here, since their sizes and lengths are read without checks.
     */
    private void setupHome(View view) {
        Context ctx = getContext();
        MainAppObject mainAppObject = ((BaseActivity)ctx).getMainAppObject();
        if (mainAppObject.getConnectedObj() == null){
            final AboutObj about = mainAppObject.getAbout();

            RelativeLayout newcrete_container = (RelativeLayout)view.findViewById(R.id.newcrete_container);

            if (Statics.is_TheNewCrete()) {

                final HorizontalScrollView horizontalScrollView = (HorizontalScrollView)view.findViewById(R.id.horizontalScroll);
                ViewTreeObserver vto = horizontalScrollView.getViewTreeObserver();
                // Width is only known after layout, so scrolling waits for the first global layout
                // pass; the listener removes itself so each setupHome call triggers this at most
                // once.
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        horizontalScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        getScrollMaxAmount(horizontalScrollView);
                        // Because startAutoScrolling does nothing while a timer exists, setupHome
                        // rerunning on resume or restore does not stack timers.
                        startAutoScrolling(horizontalScrollView);
                    }
                });

                LinearLayout root_container = (LinearLayout)view.findViewById(R.id.root_container);
                // This style replaces the normal home content with the map container.
                root_container.setVisibility(View.GONE);

                ImageView crete_img = (ImageView)newcrete_container.findViewById(R.id.crete_img);
                crete_img.setImageDrawable(getResources().getDrawable(R.drawable.crete));

                ImageView newcrete_mainimage = (ImageView)view.findViewById(R.id.newcrete_mainimage);
                List<PageGalleryModel> gals = about.getPageGalleries();
                if (gals != null && gals.size() > 0) {
                    List<ImageModel> images = gals.get(0).getAnyImages();
                    // Picks a random image from the first page gallery on every setup; the image
                    // list must be non-null and non-empty, since nextInt(0) throws.
                    ImageModel mdl = images.get(new Random().nextInt(images.size()));
                    String main_image_url = mdl.getImage();
                    Picasso.with(getContext()).load(main_image_url).into(newcrete_mainimage);
                }

                FrameLayout crete_container = (FrameLayout)view.findViewById(R.id.crete_container);
                // The cast requires getLocations to return an ArrayList, which also makes the list
                // Serializable for the intent extra below.
                final ArrayList<NewCreteLocationObject> locs = (ArrayList<NewCreteLocationObject>)about.getLocations();

                if (locs.size() > 0) {
                    // Pins of an earlier setup are removed; the map image stays as the first child.
                    crete_container.removeViews(1, crete_container.getChildCount() - 1);
                    for (int i = 0;i < locs.size();i ++) {

                        final NewCreteLocationObject location = locs.get(i);
                        View pin = LayoutInflater.from(getContext()).
                                inflate(R.layout.crete_pin_layout, null);

                        // A null location or a failed inflate just leaves that pin out; the loop
                        // goes on.
                        if (pin != null && location != null) {

                            TextView ttl = (TextView)pin.findViewById(R.id.title);
                            ttl.setText(location.getTitle());

                            pin.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), NewCreteMapActivity.class);
                                    // The map activity receives both the tapped location and the
                                    // full list, so it can show every pin.
                                    intent.putExtra("locationObj", location);
                                    intent.putExtra("locationObjList",locs);
                                    startActivity(intent);
                                }
                            });

                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            // Location values are taken as dp offsets inside the map container:
                            // getLat sets the left margin and getLon the top margin. Example: 120
                            // at density 2.0 becomes a 240-pixel left margin.
                            params.leftMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, location.getLat().floatValue(), getResources().getDisplayMetrics()));
                            params.topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, location.getLon().floatValue(), getResources().getDisplayMetrics()));
                            crete_container.addView(pin, params);
                        }
                    }
                }

            } else {

                // The plain style hides the map container and fills the standard home views
                // instead.
                newcrete_container.setVisibility(View.GONE);

                ImageView main_image = (ImageView)view.findViewById(R.id.main_image);
                String main_image_url = about.getImage();
                if (main_image_url != null) {
                    int width = Helper.getScreenSize(ctx).widthPixels;
                    // With 18:13 ratio
                    float ratio = 18.0f / 13.0f;
                    // Example: a 1080-pixel-wide screen gives a height of 1080 / (18/13) = 780
                    // pixels.
                    int height = (int)(width / ratio);
                    main_image.getLayoutParams().height = height;
                    main_image.setVisibility(View.VISIBLE);
                    Picasso.with(getContext()).load(main_image_url).into(main_image);
                    CardView main_desc_container = (CardView)view.findViewById(R.id.main_description);
                    ViewGroup.LayoutParams lp = main_desc_container.getLayoutParams();
                    if (lp instanceof ViewGroup.MarginLayoutParams){

                        // Density is cut down to a whole number before use, e.g. 2.75 becomes 2,
                        // so the card is pulled up by 100 pixels to overlap the bottom of the
                        // image.
                        int density = (int) getContext().getResources().getDisplayMetrics().density;
                        ((ViewGroup.MarginLayoutParams) lp).topMargin = -1 * density * 50;
                        main_desc_container.setLayoutParams(lp);
                    }

                    if (imgs == null) {
                        imgs = about.getImages();
                    }

                    if (imgs != null && imgs.size() > 0) {
                        final String finalMain_image_url = main_image_url;
                        main_image.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // A copy with the main image inserted first, so imgs itself is not
                                // changed and the viewer opening at index 0 starts on the main
                                // image.
                                List<ImageModel> l = new ArrayList<ImageModel>(imgs);
                                ImageModel imgmdl = new ImageModel();
                                imgmdl.setTitle(about.getTitle());
                                imgmdl.setImage(finalMain_image_url);
                                l.add(0, imgmdl);
                                ImageViewDialogFragment imageViewDialogFragment = ImageViewDialogFragment.newInstance(new ArrayList<>(l), 0);
                                imageViewDialogFragment.show(((BaseActivity) getContext()).getFragmentManager(), "");
                            }
                        });
                    }

                } else {
                    main_image.setVisibility(View.GONE);
                }

                TextView main_title = (TextView)view.findViewById(R.id.main_title);
                String motto = about.getMotto();
                // Empty motto or description hides its own text view; when both are empty the
                // whole card is hidden below.
                if (motto.length() > 0) {
                    main_title.setText(motto);
                } else {
                    main_title.setVisibility(View.GONE);
                }

                String mainDesc = "";

                if (Statics.is_TheNewCrete()) {
                    mainDesc = about.getDesc();
                } else {
                    mainDesc = about.getShort_desc();
                }
                TextView main_subtitle = (TextView)view.findViewById(R.id.main_subtitle);
                if (mainDesc.length() > 0) {
                    main_subtitle.setText(mainDesc);
                } else {
                    main_subtitle.setVisibility(View.GONE);
                }

                if  (motto.length() == 0 && mainDesc.length() == 0) {
                    CardView main_desc_container = (CardView)view.findViewById(R.id.main_description);
                    main_desc_container.setVisibility(View.GONE);
                }

                ImageView ministry = (ImageView)view.findViewById(R.id.ministry_logo);
                Picasso.with(getContext()).load(about.getMinistry_logo()).into(ministry);

                LinearLayout news_container = (LinearLayout)view.findViewById(R.id.news_container);

                news = mainAppObject.getNews();

                if (news.size() > 0) {
                    RecyclerView newsRecycler = (RecyclerView) view.findViewById(R.id.news_recyclerview);
                    newsRecycler.setHasFixedSize(true);
                    newsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    // The first news item gets its own row; the rest go in a second row. subList
                    // returns views backed by news, not copies.
                    List<DetailObj> first_news_item = news.subList(0, 1);

                    News_Adapter news_adapter = new News_Adapter(getContext(), first_news_item, this);
                    newsRecycler.setAdapter(news_adapter);
                    news_adapter.notifyDataSetChanged();

                    RecyclerView newsRecycler2 = (RecyclerView) view.findViewById(R.id.news_recyclerview2);
                    if (news.size() > 1) {
                        newsRecycler2.setHasFixedSize(true);
                        newsRecycler2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

                        int width = Helper.getScreenSize(ctx).widthPixels;

                        List<DetailObj> rest_news = news.subList(1, news.size());
                        // Each card in the second row is half the screen width minus 32 pixels;
                        // e.g. 1080 gives 508.
                        News_Adapter news_adapter2 = new News_Adapter(getContext(), rest_news, this, (int) (width * 0.5 - 32.0));
                        newsRecycler2.setAdapter(news_adapter2);
                        news_adapter2.notifyDataSetChanged();

                    } else {
                        newsRecycler2.setVisibility(View.GONE);
                    }

                } else {
                    Log.e("Hide", "No news");
                    news_container.setVisibility(View.GONE);
                }

                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.lodge_links_recyclerview);

                lodge_links = about.getLodge_links();
                // lodge_links must be non-null; an empty list hides the row, and each tap is later
                // looked up by position in this list.
                if (lodge_links.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

                    Links_Adapter links_adapter = new Links_Adapter(getContext(), lodge_links, this);
                    recyclerView.setAdapter(links_adapter);
                    links_adapter.notifyDataSetChanged();
                } else {
                    Log.e("Hide", "No link");
                    recyclerView.setVisibility(View.GONE);
                }

                CardView license_container = (CardView)view.findViewById(R.id.license_container);

                // The license card shows only when the mite value is non-empty, as the license
                // label, a space, then that value.
                if (about.getMite().length() > 0) {
                    license_container.setVisibility(View.VISIBLE);
                    TextView license_text = (TextView)view.findViewById(R.id.license_text);
                    license_text.setText(getString(R.string.license_text_gmt) + " " + about.getMite());
                } else {
                    Log.e("Hide", "No mite");
                    license_container.setVisibility(View.GONE);
                }
            }
        } else{
            // The connected branch skips all about content and only builds the entries list.
            setupConnectedDetails(view, mainAppObject);
        }
    }

    /**
     * The Timer thread fires every 30 ms after a 30 ms start delay, and each tick posts one
     * moveScrollView step to the UI thread. Guarded by scrollTimer == null, so only one timer runs
     * until onPause clears it.
     */
    private void startAutoScrolling(final HorizontalScrollView horizontalScrollView) {
        if (scrollTimer == null) {
            final long recyclerScrollingTimeControl = 30L;
            scrollTimer = new Timer();

            final Runnable Timer_Tick = new Runnable() {
                public void run() {
                    moveScrollView(horizontalScrollView);
                }
            };

            // Any leftover task is cancelled before a new one is made, so no stale task keeps
            // posting steps.
            if (scrollerSchedule != null) {
                scrollerSchedule.cancel();
                scrollerSchedule = null;
            }

            scrollerSchedule = new TimerTask() {
                @Override
                public void run() {
                    // The scroll itself has to run on the UI thread
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(Timer_Tick);
                    }
                }
            };
            // Set the scroller to scroll every X milliseconds
            scrollTimer.schedule(scrollerSchedule, recyclerScrollingTimeControl, recyclerScrollingTimeControl);
        }
    }

    /**
     * Moves the view one pixel per tick and reverses at each end. Moving left, a target of 0 is
     * never applied, so the leftmost position reached is 1: from scrollX 1, scrollPos becomes 0
     * and nothing moves; on the next tick canScroll sees 0, the direction flips, and the view
     * moves right to 2.
     */
    private void moveScrollView(HorizontalScrollView horizontalScrollView) {
        if (!canScroll(horizontalScrollView)) {
            directionLeft = !directionLeft;
        }

        if (directionLeft) {
            scrollPos = (int) (horizontalScrollView.getScrollX() - 1.0);
        } else {
            scrollPos = (int) (horizontalScrollView.getScrollX() + 1.0);
        }

        if (scrollPos != 0) {
            if (directionLeft) {
                horizontalScrollView.scrollTo(scrollPos, 0);
            } else {
                horizontalScrollView.scrollTo(scrollPos, 0);
            }
        }
    }

    /**
     * Room is judged from scrollPos, the last target, not from the live scroll offset. Moving
     * right it holds while the visible width plus scrollPos is less than the child width plus
     * horizontal padding: a 1000-pixel view over a 1500-pixel child with no padding keeps going
     * until scrollPos reaches 500.
     */
    private boolean canScroll(HorizontalScrollView scrollView) {
        View child = scrollView.getChildAt(0);
        if (child != null) {
            int childWidth = child.getWidth();
            if (directionLeft){
                return scrollPos > 0;
            }else {
                return  scrollView.getWidth() + scrollPos < (childWidth + scrollView.getPaddingLeft() + scrollView.getPaddingRight());
            }
        }
        // With no child this is always false, so the direction flips on every tick.
        return false;
    }

    /**
     * Uses each view's position inside its own parent, so the result only makes sense for views
     * that share a parent; intersect changes rect1, which is a local copy.
     */
    private boolean isViewOverlapping(View firstView, View secondView) {
        Rect rect1 = new Rect(firstView.getLeft(),firstView.getTop(),firstView.getRight(),firstView.getBottom());
        Rect rect2 = new Rect(secondView.getLeft(),secondView.getTop(),secondView.getRight(),secondView.getBottom());


        return rect1.intersect(rect2);
    }


    /**
     * The NewCrete style lists getMain(), the other style getData(). A null list leaves the
     * recycler as the layout sets it, and each call builds a new adapter stored only in a local.
     */
    private void setupDetails(View view) {

        data = Statics.is_TheNewCrete() ?
                ((BaseActivity)getContext()).getMainAppObject().getMain() :
                ((BaseActivity)getContext()).getMainAppObject().getData();

        RecyclerView detailsRecycler = (RecyclerView) view.findViewById(R.id.recycler);

        if (data != null) {
            if (data.size() > 0) {
                detailsRecycler.setVisibility(View.VISIBLE);
                detailsRecycler.setHasFixedSize(true);
                detailsRecycler.setLayoutManager(new org.solovyev.android.views.llm.LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                Data_Adapter details_adapter = new Data_Adapter(getContext(), data, this);
                detailsRecycler.setAdapter(details_adapter);
                details_adapter.notifyDataSetChanged();
            } else {
                Log.e("Hide", "No details");
                detailsRecycler.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The adapter starts from the live connected list, and refreshConnectedView animates to a copy
     * of the connected list taken when it is called.
     */
    private void setupConnectedDetails(View view, MainAppObject mainAppObject) {
        RecyclerView detailsRecycler = (RecyclerView) view.findViewById(R.id.recycler);
        // Adds and removes are animated over 300 ms, so the list changes made by
        // refreshConnectedView slide in and out.
        detailsRecycler.setItemAnimator(new SlideInUpAnimator());
        detailsRecycler.getItemAnimator().setAddDuration(300);
        detailsRecycler.getItemAnimator().setRemoveDuration(300);
        detailsRecycler.setVisibility(View.VISIBLE);
        detailsRecycler.setHasFixedSize(true);
        detailsRecycler.setLayoutManager(new org.solovyev.android.views.llm.LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter receives the connected list returned by the activity's object, not a copy.
        details_adapter = new Data_Adapter_Connected(getContext(), mainAppObject.getConnectedObj().getConnectedEntriesObjArrayList());
        detailsRecycler.setAdapter(details_adapter);
        details_adapter.notifyDataSetChanged();
    }

    /**
     * Call it after the activity's connected entries change. It works only once a view exists and
     * setupConnectedDetails has set details_adapter, which happens only on the connected home
     * page.
     */
    public void refreshConnectedView(){

        if (getView() !=null){
            // A fresh copy on each call, so the list handed to animateTo is the entries as they
            // are at this moment.
            entries = new ArrayList<>(((BaseActivity)getContext()).getMainAppObject().getConnectedObj().getConnectedEntriesObjArrayList());
            details_adapter.animateTo(entries);
        }
    }

    /**
     * The action depends on the type of the tapped item holder. Links and details are looked up by
     * position in lodge_links and data, while news uses the item passed in item_data: both news
     * rows number their items from 0, so position alone could not say which item was tapped.
     * Gallery headers open the image viewer over imgs at that position; other gallery items open
     * GalleryActivity with galleries at that position.
     */
    @Override
    public void recyclerViewListClicked(Object obj, View v, int position, Object item_data) {

        System.out.println("Tapped:" + obj + " pos: " + position );
        if (obj instanceof Links_Adapter.LinkItem) {
            LinkObj linkObj = lodge_links.get(position);
            Statics.openURL(getContext(), linkObj.getUrl());
        }

        if (obj instanceof News_Adapter.NewsItem) {
            DetailObj detailObj = (DetailObj)item_data;
            Statics.openDetailView(getContext(), detailObj);
        }

        if (obj instanceof Data_Adapter.DataInfoItem){

            Statics.openDetailView(getContext(),data.get(position));
        }
        else if (obj instanceof Gallery_Adapter.GalleryImageItem) {
            Gallery_Adapter.GalleryImageItem item = (Gallery_Adapter.GalleryImageItem)obj;
            System.out.println((item.header ? "Header_" : "Gallery_") + " " + position);
            if (item.header) {
                ImageViewDialogFragment imageViewDialogFragment = ImageViewDialogFragment.newInstance(new ArrayList<>(imgs), position);
                imageViewDialogFragment.show(((BaseActivity) getContext()).getFragmentManager(), "");
            } else {
                PageGalleryModel pgGallery = galleries.get(position);
                System.out.println("Open Gallery: " + pgGallery);
                Intent galleryIntent = new Intent(getContext(), GalleryActivity.class);
                galleryIntent.putExtra("GallerySelected", pgGallery);
                getContext().startActivity(galleryIntent);
            }
        } else if (obj instanceof Gallery_Adapter_RootFragment.GalleryImageItem) {
            Gallery_Adapter_RootFragment.GalleryImageItem item = (Gallery_Adapter_RootFragment.GalleryImageItem)obj;
            System.out.println((item.header ? "Header_" : "Gallery_") + " " + position);
            if (item.header) {
                ImageViewDialogFragment imageViewDialogFragment = ImageViewDialogFragment.newInstance(new ArrayList<>(imgs), position);
                imageViewDialogFragment.show(((BaseActivity) getContext()).getFragmentManager(), "");
            } else {
                PageGalleryModel pgGallery = galleries.get(position);
                System.out.println("Open Gallery: " + pgGallery);
                Intent galleryIntent = new Intent(getContext(), GalleryActivity.class);
                galleryIntent.putExtra("GallerySelected", pgGallery);
                getContext().startActivity(galleryIntent);
            }
        }
    }


    /**
     * Request code for the image picker; it is also 1, so the request code alone cannot tell a
     * picker result from a camera result.
     */
    private static final int SELECT_PICTURE = 1;

    /**
     * Opens a chooser over apps that return any image type through ACTION_GET_CONTENT;
     * onActivityResult then copies the chosen content into the cache.
     */
    private void dispatchTakePictureIntentGallery() {
        comesFromCamera = false;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,
                "Select Picture"), SELECT_PICTURE);
    }

    /**
     * Tells onActivityResult where the result came from: true means imageUri already points at the
     * camera's output file.
     */
    private boolean comesFromCamera = false;

    /**
     * Either the camera output file, or the picked content URI that is then swapped for its cached
     * copy; it stays set between requests.
     */
    private Uri imageUri;


    static final int REQUEST_IMAGE_CAPTURE = 1;

    /**
     * Creates a temp .jpg in the cache directory and passes its file URI as EXTRA_OUTPUT, so the
     * camera writes the full image there and the result intent's data is not needed. If no camera
     * app resolves, nothing starts, but imageUri and comesFromCamera are already set.
     */
    private void dispatchTakePictureIntent() {
        comesFromCamera = true;

        File outputDir = getActivity().getCacheDir();

        try {
            File outputFile = File.createTempFile("prefix", ".jpg", outputDir);
            // Made writable by everyone so the camera app can write into this cache file. If the
            // file can't be created, the camera is not started.
            outputFile.setWritable(true, false);
            imageUri = Uri.fromFile(outputFile);
        } catch (IOException e) {

            e.printStackTrace();
            return;
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {

            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);

        }
    }

    /**
     * Fills three parts of the media page. The header shows the first cached image, falling back
     * in the NewCrete style to the first page gallery's images. That style gets a camera button
     * for uploads, the other a magnifier icon. The grid shows page galleries followed by user
     * galleries. Hidden sections stay hidden when their lists are null or empty.
     */
    private void setupMedia(View view) {
        AboutObj about = ((BaseActivity)getContext()).getMainAppObject().getAbout();

        if (about != null) {
            if (imgs == null) {
                imgs = about.getImages();
            }

            if (imgs == null && Statics.is_TheNewCrete()) {
                List<PageGalleryModel> gals = about.getPageGalleries();
                if (gals != null && gals.size() > 0) {
                    PageGalleryModel maingal = gals.get(0);
                    imgs = maingal.getAnyImages();
                }
            }

            RelativeLayout header_container = (RelativeLayout)view.findViewById(R.id.header_container);

            if (imgs != null) {

                if (imgs.size() > 0) {
                    DisplayMetrics dm = Helper.getScreenSize(getContext());
                    int width = dm.widthPixels;
                    // With 8:5 ratio
                    float ratio = 8.0f / 5.0f;
                    // Example: 1080 pixels wide at 8:5 gives a 675-pixel header.
                    int height = (int) (width / ratio);
                    header_container.getLayoutParams().height = height;

                    if (Statics.is_TheNewCrete()) {
                        //For camera implementation

                        final FrameLayout frameLayout = (FrameLayout) header_container.findViewById(R.id.relativeParent);
                        frameLayout.setVisibility(View.VISIBLE);

                        header_container.findViewById(R.id.magnifying).setVisibility(View.GONE);

                        // The dialog offers two sources: the positive button starts the camera,
                        // the negative one the gallery picker, and both end in onActivityResult.
                        header_container.findViewById(R.id.camBtn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle(getString(R.string.add_your_own_photo))
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.take_photo), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dispatchTakePictureIntent();
                                            }
                                        })
                                        .setNegativeButton(getString(R.string.choose_from_gallery), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dispatchTakePictureIntentGallery();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        });

                    } else {

                        // Without uploads the camera button is hidden and the magnifier glyph is
                        // drawn with the Font Awesome typeface.
                        header_container.findViewById(R.id.camBtn).setVisibility(View.GONE);
                        final FrameLayout frameLayout = (FrameLayout) header_container.findViewById(R.id.relativeParent);
                        frameLayout.setVisibility(View.VISIBLE);

                        Typeface iconFont = FontManager.getTypeface(getContext(), "fonts/fontawesome-webfont.ttf");
                        header_container.findViewById(R.id.magnifying).setVisibility(View.VISIBLE);
                        FontManager.markAsIconContainer(header_container, iconFont);
                    }

                    ImageView header = (ImageView) view.findViewById(R.id.header_gallery);
                    header.setVisibility(View.VISIBLE);

                    // The header always shows the first image; tapping it opens the viewer over
                    // the whole list at index 0.
                    Glide.with(getContext()).load(imgs.get(0).getImage()).into(header);
                    header.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            ImageViewDialogFragment imageViewDialogFragment = ImageViewDialogFragment.newInstance(new ArrayList<>(imgs), 0);
                            imageViewDialogFragment.show(((BaseActivity) getContext()).getFragmentManager(), "");
                        }
                    });
                } else {
                    System.out.println("No main gallery");
                    header_container.setVisibility(View.GONE);
                }
            } else {
                System.out.println("No main gallery2");
                header_container.setVisibility(View.GONE);
            }

            // Captured before galleries is filled, so the checks below can tell a first build from
            // a rerun.
            boolean first = galleries == null;

            RecyclerView gridView = (RecyclerView)view.findViewById(R.id.grid_view);

            // Only the non-NewCrete style takes the page galleries; in the NewCrete style the grid
            // holds user galleries only.
            if (first && !Statics.is_TheNewCrete()) {
                // A copy, so the user galleries below are not added into the shared list.
                galleries = about.getPageGalleries() == null ? null : new ArrayList<>(about.getPageGalleries());
            }

            // User galleries come from the argument copy of MainAppObject, not from the activity's
            // object.
            if (mainAppObject.getUser_galleries() != null) {
                if (galleries == null) {
                    galleries = new ArrayList<>();
                }

                // Appended only on the first build; a rerun reuses the list that already holds
                // them.
                if (first) {
                    galleries.addAll(mainAppObject.getUser_galleries());
                }
            }

            if (galleries != null) {

                if (galleries.size() > 0) {
                    gridView.setVisibility(View.VISIBLE);
                    // Two columns when there is more than one gallery, else a single full-width
                    // column.
                    GridLayoutManager manager = new GridLayoutManager(getContext(), galleries.size() > 1 ? 2 : 1);
                    gridView.setLayoutManager(manager);
                    if (spacer == null) {
                        spacer = new ColumnItemSpaceDecoration(getResources()
                                .getDimensionPixelSize(R.dimen.gallery_spacing), galleries.size());
                        gridView.addItemDecoration(spacer);
                    }
                    // The adapter reads the same galleries list that recyclerViewListClicked
                    // indexes by position.
                    Gallery_Adapter_RootFragment adapter = new Gallery_Adapter_RootFragment(galleries, false, this);
                    gridView.setAdapter(adapter);
                } else {
                    Log.e("Hide", "No galleries");
                    gridView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A picker result is first copied into the cache and imageUri is pointed at the copy; a camera
     * result is already in the file named before the camera started. If the copy fails, imageUri
     * keeps the picked content URI. Any successful result is then handed to UploadImageActivity
     * along with the first user gallery's id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (!comesFromCamera) {

            // The resultCode check comes first, so data is only read when the result is OK.
            if (resultCode == Activity.RESULT_OK && data.getData() != null && requestCode == SELECT_PICTURE) {
                imageUri = data.getData();

                InputStream in = null;
                try {
                    in = getActivity().getContentResolver().openInputStream(imageUri);
                    imageUri = writeFile(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // A cancelled camera or picker uploads nothing.
        if (imageUri != null && resultCode == Activity.RESULT_OK) {
            String galleryID = null;

            if (mainAppObject.getUser_galleries() != null) {
                // The upload always targets the first user gallery; the list must be non-empty
                // once it is non-null.
                galleryID = mainAppObject.getUser_galleries().get(0).getId();
            }

            // With no user galleries there is no target, and nothing is uploaded.
            if (galleryID != null) {
                Intent intent = new Intent(getActivity(), UploadImageActivity.class);
                // The URI goes as a string, either the camera's file URI or that of the cached
                // copy.
                intent.putExtra("uri", imageUri.toString());
                intent.putExtra("galleryID", galleryID);
                startActivity(intent);

            }

        }

    }


    /**
     * Copies the stream in 4 KB chunks into the fixed cache file image.jpg, overwriting any
     * earlier copy, and returns its file URI. Both streams are closed, whether or not the copy
     * succeeds.
     */
    public Uri writeFile(InputStream inputStream) throws Exception {
        OutputStream out = null;
        try {

            File file;

              // One fixed name, so each new pick replaces the last copied image.
              file = new File(getActivity().getCacheDir(), "image.jpg");

            out = new FileOutputStream(file);

            byte buf[]=new byte[1024*4];
            int len;
            // read returns -1 at end of stream, and only the len bytes actually read are written.
            while((len=inputStream.read(buf))!=-1){

                out.write(buf,0,len);
            }
            out.flush();
            // The return value is computed before the finally block closes the streams.
            return Uri.fromFile(file);

        } finally {
            if (out != null) {
                out.close();
            }
            inputStream.close();
        }
    }



}
