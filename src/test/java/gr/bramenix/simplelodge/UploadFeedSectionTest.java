/*
 * Covers the photo upload screen, the picker result that leads to it, one page of the article feed
 * and the saved section items. upload() writes the photo to a fixed cache file and opens
 * UploadImageActivity with that file's URI and a gallery id. It then fills in the title and
 * presses upload, leaving callers to wait for the outcome. Success is checked in the server's
 * STORAGE folder, where the uploaded file and a log line land. The article test reads the answer
 * that RetrofitManager posts to a Handler. Content is loaded before each test so the screens have
 * data to read.
 */
package gr.bramenix.simplelodge;

import static gr.bramenix.simplelodge.Lodge.STORAGE;
import static gr.bramenix.simplelodge.Lodge.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import gr.bramenix.simplelodge.Activities.MainActivity;
import gr.bramenix.simplelodge.Activities.UploadImageActivity;
import gr.bramenix.simplelodge.Models.ArticleModel;
import gr.bramenix.simplelodge.Objects.ArticlesResponseObject;
import gr.bramenix.simplelodge.Objects.SectionItemObj;
import gr.bramenix.simplelodge.Utilities.RetrofitManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 19 and 21, and Statics' section-item favourites: a photo upload, a page of the article
 * feed, a saved feed item.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadFeedSectionTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void loadContent() {
        // Loads the content that the screens and RetrofitManager read.
        Lodge.startApp("lodge");
    }

    private UploadImageActivity upload(String galleryID, byte[] photo) throws Exception {
        // Every call writes the same file, so a second upload overwrites the first photo.
        File file = new File(app.getCacheDir(), "image.jpg");
        Files.write(file.toPath(), photo);
        Intent intent = new Intent().putExtra("uri", Uri.fromFile(file).toString()).putExtra("galleryID", galleryID);
        UploadImageActivity screen = Robolectric.buildActivity(UploadImageActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.upload_title)).setText("Our terrace");
        // The click happens here; callers wait for the result themselves.
        screen.findViewById(R.id.upload_button).performClick();
        return screen;
    }

    @Test
    public void aPhotoReachesTheGuestsGalleryAndTheAnswerIsShown() throws Exception {
        byte[] photo = Files.readAllBytes(java.nio.file.Paths.get("stubs/lodge-server/img/beach.png"));
        UploadImageActivity screen = upload("ug1", photo);
        // The screen finishes itself once the upload succeeds.
        waitFor("the upload", screen::isFinishing);
        assertEquals("Photo uploaded to Guests' photos", ShadowToast.getTextOfLatestToast());
        List<Path> stored;
        try (Stream<Path> files = Files.list(STORAGE.resolve("uploads").resolve("ug1"))) {
            stored = files.collect(Collectors.toList());
        }
        // The last listed file in the gallery's upload folder must hold exactly the bytes sent.
        assertArrayEquals(photo, Files.readAllBytes(stored.get(stored.size() - 1)));
        List<String> log = Files.readAllLines(STORAGE.resolve("uploads.txt"));
        String last = log.get(log.size() - 1);
        // Compares only the tail of the logged request from the "title" key on, so fields before
        // it don't matter.
        assertEquals("\"title\":\"Our terrace\",\"command\":\"upload\"}", last.substring(last.indexOf("\"title\"")));
        // The preview's bitmap size as shown, 64 by 40 for this photo.
        assertEquals("64x40", previewSize(screen));

        // a second pick, of another size, shows itself, though it is copied to the same file
        ByteArrayOutputStream second = new ByteArrayOutputStream();
        // A 40 by 30 blank image, built in memory so its size differs from the first photo.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", second);
        // The path is the same as the first upload's, so the preview must show the new content
        // rather than a load remembered for that path.
        assertEquals("40x30", previewSize(upload("ug1", second.toByteArray())));
    }

    @Test
    public void aPickedPhotoOpensItsUploadAndACancelledPickOpensNone() throws Exception {
        MainActivity main = Lodge.startApp("lodge");
        // Opens page 3, the Media page, so its fragment exists.
        MainScreenTest.page(main, 3);
        RootFragment media = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Picks the RootFragment created for page 3; if none matches, media stays null and the
            // next call fails.
            if (f instanceof RootFragment && f.getArguments().getInt(RootFragment.ARG_PAGE) == 3) media = (RootFragment) f;
        }
        byte[] photo = Files.readAllBytes(java.nio.file.Paths.get("stubs/lodge-server/img/beach.png"));
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Lets the content URI resolve to the photo's bytes through the shadow resolver.
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));

        // the picker returns as the framework hands it back
        media.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
        // The fragment copies the picked content into a file and starts the upload for gallery
        // ug1.
        Intent upload = Lodge.nextIntent(main);
        assertEquals(UploadImageActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("ug1", upload.getStringExtra("galleryID"));
        // The URI extra points to a file holding exactly the picked bytes.
        assertArrayEquals(photo, Files.readAllBytes(new File(Uri.parse(upload.getStringExtra("uri")).getPath()).toPath()));

        // a later pick, cancelled, opens no upload of the earlier photo
        media.onActivityResult(1, Activity.RESULT_CANCELED, null);
        // A cancelled pick comes with null data and must start nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static String previewSize(UploadImageActivity screen) {
        ImageView preview = (ImageView) screen.findViewById(R.id.upload_preview);
        // Picasso hands on its loads after a delay on the app's clock, which only the test moves.
        waitFor("the preview", () -> {
            // Each poll moves the main looper's clock 200 ms, which lets delayed loads run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return preview.getDrawable() instanceof BitmapDrawable;
        });
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // Returned as "WxH", for example "64x40".
        return shown.getWidth() + "x" + shown.getHeight();
    }

    @Test
    public void anUploadToAnUnknownGalleryShowsTheRefusal() throws Exception {
        UploadImageActivity screen = upload("nope", Files.readAllBytes(java.nio.file.Paths.get("stubs/lodge-server/img/museum.png")));
        TextView result = (TextView) screen.findViewById(R.id.upload_result);
        // The server's refusal is shown in the result text.
        waitFor("the answer", () -> result.getText().toString().startsWith("Unknown album"));
        assertFalse(screen.isFinishing());
        // The screen stays open with the button enabled again, so the user can try once more.
        assertTrue(screen.findViewById(R.id.upload_button).isEnabled());
    }

    @Test
    public void getArticlesHandsThePageAskedForToItsHandler() {
        final Object[] answer = new Object[1];
        // With no Looper given, the Handler uses the current thread's looper, which is the main
        // looper under Robolectric.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Keeps whatever object the manager posts; the test waits for it to be non-null.
                answer[0] = msg.obj;
            }
        };
        // Asks for the news and events categories, with the two numeric arguments as given.
        new RetrofitManager(app, handler).getArticles(Arrays.asList("news", "events"), 2, 1);
        waitFor("the articles", () -> answer[0] != null);
        ArticlesResponseObject page = (ArticlesResponseObject) answer[0];
        List<String> titles = new ArrayList<>();
        for (ArticleModel article : page.getEntries()) titles.add(article.getTitle());
        // The entries must come back in this order.
        assertEquals(Arrays.asList("New family apartment", "Cooking evenings"), titles);
        assertEquals("Summer season opens", page.getFeatured().get(0).getTitle());
        // Image paths come back absolute, prefixed with the server's base URL.
        assertTrue(page.getEntries().get(0).getFirstImage().startsWith(Lodge.SERVER.baseUrl()));
    }

    @Test
    public void aSavedSectionItemIsListedUntilItIsRemoved() {
        SectionItemObj item = new SectionItemObj("Sunset concert", "https://lodge.example/concert");
        // Saving reports true.
        assertTrue(Statics.saveSectionItemObject(item, app));
        List<SectionItemObj> saved = Statics.loadAllFavorites(app);
        assertEquals(1, saved.size());
        // The single saved item keeps its link.
        assertEquals("https://lodge.example/concert", saved.get(0).getLink());
        assertTrue(Statics.removeFavorite(item, app));
        // After removal the list is empty, not null.
        assertTrue(Statics.loadAllFavorites(app).isEmpty());
    }
}
