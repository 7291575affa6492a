/*
 * Binds a list of LanguageModel entries to rows that show each language's name, written in that
 * language, next to a flag image that Picasso loads from a URL. Row layouts are inflated in
 * onCreateViewHolder and filled in onBindViewHolder by position, and every row hands its clicks to
 * the hosting LanguagesActivity.
 */
package gr.bramenix.simplelodge;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import gr.bramenix.simplelodge.Activities.LanguagesActivity;
import gr.bramenix.simplelodge.Models.LanguageModel;

import java.util.List;
import java.util.Locale;

public class Languages_Adapter extends RecyclerView.Adapter<Languages_Adapter.LanguageItem> {

    private Context context;
    /**
     * Read directly by position in onBindViewHolder; a null list gives zero rows rather than an
     * exception.
     */
    public List<LanguageModel> langsArray;

    public Languages_Adapter(Context cntx, List<LanguageModel> arrayList) {
        this.context = cntx;
        this.langsArray = arrayList;
    }

    /**
     * Only swaps the reference, so the RecyclerView shows the new list once the caller notifies
     * the adapter of the change.
     */
    public void setLangsArray(List<LanguageModel> arrayList) {
        this.langsArray = arrayList;
    }

    @Override
    public LanguageItem onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.language_item, viewGroup, false);
        return new LanguageItem(view);
    }

    @Override
    public void onBindViewHolder(LanguageItem mainHolder, int i) {
        LanguageModel langObj = langsArray.get(i);
        // The title is treated as an ISO language code, and Locale lowercases it again. For
        // example "fr" becomes "FR", then Locale("fr"), and getDisplayLanguage(loc) names it in
        // French as "français".
        String lang_code = langObj.getTitle().toUpperCase();
        String flag_url = langObj.getImage();

        Locale loc = new Locale(lang_code);

        mainHolder.title.setText(loc.getDisplayLanguage(loc));

        // The image field holds the flag's URL; Picasso loads it asynchronously into the recycled
        // ImageView.
        Uri uri = Uri.parse(flag_url);
        Context c = mainHolder.imageview.getContext();
        Picasso.with(c)
                .load(uri)
                .into(mainHolder.imageview);

    }

    @Override
    public int getItemCount() {
        return (null != langsArray ? langsArray.size() : 0);
    }

    class LanguageItem extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView imageview;

        /**
         * The adapter's context must be a LanguagesActivity, or the cast below throws when the
         * first row is created.
         */
        public LanguageItem(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.title);
            imageview = (ImageView) view.findViewById(R.id.image);
            // Every row shares the activity's listener, attached once per holder when it is created
            // rather than on each bind.
            view.setOnClickListener(((LanguagesActivity) context).myOnClickListener);
        }
    }
}
