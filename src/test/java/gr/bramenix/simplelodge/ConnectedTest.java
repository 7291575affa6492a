/*
 * Runs the app on the "group" content, where Home lists several lodges. The test walks from the
 * group's tabs and drawer to a lodge's screen and on to one of its entries, then reorders both
 * lists through their adapters' animateTo. SERVER is shared by all tests, so restoreContent puts
 * the "lodge" content back after each one.
 */
package gr.bramenix.simplelodge;

import static gr.bramenix.simplelodge.Lodge.SERVER;
import static gr.bramenix.simplelodge.Lodge.nextIntent;
import static gr.bramenix.simplelodge.Lodge.tapRow;
import static gr.bramenix.simplelodge.Lodge.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.TextView;

import gr.bramenix.simplelodge.Activities.DetailArticleActivity;
import gr.bramenix.simplelodge.Activities.HotelsActivity;
import gr.bramenix.simplelodge.Activities.MainActivity;
import gr.bramenix.simplelodge.Adapters.Data_Adapter_Connected;
import gr.bramenix.simplelodge.Adapters.Data_Adapter_Connected_Full;
import gr.bramenix.simplelodge.Objects.DetailObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 15: a group of lodges on the Home tab, a lodge's own page, and its entries.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectedTest {

    @After
    public void restoreContent() {
        // Without this, later tests in the run would start on the group content.
        SERVER.useContent("lodge");
    }

    @Test
    public void theGroupsLodgesAreListedAndOpenTheirEntries() {
        MainActivity main = Lodge.startApp("group");
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
        assertEquals("Golden Coast Group", pager.getAdapter().getPageTitle(0));
        assertEquals("Discover", pager.getAdapter().getPageTitle(1));
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
        assertEquals("Golden Coast Group", menu.findItem(R.id.nav_home).getTitle().toString());
        assertFalse(menu.findItem(R.id.nav_details).isVisible());
        // Choosing Discover in the drawer must move the pager to that tab.
        menu.performIdentifierAction(R.id.nav_discover, 0);
        assertEquals("Discover", pager.getAdapter().getPageTitle(pager.getCurrentItem()));

        // Page 0's list holds one row per lodge of the group.
        RecyclerView lodges = MainScreenTest.list(MainScreenTest.page(main, 0), R.id.recycler);
        assertEquals(2, lodges.getAdapter().getItemCount());
        // Row 1 is the second lodge, and its screen shows that lodge's title.
        tapRow(lodges, 1);
        HotelsActivity lodge = Lodge.next(main, HotelsActivity.class);
        assertEquals("Silver Bay Studios", ((TextView) lodge.findViewById(R.id.title)).getText().toString());

        RecyclerView entries = (RecyclerView) lodge.findViewById(R.id.recycler);
        assertEquals(2, entries.getAdapter().getItemCount());
        tapRow(entries, 1);
        DetailArticleActivity page = Lodge.next(lodge, DetailArticleActivity.class);
        // The entry's page receives the whole DetailObj as a serialised extra.
        assertEquals("g2a2", ((DetailObj) page.getIntent().getSerializableExtra(Statics.GET_ITEM_DETAILS)).getId());

        // both lists, put in the other order, show every row's new item
        reverse(entries, Data_Adapter_Connected_Full.dataArray, ((Data_Adapter_Connected_Full) entries.getAdapter())::animateTo);
        // (the Home list's slide animator predates this RecyclerView and can't animate a change)
        lodges.setItemAnimator(null);
        reverse(lodges, Data_Adapter_Connected.dataArray, ((Data_Adapter_Connected) lodges.getAdapter())::animateTo);
    }

    /**
     * Reverses the shown items through animateTo and waits until each row's view holder shows its
     * new title. shown is the adapter's own static list, so it is copied before reversing; this
     * leaves the original untouched until animateTo compares the two.
     */
    private static void reverse(RecyclerView list, List<DetailObj> shown, Consumer<List<DetailObj>> animateTo) {
        List<DetailObj> reversed = new ArrayList<>(shown);
        Collections.reverse(reversed);
        animateTo.accept(reversed);
        for (int i = 0; i < reversed.size(); i++) {
            // A copy the lambda can capture, since i keeps changing.
            int row = i;
            // Both conditions are needed: a row may still be unbound, or bound but not yet rebound
            // after the move.
            waitFor("row " + row + " to show " + reversed.get(row).getTitle(), () -> list.findViewHolderForAdapterPosition(row) != null
                    && reversed.get(row).getTitle().equals(((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.title)).getText().toString()));
        }
    }
}
