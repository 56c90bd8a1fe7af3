/*
 * Points at a page within a zkr by the zkr's position in the parsed list and a page index, which
 * defaults to 0 in the shorter constructors; it is the element type of the azkar and bookmark link
 * lists.
 */
package com.selrivia.hisn_almuslim.azkarengine;

public class PageLink {

    private int mPageIndex;
    private int mZkrIndex;

    public int getPageIndex() {
        return mPageIndex;
    }

    public void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }

    public int getZkrIndex() {
        return mZkrIndex;
    }

    public void setZkrIndex(int zkrIndex) {
        mZkrIndex = zkrIndex;
    }

    public PageLink() {
        mPageIndex = 0;
        mZkrIndex = 0;
    }

    public PageLink(int zkrIndex) {
        mZkrIndex = zkrIndex;
        mPageIndex = 0;
    }

    public PageLink(int zkrIndex, int pageIndex) {
        mZkrIndex = zkrIndex;
        mPageIndex = pageIndex;
    }
}
