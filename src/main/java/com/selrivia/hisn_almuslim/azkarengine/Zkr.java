/*
 * Holds one parsed zkr: its position index, id, Arabic and English titles, its list of Content
 * items and an optional tag set. toString prints each content's count, text and footnote, numbered
 * from 1, so setContents must have been called before it.
 */
package com.selrivia.hisn_almuslim.azkarengine;

import java.util.HashSet;
import java.util.List;

/**
 * This class contain the details of a given "zkr" tag.
 */

public class Zkr {

    private int index;
    private String id;
    private String title;
    private String titleEn;
    private List<Content> contents;
    /**
     * Created on the first addTag; because it is a set, adding the same tag again has no effect.
     */
    private HashSet<String> tags;

    /**
     * id and title start empty, while titleEn, contents and tags stay null until they are set.
     */
    public Zkr() {
        id = "";
        title = "";
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Sets this zkr's title.
     *
     * @param title the title of the zkr.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public List<Content> getContents() {
        return contents;
    }

    /**
     * Sets this zkr's content list.
     *
     * @param contents list of this content.
     */
    public void setContents(List<Content> contents) {
        this.contents = contents;
    }

    public void addTag(String tag) {
        if (tags == null) {
            tags = new HashSet<>();
        }
        tags.add(tag);
    }

    public void removeTag(String tag) {
        // Removing a tag before any tag was added leaves the set null instead of failing.
        if (this.tags != null) {
            this.tags.remove(tag);
        }
    }

    @Override
    public String toString() {
        String description;
        description = "Zkr:";
        description += "\n\tIndex: " + getIndex();
        description += "\n\tID: " + getId();
        description += "\n\tTitle: " + getTitle();
        description += "\n\tEnglish title: " + getTitleEn();
        description += "\n\tContents:";
        for (Content content : getContents()) {
            // indexOf compares with equals, which Content does not override, so each number is the
            // item's own position plus 1.
            description += "\n\t\tCount " + (getContents().indexOf(content) + 1) + ": " + content.getCount();
            description += "\n\t\tText " + (getContents().indexOf(content) + 1) + ": " + content.getText();
            description += "\n\t\tFootnote " + (getContents().indexOf(content) + 1) + ": " + content.getFootnote();
        }
        return description;
    }
}
