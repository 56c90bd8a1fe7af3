/*
 * Runs ActivityMain with the large-screen qualifier, so the list and the content fragment are
 * shown together. One test goes through the whole flow: the first zkr is shown at launch, a list
 * click changes the content, the volume keys turn its pages, and after a recreate the selection is
 * still there. setUp clears the cached azkar and initialises the TestWork helper, and tearDown
 * resets that helper after each test. The page, key and idle helpers come from ContentTest.
 */
package com.selrivia.hisn_almuslim;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/** Job 18: on a large screen ActivityMain shows the list and the content side by side. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class ContentDualPaneTest {
    @Before
    public void setUp() throws Exception {
        MainListsTest.resetAzkarCaches();
        TestWork.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestWork.reset();
    }

    /** The content pane's title (the list's rows have a tv_title too). */
    private static TextView contentTitle(ActivityMain a) {
        return a.getFragmentManager().findFragmentById(R.id.frag_content).getView().findViewById(R.id.tv_title);
    }

    @Test
    public void listAndContentSideBySideKeepTheSelectionAndPageWithVolumeKeys() {
        // setup drives the activity through create, start and resume, and idle lets the posted
        // work build both panes before any assertion.
        ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class).setup();
        ContentTest.idle(200);
        ActivityMain a = c.get();
        TextView title = contentTitle(a);
        ListView list = a.findViewById(R.id.list);
        assertNotNull(list);
        // Before any click the content pane shows zkr 0, from its first page.
        assertEquals("the first zkr at start", ContentTest.zkr(0).getTitleEn(), title.getText().toString());
        assertEquals(0, ContentTest.page(a).getIndex());

        // Row 27 is the morning azkar, MORNING in ContentTest; the position and id passed are both
        // 27.
        list.performItemClick(list.getAdapter().getView(27, null, list), 27, 27);
        ContentTest.idle(200);
        assertEquals(ContentTest.zkr(27).getTitleEn(), title.getText().toString());
        // A new selection opens at page index 0.
        assertEquals(0, ContentTest.page(a).getIndex());

        // Volume down moves one page forward and volume up moves back, as on the single-pane
        // screen.
        ContentTest.key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(1, ContentTest.page(a).getIndex());
        ContentTest.key(a, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(0, ContentTest.page(a).getIndex());

        // recreate destroys the activity and builds a new one, as a rotation does, so the activity
        // must be fetched again afterwards.
        c.recreate();
        ContentTest.idle(200);
        a = c.get();
        assertEquals("the selection survives rotation", ContentTest.zkr(27).getTitleEn(),
                contentTitle(a).getText().toString());
        // Nine pager items show that the content pane is still loaded with the morning azkar after
        // the rebuild.
        assertEquals(9, ContentTest.pager(a).getAdapter().getCount());
    }
}
