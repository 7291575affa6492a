/*
 * A Fragment that inflates the contact_row layout and fills its icon and text from two fields.
 * onCreateView reads those fields only once, so the setters must be called before the view is
 * made; a later set changes nothing on screen.
 */
package gr.bramenix.simplelodge.Objects;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gr.bramenix.simplelodge.R;

/**
 * One contact line of the Information screen: an icon, where given, and a text. Both are set
 * before the row is added, and shown when its view is made.
 */
public class ContactRow extends Fragment {

    private Drawable image;
    private String text;

    public static ContactRow newInstance() {
        return new ContactRow();
    }

    public void setTheImage(Drawable image) {
        this.image = image;
    }

    public void setTheText(String text) {
        this.text = text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.contact_row, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.contact_image);
        if (image != null) {
            imageView.setImageDrawable(image);
        } else {
            // INVISIBLE, unlike GONE, keeps the icon's space in the layout.
            imageView.setVisibility(View.INVISIBLE);
        }
        ((TextView) view.findViewById(R.id.contact_text)).setText(text);
        return view;
    }
}
