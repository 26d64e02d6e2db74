/*
 * Lists every chapter loaded from BookDatabase and filters that list as the user types in the
 * search action. updateviews reads all rows from the database cursor into chaptersList and copies
 * them into chaptersList_filtred. chaptersList_filtred is the same list object the ChapterAdapter
 * displays, so each change to it is followed by notifyDataSetChanged. updateviews runs in onCreate
 * and again in onResume, so progress saved by DetailChapterActivity shows up on return. Tapping a
 * row opens DetailChapterActivity with that chapter as a Serializable extra.
 */
package com.galnono;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnono.R;
import com.galnono.adapter.ChapterAdapter;
import com.galnono.database.BookDatabase;
import com.galnono.model.Chapter;
import com.galnono.view.DetailChapterActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    BookDatabase db;
    ListView main_list_view;
    ChapterAdapter adapter;
    /**
     * Full set of chapters from the last database read; the search always filters from this list.
     */
    List<Chapter> chaptersList = new ArrayList<>();
    /**
     * Backing list handed to the adapter in onCreate; it is cleared and refilled in place rather
     * than replaced, so the adapter keeps seeing it.
     */
    List<Chapter> chaptersList_filtred = new ArrayList<>();
    /**
     * Stays open between reloads and is closed before the next query or in onDestroy.
     */
    private Cursor chapters;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        main_list_view = findViewById(R.id.main_list_view);
        adapter = new ChapterAdapter(this, chaptersList_filtred);
        main_list_view.setAdapter(adapter);
        updateviews();
        initOnClick();
    }

    private void initOnClick() {
        main_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent myIntent = new Intent(MainActivity.this, DetailChapterActivity.class);
                // the list shows the filtered chapters, so positions refer to that list
                myIntent.putExtra(DetailChapterActivity.CHAPTER_DATA_INTENT, chaptersList_filtred.get(position));
                startActivity(myIntent);
            }
        });
    }

    public void updateviews() {
        db = BookDatabase.getInstance(this);
        chaptersList.clear();
        chaptersList_filtred.clear();
        // The cursor from the previous load is closed before being replaced; it is null only on
        // the first call.
        if (chapters != null)
            chapters.close();
        chapters = db.getChapter();
        chapters.moveToFirst();
        while (!chapters.isAfterLast()) {
            // Column positions follow the select order in BookDatabase.getChapter: 0 is _index, 1
            // is _category (used as the title), 2 is _text, 4 is _avancement; column 3 is not
            // read.
            chaptersList.add(new Chapter(chapters.getInt(0), chapters.getString(1), chapters.getString(2), chapters.getInt(4)));
            chapters.moveToNext();
        }
        chaptersList_filtred.addAll(chaptersList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateviews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        chapters.close();
        db.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only collapses the search field; the list was already filtered in
                // onQueryTextChange while typing.
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                }
                myActionMenuItem.collapseActionView();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Starts from the whole list and removes non-matches, so deleting characters
                // widens the result again. Matching is case-insensitive on title or content: for
                // "Rain", a chapter titled "Rainy" stays, and an empty query keeps every chapter
                // because any string contains "".
                chaptersList_filtred.clear();
                chaptersList_filtred.addAll(chaptersList);
                String queryCaseLower = newText.toLowerCase();
                for (Chapter chapter : chaptersList) {
                    if (!(chapter.getTitle().toLowerCase().contains(queryCaseLower) || chapter.getContenuLowerCase().contains(queryCaseLower))) {
                        chaptersList_filtred.remove(chapter);
                    }
                }
                adapter.notifyDataSetChanged();
                return false;
            }

        });
        return true;
    }

}
