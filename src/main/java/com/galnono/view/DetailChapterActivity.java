/*
 * Shows one chapter passed in by MainActivity and tracks how far it has been read. While the user
 * scrolls, the scroll offset becomes a percentage that can only raise the chapter's progress.
 * After the first layout, text that fits without scrolling is marked 100, and a one-second timer
 * scrolls back to the stored percentage. onPause writes the progress to BookDatabase, and
 * MainActivity picks it up when it reloads in onResume.
 */
package com.galnono.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnono.R;
import com.galnono.database.BookDatabase;
import com.galnono.model.Chapter;

import java.util.Timer;
import java.util.TimerTask;

public class DetailChapterActivity extends AppCompatActivity {


    TextView tv_content_chapter_detail;
    TextView tv_title;
    Chapter chapter;
    ScrollView scrollView;
    private boolean alreadyScroll = false;
    private Timer timer;
    /**
     * Extra key shared with MainActivity, which puts the selected Chapter under it.
     */
    public static String CHAPTER_DATA_INTENT = "CHAPTER_DATA_INTENT" ;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_chapter);
        tv_content_chapter_detail = findViewById(R.id.tv_content_chapter_detail);
        scrollView = findViewById(R.id.scrollviewdetail);


        chapter = (Chapter) getIntent().getSerializableExtra(CHAPTER_DATA_INTENT);
        // The regex "\n" matches each line break and doubles it, leaving a blank line between
        // paragraphs.
        tv_content_chapter_detail.setText(chapter.getContenu().replaceAll("\n", "\n\n"));

        tv_title = findViewById(R.id.tv_title_detail_chapter);
        tv_title.setText(chapter.getTitle());

        scrollView.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        // The child's bottom minus the viewport height is the largest scroll
                        // offset. With a child ending at 3000px in a 1000px viewport it is 2000,
                        // and a scrollY of 500 gives 25 percent. The cast to int truncates, so
                        // 57.9 is stored as 57.
                        double contentHeight = scrollView.getChildAt(0).getBottom() - scrollView.getHeight();
                        double yPosition = scrollView.getScrollY();
                        double percent = (yPosition / contentHeight * 100);
                        // only ever increase the stored reading progress
                        if (!(chapter.getAvancement() != null && chapter.getAvancement() >= (int) percent))
                            chapter.setAvancement((int) percent);

                    }
                });

        // restore the previous reading position once the layout is ready
        timer = new Timer();
        // Fires on a timer thread one second after creation and scrolls on the UI thread; the timer
        // is cancelled when the screen is destroyed. Scrolling by 40 percent of 2000px of
        // scrollable distance moves 800px.
        timer.schedule(new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        double contentHeight = scrollView.getChildAt(0).getBottom() - scrollView.getHeight();
                        // scrollBy adds to whatever offset the view already has rather than
                        // setting an absolute position.
                        scrollView.scrollBy(0, (int) (chapter.getAvancement() * contentHeight / 100));
                    }
                });
            }
        }, 1000);


        // The listener removes itself on its first call, so this check runs once, after the views
        // have been measured.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                scrollView.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
                int height = tv_content_chapter_detail.getHeight();
                // With a 1000px viewport, 900px of text and 40px of padding on each side add up to
                // 980, so the text is not scrollable.
                boolean scrollable =
                        (scrollView.getHeight()
                                < height + scrollView.getPaddingTop() + scrollView.getPaddingBottom());
                if (!scrollable) {
                    // the whole text fits on screen, so it counts as fully read
                    chapter.setAvancement(100);
                }
            }

        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause stores progress whenever the screen is left, including by going
        // back.
        updateDatabase();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    private void updateDatabase() {
        BookDatabase.getInstance(this).saveChapterAvancement(chapter);
    }

}
