/*
 * Decides the app language at startup, then loads app data and opens MainActivity. On each resume
 * a language stored in preferences is reused, unless the caller asked for a fresh selection;
 * otherwise the list is fetched through RetrofitManager. A single language is selected
 * automatically, while several are shown in a horizontal list where a tap selects one. Selecting
 * applies the locale, saves the choice and requests the data. Replies come back on two instances
 * of one Handler class, and handleMessage tells them apart by identity. Failures switch the screen
 * to a title, subtitle and retry button.
 */
package gr.bramenix.simplelodge.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import gr.bramenix.simplelodge.Languages_Adapter;
import gr.bramenix.simplelodge.Models.LanguageModel;
import gr.bramenix.simplelodge.R;
import gr.bramenix.simplelodge.Utilities.Helper;
import gr.bramenix.simplelodge.Utilities.RetrofitManager;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.solovyev.android.views.llm.LinearLayoutManager;

public class LanguagesActivity extends AppCompatActivity {
    public final Context ctx = this;

    private RecyclerView recyclerView;
    public View.OnClickListener myOnClickListener;

    public Languages_Adapter adapter;
    private List<LanguageModel> langsArray;

    /**
     * Both handlers are replaced in every onResume; one receives the language list, the other the
     * data reply.
     */
    private loadingHandler langHandler;
    private loadingHandler dataHandler;
    private ProgressDialog progressDialog;
    /**
     * When true, the stored language is ignored and the list is always fetched.
     */
    private boolean wait_for_selection;

    // Serves both the languages request and the data request; the instance tells which one replied
    public class loadingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Identity against the current fields decides the branch. A reply to a handler from an
            // earlier onResume matches neither field and is dropped.
            if (this == langHandler) {
                if ( msg == null ) {
                    showRetry(true);
                } else {
                    langsArray = (List<LanguageModel>) msg.obj;
                    if (langsArray == null) {
                        showRetry(true);
                    } else {
                        System.out.println("Languages: " + langsArray.size());
                        // The count is stored as a string, e.g. "3" for three languages.
                        Helper.setValuesToPrefs(new HashMap<String,String>() {{
                            put("LangsAvailable",Integer.toString(langsArray.size()));
                        }});
                        // With exactly one language there is nothing to choose, so it is selected
                        // at once and the loading dialog stays up for the data request.
                        if (langsArray.size() == 1) {
                            LanguageModel lang = langsArray.get(0);
                            setTheSelectedLang( lang );
                        } else {
                            showLanguages();
                            removeLoading();
                        }
                    }
                }
            } else if (this == dataHandler) {
                if ( msg == null ) {
                    // The reaction to a failed data request depends on the list. With no list,
                    // only retry is offered. With a single language the error texts and retry
                    // appear, since no other language can be picked. With several, a toast is
                    // shown and the list comes back so another can be chosen.
                    if (langsArray == null) { showRetry(true); }
                    else if (langsArray.size() == 1) {
                        ttl.setText(R.string.not_valid_data);
                        subttl.setText(R.string.not_valid_data_msg);
                        showRetry(true);
                    } else {
                        removeLoading();
                        Toast.makeText(LanguagesActivity.this, getString(R.string.not_valid_data), Toast.LENGTH_LONG).show();
                        showLanguages();
                        showRetry(false);
                    }
                } else {
                    Bundle bnd = msg.getData();
                    // Only a bundle flagged as active proceeds to MainActivity; otherwise the
                    // screen shows the not-available texts with retry.
                    if (bnd.getBoolean("IS_APP_ACTIVE_FLAG")) {
                        gotoMain( bnd );
                    } else {
                        ttl.setText(R.string.not_available_title);
                        subttl.setText(R.string.not_available_msg);
                        showRetry(true);
                    }
                }
            }
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_languages);
        // Reset on every create, so only an extra equal to "1" turns it on; "true" or "yes" leave
        // it false.
        wait_for_selection = false;

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String waitStr = extras.getString("LangSelectionWait");
            if (waitStr != null) {
                wait_for_selection = waitStr.equals("1");
            }
        }

        // Resolves a clicked row view to its adapter position and selects the language at that
        // index of langsArray.
        myOnClickListener = new MyOnClickListener();

        recyclerView = (RecyclerView) findViewById(R.id.lodge_links_recyclerview);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts without languages and is attached to the list only in showLanguages.
        adapter = new Languages_Adapter(this, null);
        ttl = (TextView) findViewById(R.id.textView1);
        subttl = (TextView) findViewById(R.id.textView2);
        retryBtn = (Button) findViewById(R.id.retry_button);

        // Retry always starts over from the language list, even after a failed data request.
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                getLanguages();
            }
        });
    }

    @Override protected void onResume() {
        super.onResume();

        langHandler = new loadingHandler();
        dataHandler = new loadingHandler();

        LanguageModel lang = null;
        // The stored language counts only when both name and ID are non-empty; the image URL may
        // be empty.
        boolean needNewLanguage = wait_for_selection;
        if (!needNewLanguage) {
            String langName = Helper.getValueFromPrefs("LangName");
            String langID = Helper.getValueFromPrefs("LangID");
            String langImage = Helper.getValueFromPrefs("LangURL");
            if (langName.length() > 0 && langID.length() > 0) {
                lang = new LanguageModel();
                lang.setId(langID);
                lang.setTitle(langName);
                lang.setImage(langImage);
            }
            needNewLanguage = lang == null;
        }

        if ( needNewLanguage ) {
            getLanguages();
        } else {
            // The dialog is shown first, so getData finds it already showing and does not open
            // another.
            showLoading();
            setTheSelectedLang( lang );
        }
    }

    private void showLoading() {
        // A showing dialog is reused instead of stacking a second one.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(this, "", getApplicationContext().getResources().getString(R.string.please_wait));
        }
    }

    private void removeLoading() {
        if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); }
    }

    /**
     * True hides the list, removes the loading dialog and shows title, subtitle and retry; false
     * does the reverse. INVISIBLE keeps the space the views take, so the layout does not jump.
     */
    private void showRetry( boolean show ) {
        if (show) removeLoading();
        ttl.setVisibility( show ? View.VISIBLE : View.INVISIBLE );
        recyclerView.setVisibility( show ? View.INVISIBLE : View.VISIBLE);
        subttl.setVisibility( ttl.getVisibility() );
        retryBtn.setVisibility( ttl.getVisibility() );
    }

    public void getLanguages() {
        showRetry(false);
        showLoading();
        RetrofitManager manager = new RetrofitManager(this, langHandler);
        manager.getLanguages();
    }

    private void getData() {
        System.out.println("Langs: GetData " + selected_lang);
        // Without a selected language no data request is made and the screen stays as it is.
        if (selected_lang != null) {
            showRetry(false);
            if (progressDialog == null || !progressDialog.isShowing()) {
                showLoading();
            }
            RetrofitManager manager = new RetrofitManager(this, dataHandler);
            manager.getData();
        }
    }

    private void showLanguages() {
        adapter.setLangsArray(langsArray);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The preferences are written by changeLanguage before the data request starts.
     */
    private void setTheSelectedLang( LanguageModel language ) {
        selected_lang = language;
        changeLanguage( language );
        getData();
    }

    public void changeLanguage( LanguageModel lang ){
        // A null language falls back to a fixed English model, so the locale and preferences
        // always get values.
        if (lang == null) {
            lang = new LanguageModel();
            lang.setId("52");
            lang.setTitle("en");
            lang.setImage("http://www.host.example/new/assets/files/images/general/locations/languages/EN.png");
        }

        // The title is used as the language code, so titles are expected to look like "en".
        Locale locale = new Locale(lang.getTitle());
        locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // A fresh Configuration carries only the locale into the base context's resources; the
        // static setDefault call above changes the default locale too.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        final LanguageModel finalLang = lang;
        // Saving these lets the next onResume reuse the language without fetching the list.
        Helper.setValuesToPrefs(new HashMap<String,String>() {{
            put("LangURL",finalLang.getImage());
            put("LangName",finalLang.getTitle());
            put("LangID",finalLang.getId());
        }});
    }

    private void gotoMain( Bundle bnd ) {
        Log.d("LANGUAGE", "OPENED");
        // The contentID extra received by this activity is forwarded to MainActivity, null when
        // absent.
        Bundle extras = getIntent().getExtras();
        String contentID = null;
        if (extras != null) {
            contentID = extras.getString("contentID");
        }
        System.out.println("Go To Main");
        Intent intent = new Intent(this, MainActivity.class);
        // The data bundle reaches MainActivity through its static field, not through intent
        // extras.
        if (bnd != null ) MainActivity.extras = bnd;
        intent.putExtra("contentID", contentID);
        startActivity(intent);
        if (progressDialog != null) {removeLoading(); }
        // Finishing removes this screen, so back from MainActivity does not return here.
        finish();
    }

    /**
     * selected_lang is static and shared across instances. The views are set in every onCreate.
     */
    private static LanguageModel selected_lang;
    private Button retryBtn;
    private TextView ttl;
    private TextView subttl;

    private class MyOnClickListener implements View.OnClickListener {
        @Override public void onClick(View v) {
            // The clicked view's adapter position is used as the index into langsArray.
            int selectedItemPosition = recyclerView.getChildAdapterPosition(v);
            LanguageModel lang = langsArray.get(selectedItemPosition);
            setTheSelectedLang( lang );
        }
    }
}
