/*
 * Runs a phone-number input field with keypad buttons, a hold-to-repeat delete button and a
 * KeypadlessKeypad text field. It keeps two copies of the number: mNumberInput holds the raw typed
 * characters, and the field shows that text after libphonenumber's AsYouTypeFormatter has
 * formatted it. Every key goes through addToInput and every delete through deleteFromInput. Each
 * one edits both copies, uses mFormatter or mFormatterDel depending on verificationEnabled, puts
 * the cursor back by counting formatting characters (space, '-', '(' and ')'), and then reports
 * the shown text to TypeListener.onType. onClick reads etInput's id before any button's id, so
 * setEditText must run before the first button click arrives.
 */
package com.valsaro.digits.presenter.call;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.valsaro.digits.R;
import com.norlerel.digits.digits3x.ui.customviews.KeypadlessKeypad;
import com.valsaro.digits.util.LongClickRepeat;

import java.util.HashMap;

public class DialerFunction implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, KeypadlessKeypad.OnEditTextActionListener {
    View bDelete;
    View button1, button2, button3, button4, button5, button6, button7, button8, button9, button0, buttonStar, buttonHash;
    KeypadlessKeypad etInput;
    Context context;
    ToneGenerator toneGenerator;
    AudioManager audioManager;
    /**
     * Tones are played for typed keys only while this is true; playDuration is their length in ms.
     */
    boolean playDTMF;
    int playDuration;

    /**
     * Raw characters without formatting. Edits must keep it in step with the field's text, because
     * cursor mapping turns display positions into indexes here.
     */
    private StringBuilder mNumberInput = null;
    private static final HashMap<Character, Integer> mToneMap = new HashMap<>();
    private static final HashMap<Integer, Character> mDisplayMap = new HashMap<>();

    private boolean verificationEnabled = false;

    TypeListener listener;
    /**
     * Formatter for US numbers, used whenever verification is off. clear() resets it together with
     * the buffer.
     */
    private AsYouTypeFormatter mFormatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter("US");
    /**
     * Used in place of mFormatter while verificationEnabled is true. Only clearVerifyFormatter
     * resets it.
     */
    private AsYouTypeFormatter mFormatterDel = PhoneNumberUtil.getInstance().getAsYouTypeFormatter("FORMAT_UNKNOWN");

    public DialerFunction(Context context, TypeListener listener) {

        this.context = context;
        this.listener = listener;

        // 32 is only the starting capacity, and StringBuilder grows past it.
        mNumberInput = new StringBuilder(32);
    }

    static {
        mToneMap.put('1', 1);
        mToneMap.put('2', 2);
        mToneMap.put('3', 3);
        mToneMap.put('4', 4);
        mToneMap.put('5', 5);
        mToneMap.put('6', 6);
        mToneMap.put('7', 7);
        mToneMap.put('8', 8);
        mToneMap.put('9', 9);
        mToneMap.put('0', 0);
        mToneMap.put('#', 11);
        mToneMap.put('*', 10);

        mDisplayMap.put(R.id.button1, '1');
        mDisplayMap.put(R.id.button2, '2');
        mDisplayMap.put(R.id.button3, '3');
        mDisplayMap.put(R.id.button4, '4');
        mDisplayMap.put(R.id.button5, '5');
        mDisplayMap.put(R.id.button6, '6');
        mDisplayMap.put(R.id.button7, '7');
        mDisplayMap.put(R.id.button8, '8');
        mDisplayMap.put(R.id.button9, '9');
        mDisplayMap.put(R.id.button0, '0');
        mDisplayMap.put(R.id.buttonHash, '#');
        mDisplayMap.put(R.id.buttonStar, '*');
    }

    public void setNumberButtons(View button0, View button1, View button2, View button3, View button4, View button5, View button6, View button7, View button8, View button9) {
        this.button0 = button0;
        this.button0.setOnClickListener(this);
        // Only button0 gets a long-click listener, so that holding it enters '+' (see
        // onLongClick).
        this.button0.setOnLongClickListener(this);
        this.button1 = button1;
        this.button1.setOnClickListener(this);
        this.button2 = button2;
        this.button2.setOnClickListener(this);
        this.button3 = button3;
        this.button3.setOnClickListener(this);
        this.button4 = button4;
        this.button4.setOnClickListener(this);
        this.button5 = button5;
        this.button5.setOnClickListener(this);
        this.button6 = button6;
        this.button6.setOnClickListener(this);
        this.button7 = button7;
        this.button7.setOnClickListener(this);
        this.button8 = button8;
        this.button8.setOnClickListener(this);
        this.button9 = button9;
        this.button9.setOnClickListener(this);
    }

    public void setStarHash(View buttonStar, View buttonHash) {
        this.buttonStar = buttonStar;
        this.buttonStar.setOnClickListener(this);
        this.buttonHash = buttonHash;
        this.buttonHash.setOnClickListener(this);
    }

    public void setDeleteButton(View bDelete) {
        this.bDelete = bDelete;
        // A tap, the long press and each repeat while held all remove one character through
        // deleteFromInput.
        this.bDelete.setOnTouchListener(new LongClickRepeat(new LongClickRepeat.Listener() {
            @Override
            public void onClick() {
                deleteFromInput();
            }

            @Override
            public void onLongClick() {
                deleteFromInput();
            }

            @Override
            public void onLongClickRepeat() {
                deleteFromInput();
            }
        }, 700L, 100L));
    }

    public void setEditText(KeypadlessKeypad etInput) {
        this.etInput = etInput;
        // The touch listener lets the first touch only take focus; see onTouch.
        this.etInput.setOnTouchListener(this);
        this.etInput.setOnClickListener(this);
        this.etInput.setOnLongClickListener(this);
        this.etInput.setOnEditTextActionListener(this);
    }

    /**
     * Returns the formatted text as shown, not the raw buffer, or "" when the field has no text.
     */
    public String getNumber() {
        return etInput.getText() != null
                ? etInput.getText().toString()
                : "";
    }

    /**
     * Resets the field, the raw buffer and mFormatter together so the formatter's remembered
     * digits match the empty buffer. mFormatterDel is left alone.
     */
    public void clear() {
        etInput.setText("");
        if (mNumberInput != null) {
            mNumberInput.delete(0, mNumberInput.length());
        }
        mFormatter.clear();
    }

    public void clearVerifyFormatter() {
        mFormatterDel.clear();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == etInput.getId()) {
            // Setting the selection to its own start collapses any range selection to a caret
            // before the cursor is shown.
            if (etInput.length() != 0) {
                etInput.setCursorVisible(true);
                etInput.setSelection(etInput.getSelectionStart());
            }
        } else if (v.getId() == button0.getId()) {
            addToInput('0');
        } else if (v.getId() == button1.getId()) {
            addToInput('1');
        } else if (v.getId() == button2.getId()) {
            addToInput('2');
        } else if (v.getId() == button3.getId()) {
            addToInput('3');
        } else if (v.getId() == button4.getId()) {
            addToInput('4');
        } else if (v.getId() == button5.getId()) {
            addToInput('5');
        } else if (v.getId() == button6.getId()) {
            addToInput('6');
        } else if (v.getId() == button7.getId()) {
            addToInput('7');
        } else if (v.getId() == button8.getId()) {
            addToInput('8');
        } else if (v.getId() == button9.getId()) {
            addToInput('9');
        } else if (v.getId() == buttonStar.getId()) {
            addToInput('*');
        } else if (v.getId() == buttonHash.getId()) {
            addToInput('#');
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == etInput.getId()) {
            etInput.setCursorVisible(true);
            // Returning false lets the field's own long-press handling still run after the cursor
            // is shown.
            return false;
        } else if (v.getId() == button0.getId()) {
            // Returning true consumes the long press, so no click follows to add a '0' after the
            // '+'.
            addToInput('+');
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == etInput.getId()) {
            // The first touch on an unfocused field only focuses it. After that, touches go to the
            // view's own onTouchEvent and its result is returned.
            if (!v.isFocused()) {
                v.requestFocus();
                return false;
            } else {
                return v.onTouchEvent(event);
            }
        }
        return false;
    }

    @Override
    public void onPaste() {
        // Pasted text is reported with a null character, and only when the field isn't empty.
        if (!TextUtils.isEmpty(etInput.getText().toString())) {
            listener.onType(etInput.getText().toString(), null);
        }
    }

    private void addToInput(char string) {
        // '+' has no entry in mToneMap, so entering it with a long press on 0 plays no tone.
        if (playDTMF && mToneMap.containsKey(string))
            playTone(mToneMap.get(string), playDuration);

        if (verificationEnabled)
            addCharacter(string, mFormatterDel);
        else
            addCharacter(string, mFormatter);

        int current = etInput.length();

        // The cursor is hidden only when it is a caret at the very end, that is after ordinary
        // typing at the end of the number.
        if (current == etInput.getSelectionStart() && current == etInput.getSelectionEnd()) {
            etInput.setCursorVisible(false);
        }

        // The listener gets the formatted text plus the character just added.
        listener.onType(etInput.getText().toString(), string);
    }

    /**
     * Inserts one character at the cursor, both in the raw buffer and in the formatted field, and
     * then puts the cursor just after the new character.
     */
    private void addCharacter(Character character, AsYouTypeFormatter formatter) {

        int currentPos = etInput.getSelectionStart();
        String current = etInput.getText().toString();

        int countBefore = 0;
        int freeSpaces = 0;
        int countAfter = 0;

        // When typing at the end, the formatter already holds every earlier digit, so only the new
        // one is fed in. Once the buffer contains '+', the raw buffer is shown unformatted.
        if (etInput.length() == 0 || currentPos == current.length()) {
            mNumberInput.append(character);

            etInput.setText(mNumberInput.toString().contains("+") ?
                    mNumberInput.toString() :
                    formatter.inputDigit(character));

            etInput.setSelection(etInput.getText().length());

        } else {

            // Formatting characters before the cursor are not part of the raw digits
            for (int i = 0; i < currentPos; i++) {
                if (current.charAt(i) == ' ' || current.charAt(i) == '-' || current.charAt(i) == '(' || current.charAt(i) == ')') {
                    countBefore++;
                }
            }

            // Raw index equals cursor position minus the formatting characters before it. For
            // example, with "555-12" and the cursor at 4, countBefore is 1, so the insert goes at
            // raw index 3, between "555" and "12".
            mNumberInput.insert(currentPos - countBefore, character);

            // A mid-string insert can't be done step by step, so the formatter is reset and fed
            // the whole buffer. Each inputDigit returns the full text so far, and the last setText
            // wins.
            formatter.clear();

            for (int i = 0; i < mNumberInput.length(); i++) {
                etInput.setText(formatter.inputDigit(mNumberInput.charAt(i)));
            }

            String newString = etInput.getText().toString();

            if (newString.contains(" ") || newString.contains("-") || newString.contains("(") || newString.contains(")")) {
                for (int i = 0; i < currentPos; i++) {
                    if (newString.charAt(i) == ' ' || newString.charAt(i) == '-' || newString.charAt(i) == '(' || newString.charAt(i) == ')') {
                        freeSpaces++;
                    }
                }
            }

            // Maps the old cursor into the new text. Continuing the example, inserting '9' and
            // getting "555-912" gives freeSpaces 1, so countAfter is 4+1-1=4.
            countAfter = currentPos + freeSpaces - countBefore;

            // The +1 steps past the inserted character, which puts the caret at 5, right after the
            // '9' in the example.
            etInput.setSelection(countAfter + 1);
        }
    }

    /**
     * Runs after deleteFromInput has already removed one character from the field. It reads that
     * changed text and cursor to drop the matching raw character and then reformats.
     */
    private void deleteCharacter(AsYouTypeFormatter formatter) {

        int currentPos = etInput.getSelectionStart();
        String current = etInput.getText().toString();

        int countBefore = 0;
        int freeSpaces = 0;
        int countAfter = 0;
        int newPositionToCursor;

        // Deleting at the end just shortens the buffer by one and refeeds the rest from a cleared
        // formatter.
        if (mNumberInput.length() > 0 && currentPos == current.length()) {

            mNumberInput.setLength(mNumberInput.length() - 1);

            formatter.clear();

            for (int i = 0; i < mNumberInput.length(); i++) {
                etInput.setText(formatter.inputDigit(mNumberInput.charAt(i)));
            }

            etInput.setSelection(etInput.getText().length());

        } else if (mNumberInput.length() > 0 && currentPos != current.length() && currentPos >= 0) {

            // Formatting characters before the cursor are not part of the raw digits
            for (int i = 0; i < currentPos; i++) {
                if (current.charAt(i) == ' ' || current.charAt(i) == '-' || current.charAt(i) == '(' || current.charAt(i) == ')') {
                    countBefore++;
                }
            }

            if (currentPos - countBefore != 0) {
                mNumberInput.deleteCharAt(currentPos - countBefore);
            } else {
                mNumberInput.deleteCharAt(currentPos - countBefore);
            }

            formatter.clear();

            for (int i = 0; i < mNumberInput.length(); i++) {
                etInput.setText(formatter.inputDigit(mNumberInput.charAt(i)));
            }


            String newString = etInput.getText().toString();

            if (newString.contains(" ") || newString.contains("-") || newString.contains("(") || newString.contains(")")) {

                // The else value works out to etInput.length(), which caps the scan so charAt
                // stays inside a shorter reformatted text.
                if (currentPos < etInput.length()) newPositionToCursor = currentPos;
                else newPositionToCursor = currentPos - (currentPos - etInput.length());

                for (int i = 0; i < newPositionToCursor; i++) {
                    if (newString.charAt(i) == ' ' || newString.charAt(i) == '-' || newString.charAt(i) == '(' || newString.charAt(i) == ')') {
                        freeSpaces++;
                    }
                }
            }

            countAfter = currentPos + freeSpaces - countBefore;

            // The cursor lands one before countAfter, but never below 0.
            if (countAfter == 0) etInput.setSelection(countAfter);
            else etInput.setSelection(countAfter - 1);
        }
    }

    private void deleteFromInput() {
        // Nothing happens when the field is empty or the cursor is at the start, since there is no
        // character before it to remove.
        if (etInput.length() > 0 && etInput.getSelectionStart() > 0) {
            // The shown character must go first, because deleteCharacter works out the raw index
            // from the text and cursor as they are after this removal.
            etInput.getText().delete(etInput.getSelectionStart() - 1, etInput.getSelectionStart());

            if (verificationEnabled)
                deleteCharacter(mFormatterDel);
            else
                deleteCharacter(mFormatter);

            listener.onType(etInput.getText().toString(), null);

            // The cursor is hidden once the field is empty.
            if (etInput.length() == 0) etInput.setCursorVisible(false);
        }
    }

    private void playTone(int tone, int durationMs) {
        int ringerMode = audioManager.getRingerMode();

        // The tone is played only in normal ringer mode, and is skipped in silent and vibrate
        // modes.
        if ((ringerMode != AudioManager.RINGER_MODE_SILENT) && (ringerMode != AudioManager.RINGER_MODE_VIBRATE)) {
            toneGenerator.startTone(tone, durationMs);
        }
    }

    public void isVerificationEnabled(boolean isEnabled) {
        // Only chooses the formatter for later edits; text already shown is not reformatted.
        verificationEnabled = isEnabled;
    }

    public interface TypeListener {
        /**
         * character is the key just added, or null for deletions and pastes.
         */
        void onType(String args, Character character);
    }

    public void resetNumberInput() {
        // Empties only the raw buffer. The field's text and both formatters keep their state.
        mNumberInput.setLength(0);
    }
}
