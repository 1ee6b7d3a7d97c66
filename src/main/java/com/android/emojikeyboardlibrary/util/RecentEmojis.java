package com.android.emojikeyboardlibrary.util;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * RecentEmojis This class is responsible of the recent used emojis one menu
 */
public class RecentEmojis {

    private static RecentEmojis sInstance; //singleton for the recent emoji used in the app
    private List<String> mRecentEmojis;
    Context mContext;

    public static RecentEmojis getInstance(Context context) {  //the singleton retrieve
        if (sInstance == null) {
            sInstance = new RecentEmojis(context);
        }
        return sInstance;
    }

    /**
     * Saved history is read once here. After that the in-memory list is the working copy, and it
     * is written back on every add.
     */
    private RecentEmojis(Context context) {
        mContext = context;
        mRecentEmojis = getSavedRecentEmojis();
        if (mRecentEmojis == null) {
            mRecentEmojis = new ArrayList<>();
        }
    }

    public void saveRecentEmojis(final List<String> history) {
        PreferenceUtils.getInstance(mContext).saveRecentEmojis(history);
    }

    public List<String> getSavedRecentEmojis() {
        return PreferenceUtils.getInstance(mContext).getRecentEmojis();
    }

    /**
     * Get the list of the recent emoji
     */
    public List<String> getRecentEmojis() {
        return mRecentEmojis;
    }

    /**
     * Add a recent emoji
     */
    public void addRecentEmoji(String emoji) {  //moves the emoji to the front of the list and saves it in the background
        // Removing an existing match first keeps each emoji at most once, with the newest at index
        // 0. For example, [A, B, C] plus C gives [C, A, B].
        final int position = mRecentEmojis.indexOf(emoji);
        if (position != -1) {
            mRecentEmojis.remove(position);
        }
        mRecentEmojis.add(0, emoji);

        // The save runs on the thread pool, off the caller's thread. It writes a copy of the list
        // taken when the emoji is added, and saves run one at a time in order.
        final List<String> snapshot = new ArrayList<>(mRecentEmojis);
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... unused) {
                saveRecentEmojis(snapshot);
                return true;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

    }
}
