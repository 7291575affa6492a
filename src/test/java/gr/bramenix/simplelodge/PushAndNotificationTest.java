/*
 * Tests the push-token registration and the opening of a notified entry. The first test checks
 * that the manifest sends the Firebase token-refresh action to MyInstanceIDListenerService. It
 * then starts that service and waits for the registration's log line before checking that the
 * server stores the token under this app's pageID. openedFrom starts the app with a contentID
 * extra and returns the id of the page the main screen opens. The two entry tests compare that id
 * with the one given.
 */
package gr.bramenix.simplelodge;

import static gr.bramenix.simplelodge.Lodge.SERVER;
import static gr.bramenix.simplelodge.Lodge.nextIntent;
import static gr.bramenix.simplelodge.Lodge.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.iid.FirebaseInstanceId;

import gr.bramenix.simplelodge.Activities.DetailArticleActivity;
import gr.bramenix.simplelodge.Activities.MainActivity;
import gr.bramenix.simplelodge.GCM.MyInstanceIDListenerService;
import gr.bramenix.simplelodge.Objects.DetailObj;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Jobs 16 and 17: a refreshed push token reaches pushAPI.php; a notification's contentID opens
 * that entry after loading.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndNotificationTest {

    @Test
    public void startingThePushServiceAsFirebaseDoesRegistersTheToken() {
        // setPackage limits resolution to this app's own services.
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(refresh, 0);
        // Only the first resolved service is checked.
        assertEquals(MyInstanceIDListenerService.class.getName(), services.get(0).serviceInfo.name);

        Robolectric.buildService(MyInstanceIDListenerService.class, refresh).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        // Registration finishes away from the test thread; this log tag is the only completion
        // signal checked.
        waitFor("the server's answer", () -> !ShadowLog.getLogsForTag("REGISTER DEVICE").isEmpty());
        assertEquals("Device registered", ShadowLog.getLogsForTag("REGISTER DEVICE").get(0).msg);
        // The server keeps tokens per pageID, read here from the app's string resource.
        assertTrue(SERVER.tokens(RuntimeEnvironment.getApplication().getString(R.string.pageID)).contains(token));
    }

    private static String openedFrom(String contentID) {
        // The contentID travels on the launch intent, as it would from a notification.
        MainActivity main = Lodge.startApp("lodge", new Intent().putExtra("contentID", contentID));
        Intent opened = nextIntent(main);
        assertEquals(DetailArticleActivity.class.getName(), opened.getComponent().getClassName());
        // The main screen must start DetailArticleActivity, and the page's id is read from its
        // extra.
        return ((DetailObj) opened.getSerializableExtra(Statics.GET_ITEM_DETAILS)).getId();
    }

    @Test
    public void aNewsEntrysIdOpensItsPageAfterLoading() {
        // A news entry's id.
        assertEquals("n2", openedFrom("n2"));
    }

    @Test
    public void anInfoEntrysIdOpensItsPageAfterLoading() {
        // The id of an entry nested inside the info section.
        assertEquals("i1b1a", openedFrom("i1b1a"));
    }
}
