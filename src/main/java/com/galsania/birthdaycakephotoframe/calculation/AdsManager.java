/*
 * The list tab fragment that shows every saved entry from BirthdayDatabase with its photo, date,
 * current age and days to the next birthday. A tap opens SelectedMDetailsActivity with the entry's
 * id. The static field shown holds the instance whose view exists, so other screens can call
 * addEntry, onRecordChanged or onPhotoChanged to update the visible list. When no list is on
 * screen, those calls do nothing. The entries list is shared by the adapter and the click handler,
 * so a position means the same row in both.
 */
package com.galsania.birthdaycakephotoframe.calculation;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsania.birthdaycakephotoframe.R;
import com.galsania.birthdaycakephotoframe.age.ui.SelectedMDetailsActivity;
import com.galsania.birthdaycakephotoframe.core.database.BirthdayDatabase;
import com.galsania.birthdaycakephotoframe.core.model.BirthdayEntry;
import com.galsania.birthdaycakephotoframe.core.util.AgeCalculator;
import com.galsania.birthdaycakephotoframe.core.util.MonthName;
import com.galsania.birthdaycakephotoframe.core.util.TodayDate;

import java.util.ArrayList;
import java.util.List;

/**
 * The List tab: every saved entry with its photo, date, age and the days to its next birthday. A
 * tap opens SelectedMDetailsActivity with the entry's id. The static calls reach the list that is
 * on screen, so the other screens can refresh it after a save, an edit, a delete or a photo change.
 */
public class AdsManager extends Fragment {
    /**
     * Set in onCreateView and cleared in onDestroyView. It is null whenever no list view exists.
     */
    private static AdsManager shown;
    private final List<BirthdayEntry> entries = new ArrayList<>();
    private EntryAdapter adapter;
    private TextView emptyText;

    /**
     * Appends without reading the database again. New rows get the largest _id, so the end of the
     * list matches the _id order of a full reload.
     */
    public static void addEntry(BirthdayEntry entry) {
        // The adapter is null until onCreateView has run.
        if (shown != null && shown.adapter != null) {
            shown.entries.add(entry);
            shown.refresh();
        }
    }

    /**
     * Reloads everything, which covers edits and deletes in any position.
     */
    public static void onRecordChanged() {
        if (shown != null && shown.adapter != null) {
            shown.loadEntries();
        }
    }

    /**
     * The photo is read from the database, so a full reload is what refreshes it.
     */
    public static void onPhotoChanged() {
        onRecordChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ListView listView = view.findViewById(R.id.lvEntries);
        emptyText = view.findViewById(R.id.tvEmpty);
        adapter = new EntryAdapter();
        listView.setAdapter(adapter);
        // position indexes entries, the same list that backs the adapter.
        listView.setOnItemClickListener((parent, row, position, id) -> {
            Intent intent = new Intent(getActivity(), SelectedMDetailsActivity.class);
            intent.putExtra("itemId", entries.get(position).getId());
            startActivity(intent);
        });
        // Registered before the first load, so updates from other screens reach this instance from
        // now on.
        shown = this;
        loadEntries();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the field only if it still points here, so a newer instance that has registered
        // is not dropped.
        if (shown == this) {
            shown = null;
        }
    }

    /**
     * Rebuilds entries from every row in _id order, reading columns by position. Column 6 (mobile)
     * is skipped.
     */
    private void loadEntries() {
        entries.clear();
        BirthdayDatabase database = new BirthdayDatabase(getContext());
        database.open();
        Cursor cursor = database.getAllEntries();
        while (cursor.moveToNext()) {
            BirthdayEntry entry = new BirthdayEntry();
            entry.setId(cursor.getInt(0));
            entry.setName(cursor.getString(1));
            entry.setDay(cursor.getInt(2));
            entry.setMonth(cursor.getInt(3));
            entry.setYear(cursor.getInt(4));
            entry.setCategory(cursor.getString(5));
            entry.setPhoto(cursor.getBlob(7));
            entries.add(entry);
        }
        cursor.close();
        database.close();
        refresh();
    }

    /**
     * notifyDataSetChanged is needed because entries is changed directly, not through the adapter.
     * The empty text shows only when there are no entries.
     */
    private void refresh() {
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class EntryAdapter extends ArrayAdapter<BirthdayEntry> {
        EntryAdapter() {
            // The adapter is backed by entries itself, so changes to that list appear after
            // refresh.
            super(requireContext(), R.layout.list_row_entry, entries);
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            if (row == null) {
                // Inflates a row only when no recycled row is offered.
                row = LayoutInflater.from(getContext()).inflate(R.layout.list_row_entry, parent, false);
            }
            BirthdayEntry entry = entries.get(position);
            ImageView photo = row.findViewById(R.id.imgRow_photo);
            if (entry.getPhoto() != null) {
                // Decodes the stored bytes again each time the row is drawn.
                photo.setImageBitmap(BitmapFactory.decodeByteArray(entry.getPhoto(), 0, entry.getPhoto().length));
            } else {
                photo.setImageResource(R.drawable.mnoimg);
            }
            TodayDate today = new TodayDate();
            // Today first, then the birth date. For example, today 2024-03-10 and born 2000-03-15
            // gives 23 years, 11 months, 24 days, and 5 days to the next birthday.
            AgeCalculator age = new AgeCalculator(today.getYear(), today.getMonth(), today.getDay(),
                    entry.getYear(), entry.getMonth(), entry.getDay());
            ((TextView) row.findViewById(R.id.tvRow_name)).setText(entry.getName());
            ((TextView) row.findViewById(R.id.tvRow_date)).setText(entry.getCategory() + ": " + entry.getDay() + " "
                    + new MonthName(String.valueOf(entry.getMonth())).getMonthName() + " " + entry.getYear());
            ((TextView) row.findViewById(R.id.tvRow_age)).setText(age.getYears() + " years, " + age.getMonths()
                    + " months, " + age.getDays() + " days");
            ((TextView) row.findViewById(R.id.tvRow_next)).setText(age.getDaysToNextBirthday() == 0 ? "Today!"
                    : age.getDaysToNextBirthday() + "\ndays left");
            return row;
        }
    }
}
