/*
 * Main screen: builds a toolbar and a swipeable tab pager whose pages depend on the loaded app
 * data, and opens a detail view when started with a content id. onCreate sets up the drawer and
 * toolbar and picks the home tab title. It then calls setTabs to build the fragment and title
 * lists that feed the pager adapter, and styles the toolbar and an optional discount button from
 * the about data. navigateMain later reads the same fragment list to find the last page. A local
 * broadcast receiver is registered in onCreate and onResume and unregistered in onPause, with a
 * flag guarding against double registration.
 */
package gr.bramenix.simplelodge.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.squareup.picasso.Picasso;

import gr.bramenix.simplelodge.Objects.AboutObj;
import gr.bramenix.simplelodge.Objects.DetailObj;
import gr.bramenix.simplelodge.Objects.MainAppObject;
import gr.bramenix.simplelodge.R;
import gr.bramenix.simplelodge.RootFragment;
import gr.bramenix.simplelodge.Statics;
import gr.bramenix.simplelodge.Utilities.Helper;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * Parallel lists filled only by setTabs: the fragment at index i is titled by the string at
     * index i, and both lists go to the pager adapter.
     */
    private List<Fragment> presentedFragments = new ArrayList<>();
    private List<String> presentedFragmentTitles = new ArrayList<>();
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Static, so every instance shares it; onCreate passes it unchanged through setTabs to each
     * tab fragment.
     */
    public static Bundle extras;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Tracks the LocalBroadcastManager registration, so onResume, which also runs right after
     * onCreate, doesn't register the same receiver twice.
     */
    private boolean isReceiverRegistered;
    /**
     * Result slot for the content-id search; getDetailObjFromContent and getDetailObjFromInfo
     * write here instead of returning a value.
     */
    private DetailObj selectedDetailsObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        super.onCreateDrawer();

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        try{
            assert actionBar != null;
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }catch (Exception e){}

        // The home tab shows the connected object's title when one exists, otherwise the generic
        // home string.
        String tab_home_title = getResources().getString(R.string.view_home_title);
        if (getMainAppObject().getConnectedObj() != null){
            tab_home_title = getMainAppObject().getConnectedObj().getTitle();
        }

        setTabs(4, tab_home_title, extras);

        if (getMainAppObject() != null){
            final AboutObj about = getMainAppObject().getAbout();
            if (about != null){
                ImageView main_imageview = (ImageView) findViewById(R.id.bar_main_image);
                String imageURL = about.getMainLogoURL();
                // A non-empty logo URL swaps the text title for an image that Picasso loads
                // asynchronously; with an empty URL the text title stays visible.
                if (imageURL.length() > 0){
                    main_imageview.setVisibility(View.VISIBLE);
                    TextView main_textview = (TextView) findViewById(R.id.bar_main_text);
                    main_textview.setVisibility(View.GONE);
                    Picasso.with(getApplicationContext()).load(imageURL).into(main_imageview);
                }
                if (Statics.is_TheNewCrete()){
                    toolbar.setBackgroundColor(getResources().getColor(R.color.newcrete_green));

                    if (about.getDiscountTitle().length() > 0){
                        // Captured because inside the anonymous listener 'this' refers to the
                        // listener, not the activity.
                        final MainActivity self = this;
                        ImageView main_logo_image = (ImageView) findViewById(R.id.main_logo_image);
                        if (main_logo_image != null){
                            main_logo_image.setImageDrawable(Statics.setImageViewPaintDrawable("#FFFFFF", self, R.drawable.icon_discount));
                            main_logo_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Builds a detail object on the fly from the about data, so
                                    // the generic detail view can show the discount; favoriting is
                                    // turned off for it.
                                    DetailObj discountDetailObj = new DetailObj();
                                    discountDetailObj.setTitle(about.getDiscountTitle());
                                    discountDetailObj.setDesc(about.getDiscountDescription());
                                    discountDetailObj.setImage(about.getDiscountImage());
                                    discountDetailObj.can_favorite = false;
                                    Statics.openDetailView(self, discountDetailObj);
                                }
                            });
                        }
                    }
                }
            }
        }

        // Listens for the local registrationComplete broadcast; on receipt it reads the
        // sentTokenToServer preference, which defaults to false when absent.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences
                        .getBoolean("sentTokenToServer", false);

            }
        };
        registerReceiver();

        // When started with a contentID extra, the matching news or info entry is looked up and
        // opened at once on top of this screen; an id with no match opens nothing.
        Bundle intentExtras = getIntent().getExtras();
        String contentID = intentExtras != null ? intentExtras.getString("contentID") : null;
        if (contentID != null) {
            getDetailObjFromContent(contentID, getMainAppObject());
            if (selectedDetailsObj != null) {
                Statics.openDetailView(this, selectedDetailsObj);
            }
        }
        // Runs after setTabs, so it acts on the toolbar, tab strip and title after their colors
        // were set above.
        Helper.changeColor ((Toolbar)findViewById(R.id.main_toolbar),(PagerSlidingTabStrip) findViewById(R.id.sliding_tabs),(TextView) findViewById(R.id.title));

    }

    /**
     * Pages are added in the order home, details, discover, media. Details is skipped when a
     * connected object exists, and media is skipped when the about data has no galleries. For
     * example, with no connected object and two galleries the pager holds four pages at 0 to 3;
     * with a connected object and no galleries it holds home at 0 and discover at 1. Each call
     * appends, so a second call would add duplicate pages.
     */
    public void setTabs(int count, String home_title, Bundle extras) {

        Fragment homeFragment = RootFragment.newInstance(0, extras);
        presentedFragments.add(homeFragment);
        presentedFragmentTitles.add(home_title);
        Statics.setRootConnectedFragment(homeFragment);

        if (getMainAppObject().getConnectedObj() == null) {
            Fragment detailsFragment = RootFragment.newInstance(1, extras);
            presentedFragments.add(detailsFragment);
            presentedFragmentTitles.add(getResources().getString(R.string.view_details_title));
        }
        Fragment discoverFragment = RootFragment.newInstance(2, extras);
        presentedFragments.add(discoverFragment);
        if (Statics.is_TheNewCrete()){
            presentedFragmentTitles.add(getResources().getString(R.string.view_discover_title_newCrete));
        }else{
            presentedFragmentTitles.add(getResources().getString(R.string.view_discover_title));
        }

        if (getMainAppObject().getAbout() != null && getMainAppObject().getAbout().getPageGalleries() != null && getMainAppObject().getAbout().getPageGalleries().size() > 0) {
            Fragment mediaFragment = RootFragment.newInstance(3, extras);
            presentedFragments.add(mediaFragment);
            presentedFragmentTitles.add(getResources().getString(R.string.view_media_title));
        }
        ViewPager pager = (ViewPager) findViewById(R.id.main_pager);
        ContentFragmentAdapter adapterViewPager = new ContentFragmentAdapter(getSupportFragmentManager(), this, extras, presentedFragments, presentedFragmentTitles);

        // With at most four pages, a limit of four keeps every page's fragment alive while
        // swiping.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(adapterViewPager);

        final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.sliding_tabs);
        tabs.setIndicatorColor(getResources().getColor(android.R.color.white));
        if (Statics.is_TheNewCrete()){
            tabs.setBackgroundColor(getResources().getColor(R.color.newcrete_green));
            tabs.setTextColor(getResources().getColor(android.R.color.white));
        }

        // Bound after the adapter is set, because the strip builds its tabs from the pager's
        // adapter.
        tabs.setViewPager(pager);
    }


    /**
     * Drawer items map to pager positions. Details is shown only without a connected object, and
     * media, when shown, is the last page.
     */
    @Override
    protected void navigateMain(int item_id) {
        ViewPager pager = (ViewPager) findViewById(R.id.main_pager);
        if (pager != null) {
            switch (item_id) {
                case R.id.nav_home:
                    pager.setCurrentItem(0, true);
                    break;
                case R.id.nav_details:
                    pager.setCurrentItem(1, true);
                    break;
                case R.id.nav_discover:
                    // Discover sits at 2 when the details page exists and at 1 when a connected
                    // object removes details.
                    pager.setCurrentItem(getMainAppObject().getConnectedObj() == null ? 2 : 1, true);
                    break;
                case R.id.nav_media:
                    // Media is always appended last, so the last index reaches it; without
                    // galleries this lands on discover instead.
                    pager.setCurrentItem(presentedFragments.size() - 1, true);
                    break;
            }
        }
    }

    private void registerReceiver() {
        if (!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            isReceiverRegistered = true;
        }
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so the receiver gets broadcasts only while the
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        isReceiverRegistered = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base activity gets the item first; only if it declines does the settings item open
        // language selection, and any other id goes back to the base class.
        if(!super.onOptionsItemSelected(item)) {
            switch (item.getItemId()){
                case R.id.action_settings:
                    gotoLanguageSelection();
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    private void gotoLanguageSelection() {
        Intent intent = new Intent(this, LanguagesActivity.class);
        // The flag is passed as the string "1", not as a boolean.
        intent.putExtra("LangSelectionWait", "1");
        startActivity(intent);
    }

    /**
     * News is searched first without breaking, so the last news entry with the id wins. The info
     * tree is searched only if selectedDetailsObj is still null afterwards. Because the field is
     * never cleared here, a value already set would also skip the info search.
     */
    private void getDetailObjFromContent(String contentID, MainAppObject mainAppObject){
        for (DetailObj detailObj: mainAppObject.getNews()){
            if (detailObj.getId().equals(contentID)){
                selectedDetailsObj = detailObj;
            }
        }
        if (selectedDetailsObj == null){
            getDetailObjFromInfo(contentID, mainAppObject.getInfo().getEntries());
        }
    }
    /**
     * Depth-first walk over the info tree: a matching entry is taken and its children are not
     * searched, while a non-matching entry with children is searched recursively. Later matches
     * overwrite earlier ones, so with duplicate ids the last one in traversal order is kept.
     */
    private void getDetailObjFromInfo(String contentID, List<DetailObj> detailObjArrayList){
        for (DetailObj detailObj: detailObjArrayList){
            if (detailObj.getId().equals(contentID)){
                selectedDetailsObj = detailObj;
            }else{
                if (detailObj.getEntries() != null){
                    getDetailObjFromInfo(contentID, detailObj.getEntries());
                }
            }
        }
    }


}
