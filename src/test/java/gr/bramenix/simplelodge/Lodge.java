/*
 * Shared test support. A static initializer starts one content server for the whole JVM run, with
 * its storage in a fresh temporary directory, and publishes the server's base address as a system
 * property before any test reaches the app. waitFor is the core loop: it drains the main looper,
 * checks a condition and sleeps until a deadline. nextIntent, next and tapRow are built on it, as
 * are the tests' own page lookups. startApp picks the server's content set, stores a language in
 * the default preferences, starts the launcher screen and expects it to go on to MainActivity.
 */
package gr.bramenix.simplelodge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import gr.bramenix.simplelodge.Activities.LanguagesActivity;
import gr.bramenix.simplelodge.Activities.MainActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import lodgeserver.LodgeServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: the stand-in content server (one for the whole run, since the app reads
 * its address once), and ways to wait for the app and to act as the user's finger.
 */
public final class Lodge {

    /**
     * Static final, so it is created once, when Lodge is first loaded, and shared by every test
     * class.
     */
    public static final LodgeServer SERVER;
    /** Where the server keeps what it accepts. */
    public static final Path STORAGE;

    static {
        try {
            // The directory is created first because the server is started with it as its storage.
            STORAGE = Files.createTempDirectory("lodge-server");
            SERVER = LodgeServer.start(0, "lodge", STORAGE);
        } catch (java.io.IOException e) {
            // Wrapping the IOException makes class initialization fail, so every later use of
            // Lodge in the same run throws NoClassDefFoundError.
            throw new IllegalStateException(e);
        }
        // Set only after the server is up, so the property holds its real address. The app must
        // read it after this point.
        System.setProperty("simplelodge.baseUrl", SERVER.baseUrl());
    }

    private Lodge() {
    }

    /** Runs the main thread until the condition holds, as the app's answers come in. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Fifteen seconds of wall time. The condition is checked before the deadline is, so a
        // condition that becomes true on the last pass still succeeds.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling the main looper runs the callbacks posted to it, such as results handed over
            // from background threads, before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("Timed out waiting for " + what);
            try {
                // The short sleep gives background work time to post its results instead of
                // spinning on the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the activity to start the next screen, checks its type, and starts it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = nextIntent(from);
        // Compares the started component's class name, so a wrong target fails here and shows both
        // names.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Intent nextIntent(Activity from) {
        // A one-element array lets the lambda keep the intent it polled, since a lambda can't
        // assign a local variable. getNextStartedActivity removes the intent it returns, so each
        // started screen is handed out once.
        final Intent[] started = new Intent[1];
        waitFor("a screen to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The next screen started through the application context (new-task starts). */
    public static Intent nextAppIntent() {
        // Unlike nextIntent this does not wait: the start through the application context must
        // already have happened when it is called.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        return intent;
    }

    /** Starts the app the way the launcher does, with a language already stored, up to the main screen. */
    public static MainActivity startApp(String contentSet) {
        return startApp(contentSet, new Intent());
    }

    /** The same, with the launcher's intent, e.g. a notification's. */
    public static MainActivity startApp(String contentSet, Intent launch) {
        SERVER.useContent(contentSet);
        // commit() writes synchronously, so the stored language is in place before the launcher
        // screen is built on the next line.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("LangID", "1").putString("LangName", "en").putString("LangURL", "").commit();
        LanguagesActivity launcher = Robolectric.buildActivity(LanguagesActivity.class, launch).setup().get();
        return next(launcher, MainActivity.class);
    }

    /** Scrolls a list to the row at this position and taps it, once the list has laid it out. */
    public static void tapRow(RecyclerView list, int position) {
        // Scrolling alone does not create the row's holder. The wait idles the looper until layout
        // has bound that position, and a position past the end of the list times out.
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        row.performClick();
    }
}
