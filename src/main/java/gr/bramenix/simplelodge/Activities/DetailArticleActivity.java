/*
 * Shows one content item as a detail screen: header image, title labels, an HTML body in a
 * WebView, an image grid and, for DetailObj items, a horizontal list of related entries. The
 * launch intent carries the item as either a DetailObj or an ArticleModel, and onCreate records
 * which one in use_article_model, so every later step picks its getters by that flag. setWebView
 * has to run after mainLogo and imagesList are set, because it first calls setViewPager, which
 * removes the main image from imagesList. The header image's tap handler later puts it back in
 * front for the full-screen gallery.
 */
package gr.bramenix.simplelodge.Activities;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import com.squareup.picasso.Picasso;

import gr.bramenix.simplelodge.Adapters.Data_Adapter;
import gr.bramenix.simplelodge.Adapters.gridListAdapter;
import gr.bramenix.simplelodge.BuildConfig;
import gr.bramenix.simplelodge.Models.ArticleModel;
import gr.bramenix.simplelodge.Models.ImageModel;
import gr.bramenix.simplelodge.Objects.AboutObj;
import gr.bramenix.simplelodge.Objects.DetailObj;
import gr.bramenix.simplelodge.Objects.TemplateObject;
import gr.bramenix.simplelodge.R;
import gr.bramenix.simplelodge.RecyclerViewClickListener;
import gr.bramenix.simplelodge.Statics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.solovyev.android.views.llm.LinearLayoutManager;

public class DetailArticleActivity extends BaseActivity implements RecyclerViewClickListener {

    private TextView titleLbl, subtitleLbl, dateLbl;
    /**
     * Raw image entries from the item. An element may be a String URL or a LinkedHashMap read by
     * its "image" key, and setViewPager removes the main image from this list in place.
     */
    private List imagesList;
    private ArticleModel theArticle;
    private DetailObj theDetailObj;
    private WebView webView;
    /**
     * True when the intent carried an ArticleModel, in which case theArticle is set and
     * theDetailObj stays null; false means the reverse.
     */
    private boolean use_article_model=false;
    private boolean isFavorite = false;
    private boolean usesImageForThumb = false;
    /**
     * URL of the header image, taken from getFirstImage or getImage. An empty string means no
     * header image is loaded.
     */
    private String mainLogo;
    /**
     * Related DetailObj entries shown in the horizontal list; recyclerViewListClicked looks them
     * up by adapter position.
     */
    List<DetailObj> entries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_detail_activity);

        super.onCreateDrawer();

        webView = (WebView) findViewById(R.id.webview);

        // detail fields
        this.dateLbl = (TextView) findViewById(R.id.detailDate);
        this.titleLbl = (TextView) findViewById(R.id.detailTitle);
        this.subtitleLbl = (TextView) findViewById(R.id.detailSubtitle);

        // The template object read here is handed on to setWebView.
        Bundle extras = getIntent().getExtras();
        TemplateObject TemplateObj = (TemplateObject) extras.getSerializable("GetTemplateObj");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Tints the support library back arrow so it stands out on the toolbar.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        scrollView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide action bar before finishing
                getSupportActionBar().hide();
                supportFinishAfterTransition();
            }
        });

        Intent intent = getIntent();
        use_article_model = false;
        // The same extra key may hold either model type; if it holds neither, both model fields
        // stay null.
        if (intent.getSerializableExtra("GetSectionItemObjectDetails") instanceof  DetailObj) {
            this.theDetailObj = (DetailObj) intent.getSerializableExtra("GetSectionItemObjectDetails");

            MaterialFavoriteButton toolbarFavorite = (MaterialFavoriteButton) findViewById(R.id.fav_btn);

            if (!theDetailObj.can_favorite){
                toolbarFavorite.setVisibility(View.GONE);
            }else {

                toolbarFavorite.setColor(getResources().getColor(R.color.cardview_light_background));
                toolbarFavorite.setType(MaterialFavoriteButton.STYLE_HEART);

                toolbarFavorite.setFavorite(true, false);
                // Favorite state is keyed by the item's id, or by its title when the id is null;
                // e.g. an item with no id and title "Beach" is looked up under "Beach".
                toolbarFavorite.setFavorite(Statics.isFavorite(getApplicationContext(), String.valueOf((theDetailObj.getId() == null ? theDetailObj.getTitle() : theDetailObj.getId()))), false);

                toolbarFavorite.setOnFavoriteChangeListener(
                        new MaterialFavoriteButton.OnFavoriteChangeListener() {
                            @Override
                            public void onFavoriteChanged(MaterialFavoriteButton buttonView, boolean favorite) {
                                // Toggling saves or removes the whole DetailObj through Statics,
                                // so the stored favorites follow the button state.
                                if (favorite) {
                                    Statics.saveArticle(getApplicationContext(), DetailArticleActivity.this.theDetailObj);
                                } else {
                                    Statics.removeFavoriteNew(getApplicationContext(), DetailArticleActivity.this.theDetailObj);
                                }
                            }
                        });
            }

            ImageButton toolbarmap = (ImageButton) findViewById(R.id.map_btn);
            if (toolbarmap != null){
                // The map button only opens the map screen when the item has addresses, and it
                // passes the same DetailObj under the same extra key.
                if (theDetailObj.getAddresses() != null) {
                    toolbarmap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(getApplicationContext(), DetailArticleMapActivity.class);
                            intent.putExtra("GetSectionItemObjectDetails", theDetailObj);
                            startActivity(intent);
                        }
                    });
                } else{
                    toolbarmap.setVisibility(View.GONE);
                }
            }
        }
        else if(intent.getSerializableExtra("GetSectionItemObjectDetails") instanceof ArticleModel) {
            use_article_model = true;
            this.theArticle = (ArticleModel) intent.getSerializableExtra("GetSectionItemObjectDetails");
        }

        usesImageForThumb = false;
        // Both URLs come from whichever model was chosen above; mainLogo has to be non-null here
        // because its length is read below.
        mainLogo = (use_article_model ? theArticle.getFirstImage() : theDetailObj.getImage());
        String thumburl = (use_article_model ? theArticle.getThumb() : theDetailObj.getThumb());
        if (thumburl != null && mainLogo.length() > 0){
            usesImageForThumb = mainLogo.equals(thumburl);
        }
        imagesList = (use_article_model ? theArticle.getImages(): this.theDetailObj.getImages());

        System.out.println("LOGO: '"+mainLogo + "' thumb as image: "+usesImageForThumb);

        final ImageView topImageView = (ImageView) findViewById(R.id.detailMainImage);
        // With a header URL, Picasso loads it asynchronously. Without one, the header takes the
        // app's about color as its background, but only when an about object exists.
        if (mainLogo.length() > 0){
            Picasso.with(this).load(mainLogo).into(topImageView, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    scheduleStartPostponedTransition(topImageView);
                }

                @Override
                public void onError() {

                }
            });
        }
        else if (getMainAppObject() != null && getMainAppObject().getAbout() != null){
            topImageView.setBackgroundColor(Statics.colorFromHEX(getMainAppObject().getAbout().getColor1()));
        }

        topImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentManager fm = getFragmentManager();

                List<Object> itemObjsExpanded = new ArrayList<>();

                // Copies the raw entries so the gallery list can change without touching
                // imagesList.
                if(imagesList != null) {
                    for (int i = 0; i < imagesList.size(); i++) {
                        itemObjsExpanded.add(imagesList.get(i));
                    }
                }

                // By the time this runs, setWebView has already removed the first entry matching
                // the main image from imagesList, so the main image is put back at index 0. For
                // example, imagesList ["b.jpg"] and mainLogo "a.jpg" give ["a.jpg", "b.jpg"], and
                // the gallery opens on "a.jpg". indexOf only matches String entries, so a map
                // entry holding the same image does not stop the insert.
                if (mainLogo.length() > 0 && itemObjsExpanded.indexOf(mainLogo) == -1){
                    itemObjsExpanded.add(0, mainLogo);
                }

                if (itemObjsExpanded != null && itemObjsExpanded.size() > 0) {
                    System.out.println("Tapped Top: " + itemObjsExpanded);

                    List<ImageModel> imgmodels = new ArrayList<>();
                    for (int i = 0; i < itemObjsExpanded.size(); i++) {

                        ImageModel imgmdl = new ImageModel();
                        Object imgstr = itemObjsExpanded.get(i);
                        String str = "";

                        // Entries are either plain URLs or maps read by their "image" key; any
                        // other type gives an empty image string.
                        if (imgstr instanceof  String){
                            str = (String)imgstr;
                        }
                        else if (imgstr instanceof  LinkedHashMap){
                            LinkedHashMap mymap = (LinkedHashMap) imgstr;
                            str = mymap.get("image").toString();
                        }

                        imgmdl.setImage(str);
                        imgmodels.add(imgmdl);
                    }

                    // The dialog starts at position 0, which is the main image whenever it was put
                    // in front above.
                    ImageViewDialogFragment.newInstance(new ArrayList<ImageModel>(imgmodels), 0).show(fm, "");
                }
            }
        });

        boolean should_show_quickdesc = false;

        // The quick description button is only shown for is_TheNewCrete, only for DetailObj content,
        // and only when the text is non-empty.
        if (Statics.is_TheNewCrete() && !use_article_model){
            if (theDetailObj.getQuickdesc().length() > 0)
                should_show_quickdesc = true;
            else
                should_show_quickdesc = false;
        }

        Button qDescBtn = (Button) findViewById(R.id.qDescBtn);

        if (should_show_quickdesc) {
            // The button's label is the quick description itself; tapping it opens a separate
            // detail built from the app's about discount fields.
            qDescBtn.setText(theDetailObj.getQuickdesc());

            final DetailArticleActivity activity = this;
            qDescBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AboutObj about = getMainAppObject().getAbout();

                    // This local object shadows the field, so the item on screen is not changed.
                    // Setting can_favorite to false makes a detail screen like this one hide its
                    // favorite button.
                    DetailObj theDetailObj = new DetailObj();
                    theDetailObj.setTitle(about.getDiscountTitle());
                    theDetailObj.setDesc(about.getDiscountDescription());
                    theDetailObj.setImage(about.getDiscountImage());
                    theDetailObj.can_favorite = false;

                    Statics.openDetailView(activity, theDetailObj);
                }
            });
        }
        else{
            qDescBtn.setVisibility(View.GONE);
        }

        // Must run after mainLogo and imagesList are set, because it fills the image grid, the
        // body and the labels from them.
        setWebView(TemplateObj);


        RecyclerView entries_recycler = (RecyclerView)findViewById(R.id.recyclerview);

        // Only DetailObj items have related entries; for an ArticleModel the list is left as laid
        // out.
        if (!use_article_model) {

            if (entries_recycler != null){

                entries = theDetailObj.getTheEntries();

                if (entries != null && entries.size() > 0){

                    entries_recycler.setHasFixedSize(true);

                    LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

                    entries_recycler.setLayoutManager(llm);

                    // The adapter reports taps back to this activity through
                    // recyclerViewListClicked.
                    Data_Adapter news_adapter = new Data_Adapter(this, entries, this, 650);

                    entries_recycler.setAdapter(news_adapter);

                    news_adapter.notifyDataSetChanged();

                    // Returning here skips the hide below. Any other path with DetailObj content,
                    // including a missing or empty entries list, hides the list.
                    return;
                }
            }

            entries_recycler.setVisibility(View.GONE);
        }

    }

    /**
     * Walks the view tree depth first. It clears background drawable callbacks and ImageView
     * bitmaps, recurses into children, then removes the children of each ViewGroup. AdapterViews
     * keep their children because AdapterView does not support removeAllViews. An exception is
     * printed and ends only the walk of the view where it happened; the parent loop carries on
     * with the next child.
     */
    public void unbindDrawables(View view) {
        try {

            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setImageBitmap(null);
            } else if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    unbindDrawables(viewGroup.getChildAt(i));
                }

                if ((view instanceof AdapterView<?>)) {
                    return;
                }

                viewGroup.removeAllViews();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super so the views still exist while their drawables are released.
        unbindDrawables(findViewById(android.R.id.content));
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView(TemplateObject TemplateObj) {

        // Called first, so the image grid is built and the main image is removed from imagesList
        // before the body is rendered.
        this.setViewPager(theArticle, theDetailObj);

        String bodyText = "";
        final String CSS_STYLE =
                "                img{"+
                "                    display: block;"+
                "                    margin-left: auto;"+
                "                   margin-right: auto ;"+
                "                }"+
                "                 "+
                "                iframe{"+
                "                    display: block;"+
                "                    margin-left: auto;"+
                "                    margin-right: auto ;"+
                "                }"+
                "                p {" +
                "    font-family: \"Arial\";" +
                "}" +
                "body {" +
                "    font-size: 100%;" +
                "}" +
                ".add-bottom{ margin-bottom:15px !important;}\n" +
                ".add-bottom_2{ margin-bottom:30px !important;}\n" +
                ".add-bottom_3{ margin-bottom:40px !important;}\n" +
                ".rates tr:nth-of-type(odd){ background:#eee;}\n" +
                ".rates { width:100%; }\n" +
                ".rates th{ background:#333 repeat-x; color:white; font-weight:bold;}\n" +
                ".rates td,.rates th{width:50%; padding:8px; text-align:left;}\n";

        String theFlavor = BuildConfig.FLAVOR;
        switch (theFlavor) {
            case "exampleflavor":
                break;
        }

        if (use_article_model) {
            bodyText = theArticle.getDescription();
        }
        else{
            bodyText = theDetailObj.getDesc();
        }

        // Null and empty descriptions both become an empty string, so the string calls below never
        // see null.
        if (bodyText == null) {
            bodyText = "";
        } else if (bodyText.length() == 0) {
            bodyText = "";
        }

        // Removes the two-character sequence backslash followed by n, not real line breaks.
        bodyText = bodyText.replace("\\n", "");

        if (!use_article_model) {
            String strArea = theDetailObj.getArea();
            String strBedrooms = theDetailObj.getBedrooms();
            String strBathrooms = theDetailObj.getBathrooms();
            String strPax = theDetailObj.getPax();

            String spacer = " / ";

            // Builds a header from the non-empty facts, joined by " / ". For example, area "80"
            // and pax "4" with bedrooms and bathrooms empty give "<h4><area label>: 80 <area unit>
            // / <pax label>: 4</h4>" in front of the body. Each getter must return non-null, since
            // length is read on all four.
            if (strArea.length() > 0 || strBedrooms.length() > 0 || strBathrooms.length() > 0 || strPax.length() > 0) {

                String str = "";
                if (strArea.length() > 0)
                    str = str + getString(R.string.area) + ": " + strArea + " " + getString(R.string.area_unit);
                if (strBedrooms.length() > 0) {
                    if (str.length() > 0)
                        str += spacer;
                    str += getString(R.string.bedrooms) + ": " + strBedrooms;
                }
                if (strBathrooms.length() > 0) {
                    if (str.length() > 0)
                        str += spacer;
                    str += getString(R.string.bathrooms) + ": " + strBathrooms;
                }
                if (strPax.length() > 0) {
                    if (str.length() > 0)
                        str += spacer;
                    str += getString(R.string.pax) + ": " + strPax;
                }

                bodyText = ("<h4>" + str + "</h4>") + bodyText;
            }

            // Extra details markup is added after the description and any facts header.
            String strDetails = theDetailObj.getDetails();
            if (strDetails.length() > 0) {
                bodyText += strDetails;
            }
        }

        //Linkify the details text. Only plain text takes the Spanned round trip, which would drop
        // tables, images and iframes from markup.
        if (!bodyText.contains("<")) {
            Spannable sp = new SpannableString(Html.fromHtml(bodyText));
            Linkify.addLinks(sp, Linkify.WEB_URLS);
            bodyText = Html.toHtml(sp);
        }

        // The CSS centers images and iframes and styles rate tables; the body is wrapped in a
        // complete HTML page.
        String finalHtml = "<html><head><style type=\"text/css\">" + CSS_STYLE + "</style>" + "</head><body>" + bodyText + "</body></html>";

        WebSettings webSettings = webView.getSettings();
        float fontSize = getResources().getDimension(R.dimen.fragment_webview_txtSize);
        webSettings.setDefaultFontSize((int) fontSize);
        // Together with overview mode and a wide viewport, the minimal initial scale lets the
        // WebView fit the page to its width.
        webView.setInitialScale(1);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        // The page is built entirely from finalHtml, with an empty base URL and an empty history
        // URL.
        webView.loadDataWithBaseURL("", finalHtml, "text/html", "UTF-8", "");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The progress bar is hidden once the generated page has finished loading.
                ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBarweb);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is handed to an outside app through ACTION_VIEW. Returning true keeps
                // the WebView on the generated page, even when no app can handle the link.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles the link, so the page stays as it is.
                }
                return true;
            }
        });

        String ttl = use_article_model ? theArticle.getTitle() : theDetailObj.getTitle();
        String subttl = use_article_model ? theArticle.getSubtitle() : theDetailObj.getSubtitle();
        // Only articles have a creation date; the empty string used for a DetailObj hides the date
        // label.
        String date = use_article_model ? theArticle.getCreated() : "";

        setupLblWithText(titleLbl, ttl);
        setupLblWithText(subtitleLbl, subttl);
        setupLblWithText(dateLbl, date);

        //apply text colors here.
        this.titleLbl.setTextColor(Color.BLACK);
        this.subtitleLbl.setTextColor(Color.GRAY);
        this.dateLbl.setTextColor(Color.GRAY);
    }

    /**
     * Sets up a label with the specified text. Also hides the field gone if the text is empty.
     */
    private void setupLblWithText(TextView txtView, String txt) {
        // Clearing first drops any earlier text, so the visibility check below depends only on
        // txt.
        txtView.setText(null);

        if (txt != null && txt.length() > 0){
            txtView.setText(txt);
        }

        txtView.setVisibility(txtView.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Prepares the scene transition animation for the main detail logo
     *
     * @param sharedElement The logo hosting ImageView
     */
    private void scheduleStartPostponedTransition(final View sharedElement) {
        sharedElement.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        return true;
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the image grid with the item's images other than the main one. It does nothing when
     * there are no images, or when the main image was the only one, and then leaves the grid as
     * laid out.
     */
    private void setViewPager(ArticleModel  the_article,   DetailObj  detail_obj) {

        if (imagesList == null || imagesList.isEmpty())
            return;

        if (mainLogo == null){
            // Normally already set in onCreate; this fallback reads the same getters.
            mainLogo = (use_article_model ? the_article.getFirstImage() : detail_obj.getImage());
        }

        //If image is found on the imagesList, remove it because it's also the main image.

        for (Object obj : imagesList) {
            String img = Statics.imageFrom(obj);
            if (this.mainLogo.equals(img)) {
                // Removing inside the for-each works only because the loop breaks right after, and
                // only the first match is removed.
                imagesList.remove(obj);
                break;
            }
        }

        if (imagesList.isEmpty())
            return;

        MyGridView gridView = (MyGridView) findViewById(R.id.JoomlaPluginViewPager);

        gridView.setExpanded(true);

        gridView.setVisibility(View.VISIBLE);

        gridListAdapter gridAdapter = new gridListAdapter(imagesList, this, mainLogo, ImageView.ScaleType.CENTER_CROP);

        gridView.setAdapter(gridAdapter);
    }

    @Override
    public void recyclerViewListClicked(Object sender, View v, int position, Object item_data) {

        // Only taps from the entries list are handled; position indexes entries, the same list
        // given to Data_Adapter.
        if (sender instanceof Data_Adapter.DataInfoItem) {
            Statics.openDetailView(this, entries.get(position));
        }
    }
}
