/*
 * Base for the app's screens that share a navigation drawer. A subclass calls setContentView,
 * which inflates the layout and then wires the drawer, and the drawer is filled from the
 * MainAppObject in onResume. That object comes from the launching intent's extras in onCreate or,
 * failing that, from the shared value in Statics. Menu items are shown or hidden according to the
 * about data, the lodge info and the connected object. Drawer item taps start other activities or
 * go to navigateMain. The back key and the toolbar home button close an open drawer before doing
 * anything else.
 */
package gr.bramenix.simplelodge.Activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.squareup.picasso.Picasso;

import gr.bramenix.simplelodge.Objects.AboutObj;
import gr.bramenix.simplelodge.Objects.MainAppObject;
import gr.bramenix.simplelodge.Objects.SimpleLodgeInfo;
import gr.bramenix.simplelodge.Objects.UserObject;
import gr.bramenix.simplelodge.R;
import gr.bramenix.simplelodge.RootFragment;
import gr.bramenix.simplelodge.Statics;
import gr.bramenix.simplelodge.TheApplication;
import gr.bramenix.simplelodge.Utilities.Helper;

public class BaseActivity extends AppCompatActivity
{
    /**
     * Set by onCreate; the drawer header of this activity opens sign-in or the profile through it.
     */
    public View.OnClickListener myOnClickListener;

    /**
     * Stays null when the layout has no drawer_layout; onBackPressed and onOptionsItemSelected
     * check it before touching the drawer.
     */
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    /**
     * Created only for MainActivity, so the other screens keep a null toggle and show no hamburger
     * indicator.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private int mCurrentSelectedPosition;
    private GoogleApiClient client;

    private MainAppObject mainAppObject;

    /**
     * Returns the object read from the intent in onCreate. When there was none, it takes
     * Statics.mainAppObject and caches it in the field, so later calls keep that instance even if
     * Statics changes.
     */
    public MainAppObject getMainAppObject()
    {
        if(mainAppObject == null)
            mainAppObject = Statics.mainAppObject;

        return mainAppObject;
    }

    public void setMainAppObject(MainAppObject mainAppObject) {
        this.mainAppObject = mainAppObject;
    }

    /**
     * Installs the layout's toolbar as the action bar with an empty title and the up arrow shown,
     * and does nothing if the layout has no toolbar. Up taps arrive in onOptionsItemSelected as
     * android.R.id.home.
     */
    public void setBackButton()
    {
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        if (toolbar != null)
        {
            this.setSupportActionBar(toolbar);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
            this.getSupportActionBar().setTitle("");
        }
    }

    /**
     * Any subclass that calls setContentView gets the drawer wired right after inflation.
     * onCreateDrawer looks up views that exist only once the layout is set.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        this.onCreateDrawer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A MainAppObject passed under BND_MAIN_DATA takes priority. Without extras the field
        // stays null and getMainAppObject falls back to Statics.
        Bundle extras = this.getIntent().getExtras();
        if(extras != null)
        {
            mainAppObject = (MainAppObject)extras.getSerializable("BND_MAIN_DATA");
        }

        // Created here, before the first onResume, because setUpNavigationDrawer attaches it to
        // the drawer header.
        myOnClickListener = new MyOnClickListener();
    }

    /**
     * Layouts without a drawer_layout leave mDrawerLayout, mNavigationView and mDrawerToggle null,
     * and the back and home handlers check for that. Only MainActivity gets the hamburger toggle;
     * other screens still look up the navigation view.
     */
    protected void onCreateDrawer()
    {
        mDrawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);

        if(mDrawerLayout != null)
        {
            if(this instanceof MainActivity)
            {
                // display hamburger icon to launch the drawer
                mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                        R.string.drawer_open, R.string.drawer_close) {
                    @Override
                    public void onDrawerOpened(View drawerView) {
                        super.onDrawerOpened(drawerView);
                        // Rebuilding the options menu on each open and close lets it follow the
                        // drawer state.
                        invalidateOptionsMenu();
                    }

                    @Override
                    public void onDrawerClosed(View view) {
                        super.onDrawerClosed(view);
                        invalidateOptionsMenu();
                    }
                };
                mDrawerToggle.setDrawerIndicatorEnabled(true);
                mDrawerLayout.setDrawerListener(mDrawerToggle);

                if(Statics.is_TheNewCrete())
                {
                }
            }
            // Find our drawer view
            mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if(mDrawerToggle!=null)
            mDrawerToggle.syncState();
    }

    @Override
    protected void onResume() {

        // Runs before super.onResume, so the menu's visibility and the header content are rebuilt
        // from the current data each time the screen resumes, as long as the navigation view
        // carries no tag.
        this.setUpNavigationDrawer();
        super.onResume();
    }

    private void setUpNavigationDrawer()
    {
        // Skipped when the layout has no navigation view or the view already carries a tag.
        if(mNavigationView != null && mNavigationView.getTag() == null)
        {
            BaseActivity activity = BaseActivity.this;

            Menu menu = mNavigationView.getMenu();
            if(menu != null)
            {
                // Clears the check mark an earlier tap left on these items, so a screen that comes
                // back shows none of them selected.
                MenuItem menuItem = menu.findItem(R.id.nav_favorites);
                if(menuItem != null) menuItem.setChecked(false);
                menuItem = menu.findItem(R.id.nav_about);
                if(menuItem != null) menuItem.setChecked(false);
                menuItem = menu.findItem(R.id.nav_information);
                if(menuItem != null) menuItem.setChecked(false);

            }

            // ColorStateList uses the first row whose states all match, so the order of these rows
            // decides each item's color. The text and icon arrays below line up with them index by
            // index, and the disabled entries are the enabled grays with an alpha prefix.
            int[][] state = new int[4][];
            state[0] = new int[] { -android.R.attr.state_enabled}; // disabled
            state[1] = new int[] {android.R.attr.state_enabled}; // enabled
            state[2] = new int[] {-android.R.attr.state_checked}; // unchecked
            state[3] = new int[] {android.R.attr.state_pressed}  ;// pressed

            int[] textColors = new int[] {
                    Color.parseColor("#554d4d4d"),
                    Color.parseColor("#4d4d4d"),
                    Color.BLACK,
                    Color.BLACK,
            };

            int[] iconColors = new int[] {
                    Color.parseColor("#557d7d7d"),
                    Color.parseColor("#7d7d7d"),
                    Color.BLACK,
                    Color.BLACK,
            };

            ColorStateList textColorList = new ColorStateList(state, textColors);
            ColorStateList iconTintList = new ColorStateList(state, iconColors);
            mNavigationView.setItemTextColor(textColorList);
            mNavigationView.setItemIconTintList(iconTintList);

            MainAppObject mainAppObject = this.getMainAppObject();

            AboutObj aboutObj = mainAppObject.getAbout();
            // When aboutObj is null, booking_url and goals_text stay empty, which hides the
            // reservation and terms items below.
            String booking_url = "";
            String goals_text = "";
            if(aboutObj != null)
            {
                booking_url = aboutObj.getLink_reservation();
                if(booking_url == null) booking_url = "";

                goals_text = aboutObj.getGoals();
                if(goals_text == null) goals_text = "";
            }

            Menu nav_Menu = mNavigationView.getMenu();
            if(booking_url.length() == 0)
            {
                nav_Menu.findItem(R.id.nav_reservation).setVisible(false);
            }

            // Book now shows only when show_booking_form is exactly "1". Missing about data gives
            // "" and hides it.
            String show_booking_form = aboutObj != null ? aboutObj.getShow_booking_form() : "";
            if(!show_booking_form.equals("1"))
            {

                nav_Menu.findItem(R.id.nav_booknow).setVisible(false);
            }

            if (goals_text.length() == 0)
                nav_Menu.findItem(R.id.nav_terms_and_conditions).setVisible(false);

            // With a connected object, the home item takes its title and the details item is
            // hidden.
            if(mainAppObject.getConnectedObj() != null)
            {
                nav_Menu.findItem(R.id.nav_home).setTitle(mainAppObject.getConnectedObj().getTitle());
                nav_Menu.findItem(R.id.nav_details).setVisible(false);
            }

            // Media is hidden when the about data is missing or its gallery list is null or empty.
            if(aboutObj == null || mainAppObject.getAbout().getPageGalleries() == null)
                nav_Menu.findItem(R.id.nav_media).setVisible(false);
            else if(mainAppObject.getAbout().getPageGalleries().size()==0)
                nav_Menu.findItem(R.id.nav_media).setVisible(false);

            // Without lodge info the about item is hidden.
            SimpleLodgeInfo simpleLodgeInfo = mainAppObject.getSimplelodge_info();
            if(simpleLodgeInfo == null)
                nav_Menu.findItem(R.id.nav_about).setVisible(false);

            //GENERAL HEADER
            View headerLayout = mNavigationView.getHeaderView(0);
            if(headerLayout != null)
            {
                // Tapping anywhere on the header runs gotoUserView through myOnClickListener.
                headerLayout.setOnClickListener(myOnClickListener);
                if(aboutObj != null)
                {
                    // A non-empty color1 colors the header. The about title becomes the header
                    // name and the email line is hidden. The dark logo is loaded with Picasso, or
                    // its view is hidden when the URL is empty.
                    String header_color = aboutObj.getColor1();
                    if(header_color.length()>0)
                    {
                        headerLayout.setBackgroundColor(Statics.colorFromHEX(header_color));
                    }
                    TextView userName = (TextView) headerLayout.findViewById(R.id.account_name);
                    TextView accountEmail = (TextView) headerLayout.findViewById(R.id.account_email);
                    CircularImageView userImage = (CircularImageView) headerLayout.findViewById(R.id.imageView);
                    userName.setText(aboutObj.getTitle());
                    accountEmail.setVisibility(View.GONE);

                    String imageURL = aboutObj.getMainLogoURLDark();
                    if(imageURL.length() > 0)
                        Picasso.with(this.getApplicationContext()).load(imageURL).into(userImage);
                    else
                        userImage.setVisibility(View.GONE);

                }

                final ImageButton languagesBtn = (ImageButton) headerLayout.findViewById(R.id.languages);
                // LangsAvailable holds a count as text, and an empty preference counts as one
                // language. More than one shows a button that opens LanguagesActivity for a result
                // with LangSelectionWait set; otherwise the button is hidden.
                String langsAvailable = Helper.getValueFromPrefs("LangsAvailable");
                if(langsAvailable.length() == 0)
                    langsAvailable = "1";

                // Loads the saved language flag into the button whether or not the button stays
                // visible.
                updateLanguageIcon();

                int languages_count = Integer.parseInt(langsAvailable);
                if(languages_count > 1)
                    languagesBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(BaseActivity.this, LanguagesActivity.class);
                            intent.putExtra("LangSelectionWait", "1");
                            BaseActivity.this.startActivityForResult(intent, 0);
                        }
                    });
                else
                    languagesBtn.setVisibility(View.GONE);

                // Final copies let the anonymous listener below read the values computed in this
                // pass.
                final String finalBooking_url = booking_url;
                final String finalGoals_text = goals_text;

                // handle clicks on the drawer menu items
                mNavigationView.setNavigationItemSelectedListener(
                        new NavigationView.OnNavigationItemSelectedListener() {
                            @Override
                            public boolean onNavigationItemSelected(MenuItem menuItem) {
                                // set item as selected to persist highlight
                                menuItem.setChecked(true);
                                // Handle the menu item

                                if(menuItem != null) {
                                    // Home, details, discover and media go to navigateMain.
                                    // Reservation and book now return before the close below, so
                                    // the drawer stays open behind the browser or the new screen.
                                    // Every other case falls through to close it.
                                    int menu_item_id = menuItem.getItemId();

                                    switch (menu_item_id) {
                                        case R.id.nav_home:
                                        case R.id.nav_details:
                                        case R.id.nav_discover:
                                        case R.id.nav_media:
                                            navigateMain(menu_item_id);
                                            break;
                                        case R.id.nav_reservation:
                                            Statics.openURL(TheApplication.getAppContext(), finalBooking_url);
                                            return true;
                                        case R.id.nav_information:
                                            // startAnActivity starts nothing while the
                                            // mainAppObject field is null.
                                            BaseActivity.this.startAnActivity(InformationActivity.class);
                                            break;
                                        case R.id.nav_favorites:
                                            Intent intent = new Intent(activity, FavoritesActivity.class);
                                            activity.startActivity(intent);
                                            break;
                                        case R.id.nav_about:
                                            BaseActivity.this.startAnActivity(AboutApplicationActivity.class);
                                            break;
                                        case R.id.nav_booknow:
                                        {
                                            Intent in = new Intent(activity, BookingActivity.class);
                                            activity.startActivity(in);
                                            return true;
                                        }
                                        case R.id.nav_terms_and_conditions:
                                        {
                                            Intent in = new Intent(activity, TextDetailActivity.class);
                                            // The title and the goals text reach
                                            // TextDetailActivity through its static fields, which
                                            // are set before the activity starts.
                                            TextDetailActivity.title = BaseActivity.this.getString(R.string.menu_terms_and_conditions);
                                            TextDetailActivity.html_text = finalGoals_text;
                                            activity.startActivity(in);
                                            break;
                                        }
                                    }
                                }

                                // this closes the drawerHeader after we handle the onClick event
                                mDrawerLayout.closeDrawer(mNavigationView);
                                return true;
                            }
                        }
                );
            }
        }
    }

    /**
     * Reads the flag image URL saved under LangURL and loads it into the header's languages
     * button. A null or empty value leaves the current image, and nothing happens without a
     * navigation view or header.
     */
    public void updateLanguageIcon()
    {
        if(mNavigationView != null)
        {
            View headerLayout = mNavigationView.getHeaderView(0);
            if(headerLayout != null)
            {
                final ImageButton languagesBtn = (ImageButton) headerLayout.findViewById(R.id.languages);
                String lang_flag = Helper.getValueFromPrefs("LangURL");
                if(lang_flag != null)
                    if(lang_flag.length()>0)
                    {
                        Picasso.with(this.getApplicationContext()).load(lang_flag).into(languagesBtn);
                    }
            }
        }
    }

    /**
     * Empty here, while the drawer routes home, details, discover and media taps to it, so a
     * subclass overrides it to act on them.
     */
    protected void navigateMain(int menu_item_id)
    {

    }


    /**
     * Starts the class only when the mainAppObject field is set. It reads the field, not
     * getMainAppObject; the drawer setup has already called that getter, which fills the field
     * from Statics.
     */
    private void startAnActivity(Class activity_class)
    {
        if(mainAppObject != null)
        {
            Intent intent = new Intent(this, activity_class);
            this.startActivity(intent);
        }
    }

    /**
     * Opens the profile for a signed-in user and the login screen otherwise, both with request
     * code 0.
     */
    private void gotoUserView()
    {
        boolean isLoggedIn = UserObject.getInstance().isLoggedIn();

        Intent intent = null;
        if(isLoggedIn)
            intent = new Intent(this, UserProfileActivity.class);
        else
            intent = new Intent(this, LoginActivity.class);

        if(intent != null)
        {
            this.startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onBackPressed()
    {
        if(mDrawerLayout != null)
        {
            // Close the navigation drawerHeader when the back button is pressed
            if(mNavigationView != null)
            {
                // An open drawer is closed first. Otherwise, while Statics marks the connected
                // view as pressed, back clears that mark and refreshes the root connected fragment
                // instead of leaving; if that fragment is null, back does nothing. Without that
                // mark, back behaves as usual.
                if(mDrawerLayout.isDrawerOpen(mNavigationView))
                    mDrawerLayout.closeDrawer(mNavigationView);
                else {

                    if(Statics.isConnectedPressed())
                    {
                        if (Statics.getRootConnectedFragment() != null) {
                            Statics.setConnectedPressed(false);
                            RootFragment rootFragment = (RootFragment) Statics.getRootConnectedFragment();
                            rootFragment.refreshConnectedView();
                        }
                    }
                    else
                        super.onBackPressed();
                }
            }
            else {
                super.onBackPressed();
            }
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Passes the change to the toggle so the hamburger indicator follows it.
        if(mDrawerToggle != null)
            mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(mDrawerLayout != null)
        {
            // With a drawer, the home button closes an open drawer, opens it on MainActivity and
            // acts as back elsewhere, and the event is consumed. Without a drawer, home acts as
            // back and the item still reaches super.
            if(item != null && item.getItemId() == android.R.id.home)
            {
                if(mDrawerLayout.isDrawerOpen(mNavigationView))
                {
                    mDrawerLayout.closeDrawer(mNavigationView);
                }
                else {
                    if(this instanceof MainActivity)
                        mDrawerLayout.openDrawer(mNavigationView);
                    else
                        super.onBackPressed();
                }
                return true;
            }
        }
        else
            if (item.getItemId() == android.R.id.home)
                super.onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            gotoUserView();
        }
    }
}
