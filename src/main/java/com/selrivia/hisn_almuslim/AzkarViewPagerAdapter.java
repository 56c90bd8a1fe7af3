/*
 * Supplies one PageFragment per Content entry to a ViewPager in reversed order, so pager position
 * 0 shows the last entry and the last position shows the first. Fragments that are currently built
 * are tracked in a SparseArray keyed by pager position, filled in instantiateItem and emptied in
 * destroyItem, and getActiveFragment exposes it.
 */
package com.selrivia.hisn_almuslim;

import android.app.Fragment;
import android.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.legacy.app.FragmentStatePagerAdapter;

import com.selrivia.hisn_almuslim.azkarengine.Content;

import java.util.List;

class AzkarViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Content> mContentList;
    private final SparseArray<PageFragment> mPagesList;

    public AzkarViewPagerAdapter(FragmentManager fm, List<Content> contentList) {
        super(fm);
        mContentList = contentList;
        mPagesList = new SparseArray<>();
    }

    public Fragment getItem(int position) {
        int zeroBasedPosition = getRightToLeftPagePosition(position);

        Content content = mContentList.get(zeroBasedPosition);
        return PageFragment.newInstance(content.getText(), content.getFootnote(),
                content.getCount(), zeroBasedPosition);
    }

    public int getCount() {
        return mContentList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        mPagesList.put(position, (PageFragment) object);
        return object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position,object);
        mPagesList.remove(position);
    }

    /**
     * Mirrors a position: with 5 entries, position 0 maps to 4 and position 4 maps to 0.
     */
    public int getRightToLeftPagePosition(int rightToLeftPosition) {
        return getCount() - rightToLeftPosition - 1;
    }

    public SparseArray<PageFragment> getActiveFragment() {
        return mPagesList;
    }
}
