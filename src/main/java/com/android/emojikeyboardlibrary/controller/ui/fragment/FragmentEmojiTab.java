/*
 * Shows one page of emojis in a grid. The tab index and recents flag travel in the arguments
 * bundle. onViewCreated reads them, picks either the recent-emoji list or a fixed category array,
 * and binds an EmojiAdapter to the GridView. A tap sends the emoji to the registered listener,
 * records it in RecentEmojis, and sets a static flag shared by every instance. The recents page
 * checks that flag in onResume, then rebuilds its adapter and clears the flag. onCreateView
 * fetches the RecentEmojis instance, and onViewCreated reads recents from it, so that order
 * matters.
 */
package com.android.emojikeyboardlibrary.controller.ui.fragment;

import static com.android.emojikeyboardlibrary.controller.ui.adapter.EmojiTabAdapter.TAB_FLAG_INDEX;
import static com.android.emojikeyboardlibrary.controller.ui.adapter.EmojiTabAdapter.TAB_FOOD_INDEX;
import static com.android.emojikeyboardlibrary.controller.ui.adapter.EmojiTabAdapter.TAB_NATURE_INDEX;
import static com.android.emojikeyboardlibrary.controller.ui.adapter.EmojiTabAdapter.TAB_OBJECTS_INDEX;
import static com.android.emojikeyboardlibrary.controller.ui.adapter.EmojiTabAdapter.TAB_SMILEY_INDEX;
import static com.android.emojikeyboardlibrary.controller.ui.adapter.EmojiTabAdapter.TAB_SPORTS_INDEX;
import static com.android.emojikeyboardlibrary.controller.ui.adapter.EmojiTabAdapter.TAB_SYMBOLS_INDEX;
import static com.android.emojikeyboardlibrary.controller.ui.adapter.EmojiTabAdapter.TAB_TRAVEL_INDEX;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.emojikeyboardlibrary.R;
import com.android.emojikeyboardlibrary.controller.ui.adapter.EmojiAdapter;
import com.android.emojikeyboardlibrary.controller.ui.listener.OnEmojiClickListener;
import com.android.emojikeyboardlibrary.model.AnimalsAndNature;
import com.android.emojikeyboardlibrary.model.Flags;
import com.android.emojikeyboardlibrary.model.FoodAndDrink;
import com.android.emojikeyboardlibrary.model.Objects;
import com.android.emojikeyboardlibrary.model.Smileys;
import com.android.emojikeyboardlibrary.model.SportsAndMusic;
import com.android.emojikeyboardlibrary.model.Symbols;
import com.android.emojikeyboardlibrary.model.TravelAndTransport;
import com.android.emojikeyboardlibrary.util.RecentEmojis;

public class FragmentEmojiTab extends Fragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "FragmentEmojiTab";
    /**
     * Set from outside through addEmojiconClickListener, not from arguments. While it is null,
     * taps do nothing at all, and the emoji is not recorded as recent either.
     */
    private OnEmojiClickListener mOnEmojiconClickedListener;
    /**
     * Inflated once per instance. Later onCreateView calls return this same view.
     */
    private View mRootView;
    private GridView mGridView;
    private EmojiAdapter mAdapter;
    private String[] mData;
    private boolean mIsRecents = false;
    /**
     * Fetched lazily in onCreateView and cleared in onDestroy.
     */
    private RecentEmojis mRecentEmojis;
    /**
     * Only the two-argument constructor sets this, and it is used only in log lines. A fragment
     * re-created through the no-argument constructor keeps 0 here, while its arguments still hold
     * the real index.
     */
    private int mIndex;

    /**
     * Static, so a tap on any tab marks the recents list as stale. Only the recents page resets
     * it.
     */
    private static boolean mEmojiAdded =false;

    private static final String IS_RECENTS = "is_recents_tab";
    private static final String EMOJI_TAB_KEY = "emoji";

    /**
     * Used when the fragment framework re-creates the fragment. All state then comes from the
     * saved arguments bundle.
     */
    public FragmentEmojiTab(){

    }
    public FragmentEmojiTab(int index, boolean isRecents) {
        Bundle b = new Bundle();
        b.putInt(EMOJI_TAB_KEY, index);
        b.putBoolean(IS_RECENTS,isRecents);
        mIndex = index;
        setArguments(b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null)
            mRootView = inflater.inflate(R.layout.frag_emoji, container, false);
        if (mRecentEmojis == null){
            mRecentEmojis = RecentEmojis.getInstance(getContext());
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: a tap on the Smileys page sets the flag. The next onResume of the recents page
        // reloads the list into a new adapter and clears the flag. Other pages ignore it.
        if(mIsRecents){
            if(mEmojiAdded) {
                mEmojiAdded = false;
                // mGridView already exists here, because onViewCreated runs before onResume.
                mData = getRecents();
                mAdapter = new EmojiAdapter(getContext(), mData);
                mGridView.setAdapter(mAdapter);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle extras = getArguments();
        // With no arguments the page falls back to Smileys as a plain category, not as recents.
        if (extras == null) {
            mData = Smileys.DATA;
            mIsRecents = false;
        } else {
            // getBoolean gives false if the key is missing, so such a page is treated as a
            // category.
            mIsRecents =extras.getBoolean(IS_RECENTS);
            if(mIsRecents){
                mData = getRecents();
            }else {
                // A missing key reads as 0. getDatafromIndex sends 0 to its default case, which is
                // Smileys.
                int emojiIndex = extras.getInt(EMOJI_TAB_KEY);
                mData = getDatafromIndex(emojiIndex);
                Log.d(TAG, " onViewCreated index " + emojiIndex +"data Length :" + mData.length);
            }
        }

        mGridView = (GridView) view.findViewById(R.id.emoji_grid);
        mAdapter = new EmojiAdapter(getContext(), mData);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
    }

    private String[] getRecents(){
        // A missing store, a null list or an empty list all give an empty array, so the grid shows
        // no cells.
        if (mRecentEmojis == null || mRecentEmojis.getRecentEmojis() == null || mRecentEmojis.getRecentEmojis().isEmpty()){
            return new String[0];
        }
        // Copies the list into a new array sized to fit, so later changes to the list do not reach
        // this adapter until it is rebuilt.
        return mRecentEmojis.getRecentEmojis().toArray(new String[mRecentEmojis.getRecentEmojis().size()]);
    }

    /**
     * Index 0 (recents) and any index outside 1 to 8 fall through to the default case and get
     * Smileys.
     */
    private String[] getDatafromIndex(int index){
        switch (index){
            case TAB_SMILEY_INDEX:
                return Smileys.DATA;
            case TAB_NATURE_INDEX:
                return AnimalsAndNature.DATA;
            case TAB_FOOD_INDEX:
                return FoodAndDrink.DATA;
            case TAB_SPORTS_INDEX:
                return SportsAndMusic.DATA;
            case TAB_TRAVEL_INDEX:
                return TravelAndTransport.DATA;
            case TAB_OBJECTS_INDEX:
                return Objects.DATA;
            case TAB_SYMBOLS_INDEX:
                return Symbols.DATA;
            case TAB_FLAG_INDEX:
                return Flags.DATA;
            default:
                return Smileys.DATA;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (mOnEmojiconClickedListener != null) {
            String emoji = (String) adapterView.getItemAtPosition(i);
            mOnEmojiconClickedListener.onEmojiClicked(emoji);
            mRecentEmojis.addRecentEmoji(emoji);
            notifyEmojiAdded();
        }
    }

    /**
     * Public, so other code can also mark the recents page as stale.
     */
    public void notifyEmojiAdded(){
        mEmojiAdded = true;
    }

    public void addEmojiconClickListener(OnEmojiClickListener listener) {
        mOnEmojiconClickedListener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, " onDestroyView mIndex " + mIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, taps are ignored. New instances get a listener again from createFragment or
        // the EmojiTabAdapter constructor.
        mOnEmojiconClickedListener = null;
        mRecentEmojis = null;
        if(mGridView != null){
            mGridView.setOnItemClickListener(null);
            mGridView = null;
        }
        Log.d(TAG, " onDestroy mIndex " + mIndex);
    }
}
