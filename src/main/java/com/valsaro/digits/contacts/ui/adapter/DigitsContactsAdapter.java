/*
 * Shows contacts in a RecyclerView with alphabetical fast-scroll sections, long-press
 * multi-selection and swipe-to-delete with a timed undo window. A delete tap marks the contact in
 * itemsPendingRemoval, redraws its row and posts a DeleteRunnable on the handler after
 * PENDING_REMOVAL_TIMEOUT. Undo removes the mark and cancels that runnable. When the runnable
 * fires, it either clears the favorite flag or deletes the contact on an io thread, then updates
 * the list and tells the listener on the main thread. getSections rebuilds mSectionPositions, so
 * getPositionForSection returns 0 until getSections has run on a non-empty list.
 */
package com.valsaro.digits.contacts.ui.adapter;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valsaro.digits.R;
import com.valsaro.digits.contacts.data.source.remote.ContactsRemoteDataSource;
import com.valsaro.digits.contacts.domain.model.Contact;
import com.valsaro.digits.contacts.ui.fragments.DigitsContactsListFragments;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter class to set contact list
 */
public class DigitsContactsAdapter extends RecyclerView.Adapter<ContactsViewHolder>
        implements SectionIndexer,
        View.OnLongClickListener {
    /**
     * Handed to every bound holder, so undo, swipe and delete events from a row come back into
     * this adapter's pending-removal state.
     */
    private ContactsHolderListener undoCallback;
    /**
     * Milliseconds between a delete tap and the real delete; undo can cancel the delete only
     * within this window.
     */
    private static final int PENDING_REMOVAL_TIMEOUT = 3000;
    /**
     * ContentResolver selection matching a contact row by _id; removeFromFavorites binds the
     * contact id to the placeholder.
     */
    final String UPDATE_SELECTION = "_id =?";
    public List<Contact> contactsList = new ArrayList<>();
    public boolean longClickEnabled = false;
    private View layout_selectall;
    /**
     * Contacts picked in multi-select mode, kept in step with each Contact's selected flag by
     * selectOrDeselect and selectAll.
     */
    public List<Contact> selectedList = new ArrayList<>();
    /**
     * Becomes true when selectedList has as many entries as contactsList, and switches select_img
     * between its active and inactive icons.
     */
    public boolean isSelectAll = false;
    /**
     * Maps each contact to its posted DeleteRunnable so undo can take it off the handler before it
     * runs.
     */
    public HashMap<Contact, Runnable> pendingRunnables = new HashMap<>();
    /**
     * A Handler built with no Looper argument uses the constructing thread's looper, so delete
     * runnables are posted to and start on that thread.
     */
    public Handler handler = new Handler();
    /**
     * Contacts currently in the undo state; holders receive this same list on every bind.
     */
    public List<Contact> itemsPendingRemoval = new ArrayList<>();
    private ContactsAdapterListener listener;
    private Context mContext;
    /**
     * When true, getSections returns the short alphabet from resources instead of the 27 full
     * section labels.
     */
    public boolean isKeyboardOpen = false;
    private ImageView select_img;
    /**
     * Tab currently shown; it blocks long-press on the cloud tab and, captured at delete time,
     * chooses between unfavoriting and deleting.
     */
    private int mSelectedContactView = DigitsContactsListFragments.DEFAULT_SELECTED;
    private String searchKey;
    private List<String> mSectionsShort;
    private List<Integer> mSectionPositions;
    /**
     * Display name passed to holders as the clicked contact; deleteClicked resets it to an empty
     * string.
     */
    private String selectedPos = "";

    /**
     * Created on the first delete run, so it stays null until a DeleteRunnable fires.
     */
    private CompositeDisposable mCompositeDisposable;

    @SuppressLint("NotifyDataSetChanged")
    public DigitsContactsAdapter(Context context, ContactsAdapterListener listener,
                                 View layout_selectall, ImageView select_img) {
        this.listener = listener;
        this.layout_selectall = layout_selectall;
        this.mContext = context;
        this.select_img = select_img;
        undoCallback = new ContactsHolderListener() {
            @Override
            public void onUndoClicked(Contact contact, int pos) {
                // If the runnable has already run, removeCallbacks does nothing and only the
                // pending mark is cleared.
                Runnable pendingRunnable = pendingRunnables.get(contact);
                pendingRunnables.remove(contact);
                if (pendingRunnable != null) {
                    handler.removeCallbacks(pendingRunnable);
                }
                itemsPendingRemoval.remove(contact);
                notifyItemChanged(pos);
            }

            @Override
            public void onItemSwiped(Contact contact, boolean isSwiped) {
                listener.onItemSwiped(contact, isSwiped);
            }

            @Override
            public void deleteClicked(Contact contact, int pos) {
                updateContactClick("");
                pendingRemoval(contact, pos);
            }
        };
    }

    @NonNull
    @Override
    public ContactsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new ContactsViewHolder(layoutInflater.inflate(R.layout.item_contact, parent, false),
                listener, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactsViewHolder holder, int position) {
        // With an empty list there is nothing to bind.
        if (contactsList.size() > 0) {
            holder.setItemsPendingRemoval(itemsPendingRemoval);
            holder.bind(undoCallback,
                    contactsList.get(position),
                    longClickEnabled,
                    searchKey,
                    position,
                    getPreviousAlphabet(position),
                    selectedPos);
            // The tag holds the bound position and is reset on each bind; onLongClick reads it to
            // find the pressed contact.
            holder.itemView.setTag(position);
            holder.itemView.setOnLongClickListener(this);
            // Only the last row shows the bottom divider and the trailing empty view.
            if (contactsList.size() - 1 == position) {
                holder.mBottomDivider.setVisibility(View.VISIBLE);
                holder.contacts_lists_empty_view_bottom.setVisibility(View.VISIBLE);
            } else {
                holder.mBottomDivider.setVisibility(View.GONE);
                holder.contacts_lists_empty_view_bottom.setVisibility(View.GONE);
            }
            // Restores the swipe offset saved in onViewDetachedFromWindow, so a recycled view
            // shows this row's swipe state and not a previous row's.
            holder.swipeLayout.setOffset(contactsList.get(position).getSwipeOffset());
        }

    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ContactsViewHolder holder) {
        // -1 is RecyclerView.NO_POSITION, returned when the holder no longer maps to an item.
        if (holder.getAdapterPosition() != -1 && contactsList.size() > 0) {
            contactsList.get(holder.getAdapterPosition()).setSwipeOffset(holder.swipeLayout.getOffset());
        }
    }

    /**
     * Returns "" at position 0, and null if the previous contact is null or has an empty name.
     * Otherwise it returns that name's first character without changing case, or "#" if the
     * character is not an ASCII letter. For example, "bob" gives "b" and "9Lives" gives "#".
     */
    private String getPreviousAlphabet(int position) {
        if (position == 0) {
            // no previous item
            return "";
        } else {
            String previousName = null;
            if (contactsList.get(position - 1) != null && !TextUtils.isEmpty(contactsList.get(position - 1).getDisplayName())) {
                previousName = String.valueOf(contactsList.get(position - 1).getDisplayName().charAt(0));
            }
            if (previousName != null && !previousName.matches("[a-zA-Z]")) {
                // Show # instead of others which are not starting with [a-zA-Z]
                previousName = "#";
            }
            return previousName;
        }
    }

    @Override
    public int getItemCount() {
        return contactsList.size();
    }

    public List<Contact> getItems() {
        return contactsList;
    }

    /**
     * The list is refilled in place, so references from getItems stay valid; a null argument
     * leaves the list unchanged.
     */
    public synchronized void updateContactList(List<Contact> items) {
        if (items != null) {
            this.contactsList.clear();
            this.contactsList.addAll(items);
            notifyDataSetChanged();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public Object[] getSections() {
        // Example: contacts in order "3D", "alice", "Bob", "Brian" map "#" to 0, "A" to 1 and "B"
        // to 2. C through Z then repeat 2, so mSectionPositions holds 27 entries.
        List<String> sections = new ArrayList<>();
        List<String> mapSection = new ArrayList<>();
        List<Integer> mapPosition = new ArrayList<>();
        sections.addAll(Arrays.asList(
                "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
                "J", "K", "L", "M", "N", "O", "P", "Q", "R",
                "S", "T", "U", "V", "W", "X", "Y", "Z"
        ));

        mSectionPositions = new ArrayList<>();
        mSectionsShort = Utils.Array.toStringArrayList(mContext.getString(R.string.fast_scroll_alphabet_short).split("\n"));

        // An empty list leaves mSectionPositions empty, so every section index maps to position 0.
        if (contactsList.size() > 0) {
            for (int i = 0, size = contactsList.size(); i < size; i++) {
                String startsWith = "#";
                if (!TextUtils.isEmpty(contactsList.get(i).getDisplayName())) {
                    // Only ASCII letters count as sections; an accented or non-Latin first
                    // character, or an empty name, falls into "#".
                    String section = String.valueOf(contactsList.get(i).getDisplayName().charAt(0)).toUpperCase();
                    if (section.matches("[a-zA-Z]+")) {
                        startsWith = section;
                    }
                }

                // Only the first index at which each letter appears in list order is kept.
                if (!mapSection.contains(startsWith)) {
                    mapSection.add(startsWith);
                    mapPosition.add(i);
                }
            }

            for (int i = 0; i < sections.size(); i++) {
                if (mapSection.contains(sections.get(i))) {
                    int index = mapPosition.get(mapSection.indexOf(sections.get(i)));
                    mSectionPositions.add(index);
                } else {
                    // A letter with no contacts points at the previous section's position, or at 0
                    // if no section has a position yet.
                    int index = mSectionPositions.size() > 0 ? mSectionPositions.get(mSectionPositions.size() - 1) : 0;
                    mSectionPositions.add(index);
                }
            }
        }
        if (isKeyboardOpen)
            return mSectionsShort.toArray(new String[0]);
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int i) {
        // An index past the built positions returns 0 instead of throwing.
        return i < mSectionPositions.size() ? mSectionPositions.get(i) : 0;
    }
    /**
     * Returns the raw first character of the name without upper-casing or "#" mapping, and throws
     * if the position is out of range.
     */
    public String getSectionName(int position) {
        Contact contact = getItems().get(position);
        String name = contact.getDisplayName();
        return TextUtils.isEmpty(name) ? "" : "" + name.charAt(0);
    }
    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public boolean onLongClick(View v) {
        // Returns false on the cloud tab, so the long press is not consumed and selection mode
        // never starts there.
        if(mSelectedContactView == DigitsContactsListFragments.CLOUD_SELECTED) return false;
        int pos = (int) v.getTag();
        // Enters multi-select mode: the select-all bar appears and the pressed contact is toggled.
        layout_selectall.setVisibility(View.VISIBLE);
        longClickEnabled = true;
        selectOrDeselect(contactsList.get(pos));
        notifyDataSetChanged();
        return true;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void selectOrDeselect(Contact contact) {
        // Toggle: deselecting always leaves select-all mode. Selecting turns it on once the counts
        // match; with 3 contacts and 2 selected, selecting the third gives 3 == 3.
        if (selectedList.contains(contact)) {
            selectedList.remove(contact);
            contact.setSelected(false);
            if (isSelectAll) {
                isSelectAll = false;
                select_img.setImageResource(R.drawable.magenta_circle_inactive);
                select_img.setColorFilter(ThemeUtils.getColorFromTheme(mContext, R.attr.iconTintColor));
            }
        } else {
            selectedList.add(contact);
            contact.setSelected(true);
            if (contactsList.size() == selectedList.size()) {
                isSelectAll = true;
                select_img.setImageResource(R.drawable.sent_copy);
                select_img.setColorFilter(Color.TRANSPARENT);
            }
        }
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void selectAll(boolean checkStatus) {
        // selectedList is cleared before refilling so repeated calls add no duplicates;
        // isSelectAll and the icon are left as they are.
        if (checkStatus) {
            selectedList.clear();
            for (int i = 0; i < contactsList.size(); i++) {
                Contact contact = contactsList.get(i);
                contact.setSelected(true);
                selectedList.add(contact);
            }
        } else {
            for (int i = 0; i < contactsList.size(); i++) {
                contactsList.get(i).setSelected(false);
            }
            selectedList.clear();
        }
        notifyDataSetChanged();
    }

    public void clearAllSelections() {
        // selectAll(false) always empties selectedList, so this check passes and multi-select mode
        // is closed.
        selectAll(false);
        if (selectedList.isEmpty()) {
            longClickEnabled = false;
            layout_selectall.setVisibility(View.GONE);
        }
    }

    public void updateSelectedContactView(int selectedContactView) {
        mSelectedContactView = selectedContactView;
    }

    public void updateSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void updateContactClick(String displayName) {
        this.selectedPos = displayName;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void pendingRemoval(Contact contact, int pos) {
        // A repeated delete tap on a contact that is already pending returns here, so at most one
        // runnable is posted per contact.
        if (itemsPendingRemoval.contains(contact)) {
            return;
        }
        itemsPendingRemoval.add(contact);
        //this will redraw row in "undo" state
        notifyItemChanged(pos);
        //let's create, store and post a runnable to remove the item
        DeleteRunnable pendingRemovalRunnable = new DeleteRunnable(contact, mSelectedContactView);
        // Stored after posting so onUndoClicked can find and cancel this exact runnable.
        handler.postDelayed(pendingRemovalRunnable, PENDING_REMOVAL_TIMEOUT);
        pendingRunnables.put(contact, pendingRemovalRunnable);
    }

    /**
     * Sets STARRED to 0 on the row whose _id is contactId; the update runs synchronously, and
     * DeleteRunnable calls it on an io thread.
     */
    public void removeFromFavorites(String contactId, Context context) {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.STARRED, 0);
        String selection = UPDATE_SELECTION;
        String[] args = new String[]{contactId};
        context.getContentResolver().update(uri, values, selection, args);
    }

    /**
     * Clears the pending mark. When keepInList is true, only the favorite flag is cleared and the
     * contact keeps its index. This method does not notify the RecyclerView, so the caller must.
     */
    public void remove(Contact contact, boolean keepInList) {
        if (itemsPendingRemoval.contains(contact)) {
            itemsPendingRemoval.remove(contact);
        }
        if (contactsList.contains(contact)) {
            if (!keepInList) {
                contactsList.remove(contact);
            } else {
                int position = contactsList.indexOf(contact);
                // Keep the contact in the list, only unmark it as favorite
                contact.setIsFavorite(0);
                contactsList.set(position, contact);
            }
        }
    }
    public interface ContactsAdapterListener {
        void onContactClicked(Contact contact, int adapterPosition, int position);

        void onContactDeleted(Contact contact, int selectedTab);

        void onMessageContactClicked(Contact contact);

        void onCallContactAudioClicked(Contact contact);

        void onCallContactVideoClicked(Contact contact);

        void onShowContactDetailsClicked(Contact contact);

        void onRemoveContactDetails();

        void onItemSwiped(Contact contact, boolean isCallRequired);
    }

    public interface ContactsHolderListener {
        void onUndoClicked(Contact contact, int position);

        void onItemSwiped(Contact contact, boolean isSwiped);

        void deleteClicked(Contact contact, int position);
    }

    private class DeleteRunnable implements Runnable {
        /**
         * Tab captured when the delete was tapped; mSelectedContactView read later may differ if
         * the tab changed during the undo window.
         */
        int type;
        Contact contatct;

        DeleteRunnable(Contact contact, int type) {
            this.type = type;
            this.contatct = contact;
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void run() {
            // The captured type chooses the kind of delete, while the value emitted to the
            // listener is the tab shown when the callable runs.
            Disposable disposable = Observable.fromCallable(() -> {
                FileLogUtils.d("DigitsContactsListFragm", "DeleteRunnable() ==>> fromCallable! mSelectedContactView: " + mSelectedContactView);
                if (type == DigitsContactsListFragments.FAVORITE_SELECTED) {
                    removeFromFavorites(contatct.getId(), mContext);
                } else {
                    ContactsRemoteDataSource.deleteContact(contatct.getId());
                }
                return mSelectedContactView;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(selectedTab -> {
                        FileLogUtils.d("DigitsContactsListFragm", "DeleteRunnable() ==>> subscribe! selectedTab: " + selectedTab);
                        // The contact is kept only when a favorite was removed from the favorites
                        // tab but another tab is shown now. Example: the user deletes on
                        // favorites, then switches tabs within 3 s; the contact stays listed with
                        // its flag cleared.
                        remove(contatct, type == DigitsContactsListFragments.FAVORITE_SELECTED
                                && mSelectedContactView != DigitsContactsListFragments.FAVORITE_SELECTED);
                        notifyDataSetChanged();
                        if (listener != null)
                            listener.onContactDeleted(contatct, selectedTab);
                    }, throwable -> {
                        // On failure the pending mark is dropped so the row redraws normally; the
                        // contact stays in contactsList and the listener is not called.
                        FileLogUtils.d("DigitsContactsListFragm", "DeleteRunnable() ==>> error: " + throwable);
                        itemsPendingRemoval.remove(contatct);
                        notifyDataSetChanged();
                    });

            // Each subscription is tracked so disposeCompositeDisposable can cancel deletes that
            // are still in flight.
            if (mCompositeDisposable == null) mCompositeDisposable = new CompositeDisposable();
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * Disposes only subscriptions already started; runnables still waiting on the handler are not
     * removed.
     */
    public void disposeCompositeDisposable() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }
}
