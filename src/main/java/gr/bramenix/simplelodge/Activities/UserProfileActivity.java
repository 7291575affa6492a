/*
 * Shows the signed-in user's name, email and picture from the shared UserObject instance, or
 * placeholder strings and a default icon when no one is signed in. A logout button clears the
 * session through that same instance and closes the screen. The picture loads through Picasso when
 * a non-empty image URL is known.
 */
package gr.bramenix.simplelodge.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import gr.bramenix.simplelodge.Objects.UserObject;
import gr.bramenix.simplelodge.R;

public class UserProfileActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        Button btn = (Button) findViewById(R.id.logout_button);

        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Logging out before finishing means the screen never stays open on the old
                // account.
                UserObject.getInstance().logout();
                finish();
            }
        });


        TextView username = (TextView) findViewById(R.id.account_name),
                email = (TextView) findViewById(R.id.account_email);

        ImageView userImage = (ImageView) findViewById(R.id.imageView);

        // Read once in onCreate, so a login made elsewhere only shows after the activity is
        // created again.
        boolean isLoggedIn = UserObject.getInstance().isLoggedIn();
        username.setText(isLoggedIn ? UserObject.getInstance().fullName() : getString(R.string.side_not_logged_in));
        email.setText(isLoggedIn ? UserObject.getInstance().getEmail() :  getString(R.string.side_not_logged_in_subtitle));


        // Stays empty when signed out, which sends the code to the default icon below.
        String imageURL = "";
        if(isLoggedIn)
            imageURL = UserObject.getInstance().getImage();

        if(imageURL.length()>0)
            Picasso.with(getApplicationContext()).load(imageURL).into(userImage);
        else
            userImage.setImageDrawable(getDrawable(R.drawable.ic_account_circle_white_72dp));
    }
}
