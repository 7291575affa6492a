/*
 * Fills the lodge's about screen from the cached main app object: images, title texts, an HTML
 * description, an optional website button, a horizontal photo gallery and a share button. onCreate
 * stores the lodge's image list in imgs, and gallery taps come back through
 * recyclerViewListClicked, which opens a full-screen viewer at the tapped index. The options menu
 * adds a version dialog.
 */
package gr.bramenix.simplelodge.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import gr.bramenix.simplelodge.Adapters.Gallery_Adapter;
import gr.bramenix.simplelodge.Adapters.ItemOffsetDecoration;
import gr.bramenix.simplelodge.Models.ImageModel;
import gr.bramenix.simplelodge.Objects.DetailObj;
import gr.bramenix.simplelodge.Objects.MainAppObject;
import gr.bramenix.simplelodge.Objects.SimpleLodgeInfo;
import gr.bramenix.simplelodge.R;
import gr.bramenix.simplelodge.RecyclerViewClickListener;
import gr.bramenix.simplelodge.Statics;
import gr.bramenix.simplelodge.Utilities.Helper;

import java.util.ArrayList;
import java.util.List;

import org.solovyev.android.views.llm.LinearLayoutManager;

public class AboutApplicationActivity extends BaseActivity implements RecyclerViewClickListener {

    /**
     * Set in onCreate and read on each gallery tap; taps only arrive through the adapter, which is
     * built only when this list is non-null and non-empty.
     */
    private List<ImageModel> imgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);

        setBackButton();

        MainAppObject mainAppObject = getMainAppObject();

        final SimpleLodgeInfo info = mainAppObject.getSimplelodge_info();

        // Returning here leaves the inflated layout without content or listeners, including the
        // share and website buttons.
        if (info == null) {
            Log.e("Hide", "No lodge info");
            return;
        }

        ImageView company_icon = (ImageView) findViewById(R.id.company_icon);

        ImageView main_image = (ImageView) findViewById(R.id.main_image);

        final TextView main_title = (TextView) findViewById(R.id.main_title);
        TextView motto = (TextView) findViewById(R.id.motto);
        TextView main_subtitle = (TextView) findViewById(R.id.main_subtitle);

        WebView webView = (WebView) findViewById(R.id.description);

        Button webBtn = (Button) findViewById(R.id.website_button);
        final String url = info.getUrl();
        // getUrl() decides whether the button is shown, and a click opens it.
        if (url != null) {
            webBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Statics.openURL(v.getContext(), url);
                }
            });
        } else {
            webBtn.setVisibility(View.GONE);
        }

        Picasso.with(this).load(info.getImage()).into(main_image);
        Picasso.with(this).load(info.getIcon()).into(company_icon);
        final String ttl = info.getTitle();

        main_title.setText(ttl);
        motto.setText(info.getMotto());
        main_subtitle.setText(info.getSubtitle());

        String mainDesc = info.getDesc();
        // A null description becomes an empty page; otherwise a zero-margin body tag is prepended,
        // so "<p>Hi</p>" becomes "<body style='margin:0;padding:0;'><p>Hi</p>" and sits flush with
        // the layout.
        mainDesc = mainDesc == null ? "" : "<body style='margin:0;padding:0;'>" + mainDesc;
        // Empty base and history URLs; the HTML is loaded as inline UTF-8 text.
        webView.loadDataWithBaseURL("", mainDesc, "text/html", "UTF-8", "");

        // Gallery
        imgs = info.getImages();
        // A null list leaves the gallery view as inflated with no adapter, while an empty list
        // hides it.
        if (imgs != null) {
            RecyclerView gallery = (RecyclerView) findViewById(R.id.lodge_links_recyclerview);
            if (imgs.size() > 0) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                // Auto-measure lets the gallery take its height from its items inside the
                // scrolling page.
                layoutManager.setAutoMeasureEnabled(true);
                gallery.setLayoutManager(layoutManager);
                ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
                gallery.addItemDecoration(itemDecoration);
                // This activity is passed as the click listener, so taps reach
                // recyclerViewListClicked.
                Gallery_Adapter adapter = new Gallery_Adapter(imgs, true, this);
                gallery.setAdapter(adapter);
            } else {
                Log.e("Hide", "No lodge gallery");
                gallery.setVisibility(View.GONE);
            }
        }

        Button share_button = (Button) findViewById(R.id.share_button);

        share_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Shares the title and the raw description, without the body tag added for the
                // WebView.
                DetailObj obj = new DetailObj();
                obj.setTitle(ttl);
                obj.setDesc(info.getDesc());
                Helper.shareItem(obj);
            }


        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_about, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_about_version_info:
                AlertDialog alertDialog = new AlertDialog.Builder(AboutApplicationActivity.this).create();
                alertDialog.setTitle(getResources().getString(R.string.app_name));
                // The version text is fixed here rather than read from the package.
                alertDialog.setMessage("Version: 1.1");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each string is added to the extras only when non-null, under DETAIL_TITLE and DETAIL_DESC,
     * and the target starts with request code 0.
     */
    private void startAnActivity(Class activity_class, String ttl, String msg) {
        Intent intent = new Intent(this, activity_class);
        Bundle bnd = new Bundle();
        if (ttl != null)
            bnd.putSerializable("DETAIL_TITLE", ttl);
        if (msg != null)
            bnd.putSerializable("DETAIL_DESC", msg);
        intent.putExtras(bnd);

        startActivityForResult(intent, 0);
    }

    @Override
    public void recyclerViewListClicked(Object obj, View v, int position, Object item_data) {
        System.out.println("Tapped:" + obj + " pos: " + position);
        // The list is copied into a new ArrayList for the fragment, and position indexes that
        // copy, so the viewer opens on the tapped image.
        ImageViewDialogFragment imageViewDialogFragment = ImageViewDialogFragment.newInstance(new ArrayList<ImageModel>(imgs), position);
        imageViewDialogFragment.show(getFragmentManager(), "");
    }
}
