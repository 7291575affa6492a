/*
 * Drives the app end to end under Robolectric and prints the main screen instead of asserting
 * anything. It builds and resumes the launcher activity, waits for its language list to fill, taps
 * the first row and takes the activity that tap starts. It then reads the bar text, the pager's
 * tab titles, the home tab's three texts and the titles of both news lists into one block, printed
 * at the end. Each read comes after its matching wait, because the lists and the home tab fill in
 * later than the activity starts.
 */
package gr.bramenix.simplelodge;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import gr.bramenix.simplelodge.Activities.LanguagesActivity;
import gr.bramenix.simplelodge.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app as the launcher does (TheApplication, then LanguagesActivity) against
 * the stand-in content server, picks the first language as a user would, and prints what the main
 * screen shows. Run with: mvn -q -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        System.out.println("Content server: " + Lodge.SERVER.baseUrl());
        // setup() runs the activity through create, start and resume, so its views exist and its
        // loading has begun.
        LanguagesActivity launcher = Robolectric.buildActivity(LanguagesActivity.class).setup().get();
        RecyclerView languages = (RecyclerView) launcher.findViewById(R.id.lodge_links_recyclerview);
        // The null check comes first so getItemCount is never called on a missing adapter.
        Lodge.waitFor("the languages", () -> languages.getAdapter() != null && languages.getAdapter().getItemCount() > 0);
        Lodge.tapRow(languages, 0);
        MainActivity main = Lodge.next(launcher, MainActivity.class);

        StringBuilder screen = new StringBuilder("\n==== MainActivity ====\n");
        screen.append("Bar: ").append(((TextView) main.findViewById(R.id.bar_main_text)).getText()).append('\n');
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
        screen.append("Tabs:");
        for (int i = 0; i < pager.getAdapter().getCount(); i++) screen.append(" [").append(pager.getAdapter().getPageTitle(i)).append(']');
        screen.append('\n');
        Lodge.waitFor("the home tab", () -> main.findViewById(R.id.root_container) != null);
        View home = main.findViewById(R.id.root_container);
        for (int id : new int[]{R.id.main_title, R.id.main_subtitle, R.id.license_text}) {
            screen.append("Home: ").append(((TextView) home.findViewById(id)).getText()).append('\n');
        }
        // Only rows the RecyclerView has laid out as children are printed, not every item its
        // adapter holds.
        for (int list : new int[]{R.id.news_recyclerview, R.id.news_recyclerview2}) {
            RecyclerView news = (RecyclerView) home.findViewById(list);
            for (int i = 0; i < news.getChildCount(); i++) {
                screen.append("News: ").append(((TextView) news.getChildAt(i).findViewById(R.id.title)).getText()).append('\n');
            }
        }
        System.out.println(screen.append("======================"));
    }
}
