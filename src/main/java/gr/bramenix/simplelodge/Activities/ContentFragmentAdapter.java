/*
 * Serves pages for a fragment pager from two lists given by the caller: the fragments and their
 * titles, matched by position. The page count comes from the fragment list, and getItem hands back
 * the stored fragment instead of building a new one.
 */
package gr.bramenix.simplelodge.Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

class ContentFragmentAdapter extends FragmentPagerAdapter {

    private static int NUM_ITEMS = 1;
    private final Context context;
    private String home_title;
    private Bundle extras;
    private List<Fragment> presentedFragments;
    private List<String> presentedFragmentTitles;

    public ContentFragmentAdapter(FragmentManager fragmentManager, Context context, Bundle extras, List<Fragment> presentedFragments, List<String> presentedFragmentTitles) {
        super(fragmentManager);
        this.context = context;
        this.extras = extras;
        this.presentedFragments = presentedFragments;
        this.presentedFragmentTitles = presentedFragmentTitles;
    }

    @Override
    public int getCount() {
        return presentedFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.presentedFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list needs at least as many entries as the fragment list, or a title lookup
        // for a valid page position fails with an index error.
        return this.presentedFragmentTitles.get(position);
    }

}
