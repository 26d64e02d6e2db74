/*
 * Adapts a list of Chapter objects to a ListView, showing each chapter's title, its index and its
 * reading progress as a circular indicator out of 100. It keeps the list reference it is given, so
 * the owner mutates that list and calls notifyDataSetChanged instead of creating a new adapter.
 */
package com.galnono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.galnono.R;
import com.galnono.model.Chapter;

import java.util.List;

public class ChapterAdapter extends BaseAdapter {
    private Context mContext;
    private List<Chapter> mDataSource;
    private LayoutInflater mInflater;


    public ChapterAdapter(Context mContext, List<Chapter> mDataSource) {
        this.mContext = mContext;
        this.mDataSource = mDataSource;

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return mDataSource != null ? mDataSource.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDataSource;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Chapter item = mDataSource.get(position);

        // A row is inflated only when the ListView has no recycled view to reuse; the lookups
        // below run in both cases so every row is refilled.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_chapter, null);
        }
        TextView tv_libelle_titre = convertView.findViewById(R.id.tv_libelle_titre);
        CircularProgressIndicator circular_progress = convertView.findViewById(R.id.circular_progress);
        TextView tv_chapterNumber = convertView.findViewById(R.id.tv_chapterNumber);

        tv_libelle_titre.setText(item.getTitle());
        // Concatenating with "" turns the index into text; passing an int straight to setText
        // would make it look up a string resource id.
        tv_chapterNumber.setText("" + item.getIndex());

        // Progress is a whole percentage with 100.0 as the maximum, so a value of 57 fills 57
        // percent of the circle.
        circular_progress.setProgress(item.getAvancement().intValue(), 100.0);

        return convertView;
    }
}
