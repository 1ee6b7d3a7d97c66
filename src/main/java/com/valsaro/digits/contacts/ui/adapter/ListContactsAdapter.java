/*
 * Feeds a RecyclerView with contact rows in one of two layouts, chosen once per adapter from the
 * ContactSearch.Type given to the constructor: DIALER uses a compact row, and every other type
 * uses a name-and-number row with an alphabet index header. setContacts replaces the whole list
 * and stores the search key used to highlight matches. It also tells the listener whether the
 * dialer should be enabled, then redraws every row. Before a name-and-number row is bound,
 * onBindViewHolder scans upward for the initial of the nearest named row and stores it in the
 * shared firstChar field, which the holder compares against to decide whether to show the header.
 * Row clicks go to the listener with the contact at the holder's current adapter position, and
 * avatars load through Glide, with a letter tile for named contacts that have no photo.
 */
package com.valsaro.digits.contacts.ui.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valsaro.digits.R;
import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.contacts.search.ContactListListener;
import com.valsaro.digits.util.ColorUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.LetterTileProvider;
import com.valsaro.digits.util.NumberUtils;
import com.valsaro.digits.util.TextHighlighter;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final HashMap<Character, String> map;
    private static final String TAG = ListContactsAdapter.class.getSimpleName();

    static {
        map = new HashMap<>(8);
        map.put('2', "abcABC");
        map.put('3', "defDEF");
        map.put('4', "ghiGHI");
        map.put('5', "jklJKL");
        map.put('6', "mnoMNO");
        map.put('7', "pqrsPQRS");
        map.put('8', "tuvTUV");
        map.put('9', "wxyzWXYZ");
    }

    /**
     * May be null; each call through it is guarded, so setContacts and row clicks still work
     * without one, just with no dialer toggling or click callbacks.
     */
    ContactListListener listener;
    /**
     * Fixed at construction; it picks the holder class in onCreateViewHolder and the matching cast
     * in onBindViewHolder, so the two switches must stay in step.
     */
    private ContactSearch.Type type;
    private List<Contact> contacts = new ArrayList<>();
    /**
     * Search text from the last setContacts call, handed to the highlighters so matching parts of
     * names and numbers are marked; it may be null.
     */
    private String key;
    private List<String> letters = new ArrayList<>();
    /**
     * Initial of the nearest named row above the row being bound by VHNameNumber. A row shows its
     * index header only when its own initial differs from this value.
     */
    private char firstChar;

    public ListContactsAdapter(ContactSearch.Type type) {
        this.type = type;
    }

    public void setListner(ContactListListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the entries into the adapter's own list, so later additions or removals in the
     * caller's list do not reach the adapter. A null or empty argument leaves the adapter empty
     * and asks the listener to enable the dialer, and a non-empty one asks it to disable it.
     * notifyDataSetChanged rebinds every visible row, which also recomputes each index header.
     */
    public void setContacts(String key, List<Contact> contacts) {
        this.key = key;
        this.contacts.clear();
        if (contacts != null && !contacts.isEmpty()) {
            this.contacts.addAll(contacts);
            if (listener != null) {
                listener.enableDialer(false);
            }
        } else {
            if (listener != null) {
                listener.enableDialer(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so changing it without a notify call leaves the
     * RecyclerView out of step with the data.
     */
    public List<Contact> getContacts() {
        return contacts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts follow from the adapter-wide type, so viewType is not consulted.
        switch (type) {
            case DIALER:
                return new VHDialer(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_contact_dialer, parent, false));
            default:
                return new VHNameNumber(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_contact_type1, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (type) {
            case DIALER:
                ((VHDialer) holder).bind(contacts.get(position));
                break;
            default:
                // Recomputed on every bind because RecyclerView binds rows out of order when
                // scrolling, so the value left by the previous bind may belong to a row far away.
                // The loop walks up from the row above until a non-empty name gives an initial,
                // skipping rows that yield 0. Example: names Bob, empty and Bill at positions 0 to
                // 2; binding position 2 skips position 1, takes 'B' from position 0, and Bill
                // hides its header. For the first row firstChar stays 0.
                firstChar = 0;
                for (int i = position - 1; i >= 0 && firstChar == 0; i--) {
                    firstChar = initialOf(contacts.get(i));
                }
                ((VHNameNumber) holder).bind(contacts.get(position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return contacts != null ? contacts.size() : 0;
    }

    private void possibleStrings(int L, char set[], String prefix) {
        if (prefix.length() == L) {
            letters.add(prefix);
        } else {
            for (int i = 0; i < set.length; i++)
                possibleStrings(L, set, prefix + set[i]);
        }
    }

    /**
     * Clearing first cancels any pending Glide load for the contact this recycled view showed
     * before. A letter tile is drawn only when there is no photo path and the name is non-empty
     * and not a phone number. Otherwise the photo URI is loaded, or the default avatar when the
     * path is empty. Both branches crop to a circle and show the default avatar while loading.
     */
    private void renderAvatar(ImageView imgView, String imagePath, String name) {
        clear(imgView);
        if (TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(name) && !Utils.isPhoneNumber(name)) {
            Glide.with(imgView.getContext())
                    .asBitmap()
                    .load(LetterTileProvider.getInstance(imgView.getContext()).getCircularLetterTile(name))
                    .apply(new RequestOptions()
                            .centerCrop()
                            .circleCrop()
                            .placeholder(R.drawable.ic_default_avatar_new)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(imgView);
        } else {
            Glide.with(imgView.getContext())
                    .load(TextUtils.isEmpty(imagePath) ? R.drawable.ic_default_avatar_new : Uri.parse(imagePath))
                    .apply(new RequestOptions()
                            .centerCrop()
                            .circleCrop()
                            .placeholder(R.drawable.ic_default_avatar_new)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(imgView);
        }
    }

    /**
     * Must agree with the initial rule in VHNameNumber.bind: 0 for a null contact or empty name,
     * '#' for names that are phone numbers, and otherwise the first character of the upper-cased
     * name. If the two differ, headers repeat or go missing.
     */
    private char initialOf(Contact contact) {
        if (contact == null || TextUtils.isEmpty(contact.getName())) {
            return 0;
        }
        String name = contact.getName().toUpperCase();
        return Utils.isPhoneNumber(name) ? '#' : name.charAt(0);
    }

    private void clear(ImageView imgView) {
        FileLogUtils.d(TAG, "clear::");
        Glide.with(imgView.getContext()).clear(imgView);
    }

    /**
     * Row holder for every non-dialer type; binding reads and writes the adapter's firstChar.
     */
    private class VHNameNumber extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvName, tvNumber, alphabetIndex,contactImageText;
        ImageView imageView;


        public VHNameNumber(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvNumber = (TextView) itemView.findViewById(R.id.tvNumber);
            contactImageText=(TextView)itemView.findViewById(R.id.contact_profile_image_txt);
            alphabetIndex = (TextView) itemView.findViewById(R.id.alphabet_index_text);
        }


        public void bind(Contact contact) {

            String firstName = "";

            if (contact != null) {
                renderAvatar(imageView, contact.getPhotoThumbnail(), contact.getName());
                if (!TextUtils.isEmpty(contact.getName())) {
                    firstName = contact.getName().toUpperCase();
                }
            }

            // Names that are phone numbers are grouped under '#'. All others use the first
            // character of the upper-cased name. An empty or null name hides the header.
            if (!TextUtils.isEmpty(firstName)) {
                char ch;
                if (Utils.isPhoneNumber(firstName)) {
                    ch = '#';
                } else {
                    ch = firstName.charAt(0);
                }

                // Example: with 'B' from the row above, "Carol" gives 'C' and shows a C header,
                // while "bill" upper-cases to 'B' and hides it. Writing ch back keeps firstChar
                // equal to the row just bound.
                if (ch != firstChar) {
                    alphabetIndex.setVisibility(View.VISIBLE);
                    firstChar = ch;
                    alphabetIndex.setText(String.valueOf(firstChar));
                } else {
                    alphabetIndex.setVisibility(View.GONE);
                }
            } else {
                alphabetIndex.setVisibility(View.GONE);
            }
            // A null contact binds as blank text instead of throwing.
            tvName.setText(contact != null ? contact.getName() : "");
            ColorUtils.highlightText(tvName, contact != null ? contact.getName() : "", key, false);
            if (contact != null && !TextUtils.isEmpty(contact.getName())) {
                if (NumberUtils.isValidPhoneNumber(contact.getName())) {
                    // For names that are phone numbers, dashes are dropped and two spaces are put
                    // after every character but the last, so the accessibility text reads digit by
                    // digit: "555-12" becomes "5  5  5  1  2".
                    String number = contact.getName().replaceAll("[-]", "");

                    String contcatDescrption = String.valueOf(number).replaceAll(".(?!$)", "$0  ");

                    tvName.setContentDescription(contcatDescrption);
                } else {
                    tvName.setContentDescription(contact.getName());
                }
            }
            // The second line shows the number and falls back to the email. If both are empty,
            // tvNumber is cleared.
            if (contact != null && !TextUtils.isEmpty(contact.getNumber())) {
                tvNumber.setText(MingleUtils.getUnNormalizednumber(contact.getNumber()));
                ColorUtils.highlightText(tvNumber, contact.getNumber(), key, false);
            } else if (contact != null && !TextUtils.isEmpty(contact.getEmail())) {
                tvNumber.setText(contact.getEmail());
                ColorUtils.highlightText(tvNumber, contact.getEmail(), key, false);
            } else {
                tvNumber.setText("");
            }
            // Reset before the optional assignment below, because a recycled view would otherwise
            // keep its previous contact's description, for instance when this row has only an
            // email.
            tvNumber.setContentDescription(null);
            if (contact != null && !TextUtils.isEmpty(contact.getNumber())) {
                String number = contact.getNumber().replaceAll("[-]", "");
                String contcatDescrption = String.valueOf(number).replaceAll(".(?!$)", "$0  ");
                tvNumber.setContentDescription(contcatDescrption);
            }
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION appears while the row is being removed or the data has changed but is
            // not yet laid out; the check avoids looking up index -1.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                if (listener != null) {
                    listener.onContactClick(contacts.get(getAdapterPosition()));
                }
            }
        }
    }

    /**
     * Compact row used only for the DIALER type; it has no index header and highlights through a
     * white TextHighlighter instead of ColorUtils.
     */
    private class VHDialer extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvName, tvNumber;
        ImageView imageView;
        TextView contactImageText;

        public VHDialer(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvNumber = (TextView) itemView.findViewById(R.id.tvNumber);
            contactImageText=(TextView)itemView.findViewById(R.id.contact_profile_image_txt);
        }


        public void bind(Contact contact) {

            renderAvatar(imageView, contact.getPhotoThumbnail(), contact.getName());
            TextHighlighter highlighter = new TextHighlighter(Color.WHITE);
            tvName.setText(highlighter.get(contact.getName(), key));
            tvNumber.setText(highlighter.get(MingleUtils.getUnNormalizednumber(contact.getNumber()), key));
            if (contact != null && !TextUtils.isEmpty(contact.getName())) {
                if (NumberUtils.isValidPhoneNumber(contact.getName())) {
                    String number = contact.getName().replaceAll("[-]", "");

                    String contcatDescrption = String.valueOf(number).replaceAll(".(?!$)", "$0  ");

                    tvName.setContentDescription(contcatDescrption);
                } else {
                    tvName.setContentDescription(contact.getName());
                }
            }

            if (contact != null && !TextUtils.isEmpty(contact.getNumber())) {
                String number = contact.getNumber().replaceAll("[-]", "");
                String contcatDescrption = String.valueOf(number).replaceAll(".(?!$)", "$0  ");
                tvNumber.setContentDescription(contcatDescrption);
            }

        }

        @Override
        public void onClick(View view) {
            // Same NO_POSITION guard as the name row, combined with the listener check.
            if (getAdapterPosition() != RecyclerView.NO_POSITION && listener != null) {
                listener.onContactClick(contacts.get(getAdapterPosition()));
            }
        }
    }

}
