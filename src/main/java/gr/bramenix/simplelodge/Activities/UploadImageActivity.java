/*
 * Uploads one picked image. onCreate reads the image Uri and the gallery id from the intent and
 * shows a preview. The button starts RetrofitManager.uploadPhoto with the typed title, and an
 * RxJava Observer receives the answer. The button stays disabled while a request runs and is
 * enabled again on an error or an answer.
 */
package gr.bramenix.simplelodge.Activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import gr.bramenix.simplelodge.R;
import gr.bramenix.simplelodge.Utilities.RetrofitManager;

import rx.Observer;

/**
 * Sends a picked photo, with a title, to the user gallery named by the extra galleryID. The
 * server's answer is shown; on success the screen closes.
 */
public class UploadImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image);
        setBackButton();
        ((TextView) findViewById(R.id.title)).setText(R.string.add_your_own_photo);

        final Uri uri = Uri.parse(getIntent().getStringExtra("uri"));
        final String galleryID = getIntent().getStringExtra("galleryID");

        // Every pick is copied to the same cache file, so the preview skips Picasso's memory cache.
        Picasso.with(this).load(uri).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into((ImageView) findViewById(R.id.upload_preview));
        final EditText title = (EditText) findViewById(R.id.upload_title);
        final TextView result = (TextView) findViewById(R.id.upload_result);
        final Button send = (Button) findViewById(R.id.upload_button);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before sending, so a second tap can't start a second upload of the same
                // image.
                send.setEnabled(false);
                result.setText(R.string.please_wait);
                Observer<JsonElement> uploadObserver = new Observer<JsonElement>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        send.setEnabled(true);
                        result.setText(R.string.upload_failed);
                    }

                    @Override
                    public void onNext(JsonElement answer) {
                        JsonObject json = answer.getAsJsonObject();
                        // The answer must be a JSON object with string members "message" and
                        // "status"; the message is shown whatever the status.
                        String message = json.get("message").getAsString();
                        result.setText(message);
                        send.setEnabled(true);
                        // Only a status of exactly "success" closes the screen; any other status
                        // leaves it open with the message so the user can try again.
                        if ("success".equals(json.get("status").getAsString())) {
                            // The application context lets the toast stay visible after finish()
                            // ends the activity.
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                };
                new RetrofitManager(getApplicationContext(), uploadObserver)
                        .uploadPhoto(title.getText().toString(), galleryID, "upload", uri);
            }
        });
    }
}
