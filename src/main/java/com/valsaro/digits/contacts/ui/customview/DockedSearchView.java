/*
 * Builds a search bar by inflating contacts_search_layout into itself and reports text changes,
 * search presses and close requests through two listener interfaces. mPreviousSearchText holds the
 * last text reported, so the watcher calls onSearchTextChange only when the text really changes.
 * It also uses that value to spot the empty-to-non-empty switch, which swaps the background, hides
 * the microphone and shows either the send or the clear button, depending on showSend. Going back
 * to empty restores the background and microphone. The field takes focus on creation, and
 * detaching hides the keyboard and notifies the detach listener.
 */
package com.valsaro.digits.contacts.ui.customview;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valsaro.digits.R;

/**
 * Active search field View composition for use in docking the search field in another View.
 *
 */
public class DockedSearchView extends LinearLayout {

    /* Search views */
    private ImageView mSearchBackButton, mClearSearchImageView, mSearchButton, mMicrophone, mSendButton;
    private EditText mSearchEditText;
    private RelativeLayout mSearchContainer;

    /**
     * Last text given to onSearchTextChange, starting empty; the clear button also resets it, and
     * the search button sends it.
     */
    private String mPreviousSearchText;
    private OnSearchTextListener mOnSearchChangeListener;
    private OnSearchViewDetachedListener mOnSearchViewDetachedListener;
    private Context mContext;
    /**
     * Picks which trailing button follows the text: the send button when true, the clear button
     * otherwise.
     */
    private boolean showSend;

    /**
     * hint is a string resource id and becomes both the hint and the accessibility description.
     * context must be an Activity for the Done action, which casts it.
     */
    public DockedSearchView(Context context, int hint, boolean showSend) {
        super(context);
        mContext = context;

        mPreviousSearchText = "";
        this.showSend = showSend;
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View frame = inflater.inflate(R.layout.contacts_search_layout, this, true);

        mSearchBackButton = (ImageView) frame.findViewById(R.id.backButton);
        mSearchEditText = (EditText) frame.findViewById(R.id.search_text);
        mClearSearchImageView = (ImageView) frame.findViewById(R.id.closeButton);
        mSearchButton = (ImageView) frame.findViewById(R.id.searchButton);
        mSearchContainer = (RelativeLayout) frame.findViewById(R.id.search_layout);
        mMicrophone = frame.findViewById(R.id.microphone);
        mSendButton = frame.findViewById(R.id.send_button);
        mSearchEditText.setHint(mContext.getString(hint));
        mSearchEditText.setContentDescription(mContext.getString(hint));

        mClearSearchImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText fires the watcher, which reports the empty text and restores the
                // empty-state look. The explicit reset afterwards covers the case with no text
                // listener, where the watcher does not update mPreviousSearchText.
                mSearchEditText.setText("");
                mPreviousSearchText = "";
                mClearSearchImageView.setVisibility(INVISIBLE);

            }
        });


        mSearchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // setOnSearchTextListener must have been called before this button is pressed,
                // since the listener is used here directly.
                mOnSearchChangeListener.onSearchAction(mPreviousSearchText);
            }
        });


        mClearSearchImageView.setVisibility(INVISIBLE);

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();

                // Compares against the last reported text, so the first typed character switches
                // to the active look. Example with showSend false: typing "a" into an empty field
                // sets rectangle_2, hides the microphone and shows the clear button. Deleting it
                // sets rectangle_10, hides the clear button and shows the microphone.
                if (TextUtils.isEmpty(mPreviousSearchText) && !TextUtils.isEmpty(text)) {
                    mSearchContainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rectangle_2));
                    mMicrophone.setVisibility(View.GONE);
                    setClearOrSendButtonVisibility(VISIBLE);
                } else if (TextUtils.isEmpty(text)) {
                    mSearchContainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rectangle_10));
                    setClearOrSendButtonVisibility(View.GONE);
                    mMicrophone.setVisibility(View.VISIBLE);
                }

                // With a listener set, these calls repeat the work of the block above. When the
                // field is cleared, INVISIBLE here replaces the GONE set above, so the trailing
                // button keeps its space in the layout.
                if (mOnSearchChangeListener != null && !TextUtils.equals(text, mPreviousSearchText)) {
                    if (mPreviousSearchText.length() == 0) {
                        setClearOrSendButtonVisibility(VISIBLE);
                    } else if (text.length() == 0) {
                        setClearOrSendButtonVisibility(INVISIBLE);
                    }
                    mOnSearchChangeListener.onSearchTextChange(text);
                    // Updated only after the listener has seen the new text, so the check above
                    // compares each change with the text last reported.
                    mPreviousSearchText = text;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSearchEditText.setOnKeyListener(mEditTextKeyListener);
        mSearchEditText.setFocusable(true);
        mSearchEditText.requestFocus();

        final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes Done so its default handling does not run; every other
                // action returns false and is left to the framework.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        // Hides the keyboard using this view's window token and notifies the detach listener
        // before the superclass finishes detaching.
        InputMethodManager imm = ((InputMethodManager)
                mContext.getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        if (null != mOnSearchViewDetachedListener) {
            mOnSearchViewDetachedListener.onSearchViewDetached();
        }

        super.onDetachedFromWindow();
    }

    public void setOnSearchTextListener(OnSearchTextListener onSearchTextListener) {
        mOnSearchChangeListener = onSearchTextListener;
    }

    public void setOnSearchViewDetachedListener(OnSearchViewDetachedListener onSearchViewDetachedListener) {
        mOnSearchViewDetachedListener = onSearchViewDetachedListener;
    }

    public void setSearchHint(String hint) {
        mSearchEditText.setHint(hint);
    }

    public void setSearchString(String text) {
        mSearchEditText.setText(text);
    }

    /**
     * get access to the search field to attach listeners and operate on it if needed
     * @return the search TextView. Should be an EditText at runtime.
     */
    public View getSearchEditTextView(){
        // Returns the EditText itself, so callers can add their own watchers or listeners
        // alongside the internal ones.
        return (View)mSearchEditText;
    }

    public View getBackButton() {
        return (View)mSearchBackButton;
    }

    public View getSendButton(){
        return (View) mSendButton;
    }

    public interface OnSearchViewDetachedListener {
        boolean onSearchViewDetached();

        boolean onSearchViewRequestClosing();
    }

    public interface OnSearchTextListener {
        boolean onSearchTextChange(String text);
        boolean onSearchAction(String currentQuery);
    }

    /**
     * Every event that is not ACTION_DOWN, such as key-up, is consumed here. On ACTION_DOWN only
     * Back is handled, and only when a detach listener is set, in which case it is asked to close
     * the search. Every other key returns false and reaches the field.
     */
    View.OnKeyListener mEditTextKeyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return true;

            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (null != mOnSearchViewDetachedListener) {
                        mOnSearchViewDetachedListener.onSearchViewRequestClosing();
                        return true;
                    }
                    break;

                default:
                    break;
            }

            return false;
        }
    };

    /**
     * Sends the change to whichever trailing button showSend chose; the other button keeps the
     * visibility it was last given.
     */
    private void setClearOrSendButtonVisibility(int visibility) {
        if (showSend)
            mSendButton.setVisibility(visibility);
        else
            mClearSearchImageView.setVisibility(visibility);
    }
}
