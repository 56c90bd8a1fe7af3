package com.selrivia.hisn_almuslim.azkarengine;

import com.selrivia.hisn_almuslim.utils.TextUtils;

/**
 * Contains the details of a given "content" tag.
 */
public class Content {
    // count is the content's repetition, it can be 0
    private int count;
    /**
     * Each text setter adds to searchText, so setting a field twice leaves the old value
     * searchable as well.
     */
    private String text;
    private String footnote;
    private String textEn;
    private String footnoteEn;
    private String searchText;

    public Content() {
    }

    public int getCount() {
        return count;
    }

    /**
     * Sets this content's count.
     *
     * @param count the repeat count.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public String getText() {
        return text;
    }

    /**
     * Sets this content's text.
     *
     * @param text the text of the content.
     */
    public void setText(String text) {
        // The text is simplified here and again inside appendSearch.
        appendSearch(TextUtils.simplifyArabicTextForSearch(text));

        this.text = text;
    }

    public String getTextEn() {
        // The English getters return "" when unset, but getText and getFootnote can return null.
        if (textEn == null)
            return "";
        return textEn;
    }

    public void setTextEn(String textEn) {
        // Null or empty English text adds nothing to searchText.
        if (textEn != null && !textEn.isEmpty()) {
            appendSearch(textEn);
        }
        this.textEn = textEn;
    }

    public String getFootnote() {
        return footnote;
    }

    /**
     * Sets this content's footnote.
     *
     * @param footnote the footnote of the content.
     */
    public void setFootnote(String footnote) {
        appendSearch(TextUtils.simplifyArabicTextForSearch(footnote));

        this.footnote = footnote;
    }

    public String getFootnoteEn() {
        if (footnoteEn == null)
            return "";
        return footnoteEn;
    }

    public void setFootnoteEn(String footnoteEn) {
        if (footnoteEn != null && !footnoteEn.isEmpty()) {
            appendSearch(footnoteEn);
        }
        this.footnoteEn = footnoteEn;
    }

    /**
     * searchText joins the simplified pieces with no separator, in the order the setters ran.
     */
    public void appendSearch(String searchText) {
        if (this.searchText == null) {
            this.searchText = TextUtils.simplifyArabicTextForSearch(searchText);
        } else {
            this.searchText = this.searchText + TextUtils.simplifyArabicTextForSearch(searchText);
        }
    }

    public String getSearchText() {
        return searchText;
    }

    @Override
    public String toString() {
        return getText() + " (" + getCount() + ")";
    }
}
