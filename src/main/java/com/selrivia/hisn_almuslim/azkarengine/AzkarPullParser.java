package com.selrivia.hisn_almuslim.azkarengine;

import android.content.Context;

import com.selrivia.hisn_almuslim.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A parser for the {@code hisn_almuslim}.xml file.
 */

class AzkarPullParser {
    private static final int RAW_XML_FILE_ID = R.raw.hisn_almuslim;
    // parser XML tag name constants
    private static final String ZKR_TAG = "zkr";
    private static final String CONTENT_TAG = "content";
    private static final String TEXT_TAG = "text";
    private static final String FOOTNOTE_TAG = "footnote";

    /**
     * Parse state lives in fields, so one instance must run only one parse at a time.
     */
    private final Context context;

    private Zkr currentZkr;
    private List<Content> currentZkrContents;
    private Content currentContent;
    private String currentTag;

    public AzkarPullParser(Context context) {
        this.context = context;
    }

    /**
     * Parses the given xml file and creates its representation as {@link Zkr} objects.
     *
     * @return a list of {@link Zkr} objects representing zkr's with its details.
     */
    @SuppressWarnings({"ConstantConditions", "UnusedAssignment"})
    public List<Zkr> parseAzkar() {
        // Any exception ends parsing, and the azkar finished so far are returned; a broken file
        // can give a partial or empty list.
        List<Zkr> azkar = new ArrayList<>();

        try {
            // create pull parser and set its input
            XmlPullParser azkarParser = XmlPullParserFactory.newInstance().newPullParser();
            InputStream azkarInputStream = context.getResources()
                    .openRawResource(RAW_XML_FILE_ID);

            // A null encoding lets the parser take it from the XML declaration.
            azkarParser.setInput(azkarInputStream, null);

            // counter to get zkr's index
            int zkrIndex = 0;
            int eventType = azkarParser.getEventType();

            // parse the XML
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // it's not unusual to invoke the method more than once since some tags might be nested in others
                    initializing(azkarParser.getName());
                    // Set after initializing so the following TEXT events know which child tag
                    // they belong to.
                    currentTag = azkarParser.getName();

                    // The index counts zkr tags from 0 in document order, so it equals the zkr's
                    // position in the returned list.
                    if (azkarParser.getName().equals(ZKR_TAG)) {
                        // set zkr index, this is the id of the zkr according to its position in the document
                        currentZkr.setIndex(zkrIndex++);
                        // Attributes are read by position, so every zkr tag must list id, title
                        // and English title in that order.
                        currentZkr.setId(azkarParser.getAttributeValue(0));
                        currentZkr.setTitle(azkarParser.getAttributeValue(1));
                        currentZkr.setTitleEn(azkarParser.getAttributeValue(2));
                    }

                    if (azkarParser.getName().equals(CONTENT_TAG)) {
                        // Only the first attribute is read, and it must be an integer; anything
                        // else throws and stops the whole parse.
                        if (azkarParser.getAttributeCount() > 0) {
                            // set count of "content" tag
                            currentContent.setCount(Integer.parseInt(azkarParser.getAttributeValue(0)));
                        } else {
                            // set count to 0 when there is no count
                            currentContent.setCount(0);
                        }
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    // Whitespace between tags arrives after currentTag was cleared and is ignored,
                    // as is text before the first content tag.
                    if (currentTag != null && currentContent != null) {
                        if (currentTag.equals(TEXT_TAG)) {
                            // replace all multiple newlines that may appear in the text and trim white spaces
                            String text = azkarParser.getText();
                            // A newline followed by two or more whitespace characters becomes one
                            // space, e.g. "a\n   b" gives "a b", while "a\n b" is kept.
                            text = text.replaceAll("[\\n][\\s]{2,}", " ");
                            text = text.replaceAll("(^[\\s]+|[\\s]+$)", "");
                            currentContent.setText(text);
                        } else if (currentTag.equals(FOOTNOTE_TAG)) {
                            // replace all multiple newlines that may appear in the footnote
                            // also add newline between references and sheroh (shuruh)
                            String footnote = azkarParser.getText();
                            footnote = footnote.replaceAll("[\\n][\\s]{2,}", " ");
                            // Puts a newline before each numbered reference that follows a space,
                            // e.g. "ref 2-abc" becomes "ref\n2-abc".
                            footnote = footnote.replaceAll(" ([0-9]+-[^0-9])", "\n$1");
                            footnote = footnote.replaceAll("(^[\\s]+|[\\s]+$)", "");
                            currentContent.setFootnote(footnote);
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // after encountering an end tag, reset current tag to null
                    currentTag = null;
                    if (azkarParser.getName().equals(CONTENT_TAG)) {
                        // add currentContent to currentZkr contents when reaching end of content
                        currentZkrContents.add(currentContent);
                    } else if (azkarParser.getName().equals(ZKR_TAG)) {
                        // add currentZkr to azkar contents when reaching end of zkr
                        currentZkr.setContents(currentZkrContents);
                        azkar.add(currentZkr);
                    }
                }

                eventType = azkarParser.next();
            }

            azkarInputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return azkar;
    }

    /**
     * New objects start only at zkr and content tags; other tags keep filling the current ones.
     */
    private void initializing(String tagName) {
        if (tagName.equals(ZKR_TAG)) {
            currentZkr = new Zkr();
            currentZkrContents = new ArrayList<>();
        } else if (tagName.equals(CONTENT_TAG)) {
            currentContent = new Content();
        }
    }
}
