/*
 * Robolectric tests that launch MainActivity, type into its action-bar SearchView, tap list rows
 * and build DetailChapterActivity from the intent that each tap records. The ListView rows are
 * read back to check filtering. Scroll events on the detail screen are checked through the
 * progress values that BookDatabase.instance returns after a pause. That static instance is shared
 * by both activities and the tests, and it is set to null after each test so it does not carry
 * over into the next one.
 */
package com.galnono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnono.database.BookDatabase;
import com.galnono.model.Chapter;
import com.galnono.view.DetailChapterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as a person would: MainActivity launched as the launcher does, its menu, its
 * click listener, the chapter screen started from the intent that the click sends, and the
 * bundled database.
 */
@RunWith(RobolectricTestRunner.class)
public class BookReaderTest {
    /**
     * Kept for the whole test so it can pause and resume MainActivity and read the intents it
     * starts.
     */
    private ActivityController<MainActivity> main;
    private ListView list;

    @Before
    public void launch() {
        // setup() runs create, start, resume and visible. The following idle() then runs any work
        // posted to the main looper, so the rows exist before a test reads them.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        list = main.get().findViewById(R.id.main_list_view);
        idle();
    }

    @After
    public void forgetDatabase() {
        BookDatabase.instance = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads only the row views the ListView has laid out, so it assumes every matching chapter
     * fits on screen. It idles first so that a just-typed query has already changed the rows.
     */
    private List<String> shown(int viewId) {
        idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    /** The search action of the real action bar, expanded as a tap on it does. */
    private MenuItem searchItem() {
        Toolbar bar = main.get().findViewById(android.support.v7.appcompat.R.id.action_bar);
        MenuItem item = bar.getMenu().findItem(R.id.action_search);
        // Expanding the item as a tap would makes its SearchView active, so setQuery reaches the
        // app's listener.
        item.expandActionView();
        return item;
    }

    private SearchView search() {
        return (SearchView) searchItem().getActionView();
    }

    private ActivityController<DetailChapterActivity> open(int position) {
        // The position doubles as the row id. The shadow records the intent instead of launching
        // anything, and building the detail screen from that intent hands it the same extras.
        list.performItemClick(list.getChildAt(position), position, position);
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<DetailChapterActivity> detail =
                Robolectric.buildActivity(DetailChapterActivity.class, started).setup();
        idle();
        return detail;
    }

    private static int savedProgress(int row) {
        Cursor c = BookDatabase.instance.getChapter();
        // A new cursor sits before the first row, so move(row) lands on row index row. Column 4 is
        // read as the value the tests compare with percentages.
        c.move(row);
        int progress = c.getInt(4);
        c.close();
        return progress;
    }

    private static void scrollTo(ScrollView scrollView, int y) {
        scrollView.scrollTo(0, y);
        // scrollTo alone does not notify OnScrollChangedListeners here. Calling this hidden
        // dispatch method makes the app's listener run as a real scroll would.
        ReflectionHelpers.callInstanceMethod(scrollView.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    private static int scrollableDistance(ScrollView scrollView) {
        // Content bottom minus viewport height, for example 1200 - 800 = 400 pixels of possible
        // scroll.
        return scrollView.getChildAt(0).getBottom() - scrollView.getHeight();
    }

    @Test
    public void launchListsEveryChapterInDatabaseOrder() {
        assertEquals(List.of("1", "2", "3", "4", "5"), shown(R.id.tv_chapterNumber));
        assertEquals(List.of("The Departure", "A Letter", "The Harbour Market", "Night at Sea", "Arrival"),
                shown(R.id.tv_libelle_titre));
    }

    @Test
    public void searchMatchesTitleOrTextIgnoringCase() {
        search().setQuery("HARBOUR", false);
        // chapter 2 has "harbour" in its text only, chapter 3 in its title
        assertEquals(List.of("2", "3"), shown(R.id.tv_chapterNumber));
    }

    @Test
    public void eachQueryFiltersTheFullListAndEmptyShowsAll() {
        SearchView searchView = search();
        searchView.setQuery("harbour", false);
        // The result is only chapter 4, not an empty list, which shows that each query filters the
        // full list rather than the previous result.
        searchView.setQuery("storm", false);
        assertEquals(List.of("4"), shown(R.id.tv_chapterNumber));
        searchView.setQuery("", false);
        assertEquals(5, shown(R.id.tv_chapterNumber).size());
    }

    @Test
    public void submittingCollapsesTheSearch() {
        MenuItem item = searchItem();
        ((SearchView) item.getActionView()).setQuery("sea", true);
        assertFalse(item.isActionViewExpanded());
    }

    @Test
    public void tapOnFilteredRowOpensThatChapter() {
        search().setQuery("harbour", false);
        // After the filter, the rows are chapters 2 and 3, so position 1 opens chapter 3.
        DetailChapterActivity detail = open(1).get();
        assertEquals("The Harbour Market",
                ((TextView) detail.findViewById(R.id.tv_title_detail_chapter)).getText().toString());
        assertEquals("Fishermen sold their catch at dawn.\n\nMerchants argued over the price of salt.\n\n"
                        + "A boy carried baskets of lemons up the steps.",
                ((TextView) detail.findViewById(R.id.tv_content_chapter_detail)).getText().toString());
    }

    @Test
    public void scrollingRaisesProgressWhichIsSavedOnPause() {
        ActivityController<DetailChapterActivity> detail = open(0);
        ScrollView scrollView = detail.get().findViewById(R.id.scrollviewdetail);
        int distance = scrollableDistance(scrollView);
        assertTrue(distance > 0);
        scrollTo(scrollView, distance / 2);
        // The scroll goes back to 0 before the pause, yet 50 is saved, so the stored progress is
        // the highest point reached. Row 1 was never opened and stays at 0.
        scrollTo(scrollView, 0);
        detail.pause();
        assertEquals(50, savedProgress(0));
        assertEquals(0, savedProgress(1));
    }

    @Test
    public void textThatFitsCountsAsRead() {
        open(4).pause();
        assertEquals(100, savedProgress(4));
    }

    @Test
    public void listReloadsOnReturnAndReopeningScrollsBackToSavedProgress() throws InterruptedException {
        // Stores 40 for chapter 1 directly; the pause and resume make the list pick it up.
        BookDatabase.instance.saveChapterAvancement(new Chapter(1, "The Departure", "", 40));
        main.pause().resume();
        idle();
        ScrollView scrollView = open(0).get().findViewById(R.id.scrollviewdetail);
        assertEquals(0, scrollView.getScrollY());
        Thread.sleep(1500);
        // the timer hands the scroll to the UI thread, so it waits for the main looper
        assertEquals(0, scrollView.getScrollY());
        idle();
        // With 400 pixels of scrollable distance, this expects 40 * 400 / 100 = 160.
        assertEquals(40 * scrollableDistance(scrollView) / 100, scrollView.getScrollY());
    }
}
