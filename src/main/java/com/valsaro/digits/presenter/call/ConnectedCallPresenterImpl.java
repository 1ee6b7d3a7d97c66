/*
 * Backs the in-call keypad by mapping keypad button view ids to the characters they stand for,
 * playing DTMF tones, and looking up the caller's contact through
 * ContactSearch.getContactFromNumber. Tones go through a DTMFTonePlayer on the voice-call stream
 * at a relative volume of 80 and last 200 ms. If building the player fails, the error is logged
 * and the player stays null, so playDTMF then does nothing while lookups and key mapping keep
 * working.
 */
package com.valsaro.digits.presenter.call;

import android.media.AudioManager;
import android.util.Log;

import com.valsaro.digits.R;
import com.valsaro.digits.common.DTMFTonePlayer;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.ui.call.ConnectedCallView;

import java.util.HashMap;

public class ConnectedCallPresenterImpl  implements ConnectedCallPresenter {
    private static final String TAG = "ConnectedCallPresenterI";

    ConnectedCallView view;

    /**
     * Maps the twelve keypad button ids to their characters; getDialerChar reads from it.
     */
    private static final HashMap<Integer, Character> mDisplayMap = new HashMap<>();
    private static final HashMap<Character, Integer> mToneMap = new HashMap<>();

    private DTMFTonePlayer player = null;

    public ConnectedCallPresenterImpl(ConnectedCallView view) {
        this.view = view;
        // Only a RuntimeException is caught, so a player that can't be created leaves the
        // presenter usable without tones.
        try {
            player = new DTMFTonePlayer(AudioManager.STREAM_VOICE_CALL, TONE_RELATIVE_VOLUME);
        } catch (RuntimeException e) {
            Log.e(TAG, e.getLocalizedMessage(),e );
        }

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

    private static final int TONE_RELATIVE_VOLUME = 80;
    private static final int TONE_LENGTH_MS = 200;

    @Override
    public void playDTMF(char tone) {
            // A null player means construction failed in the constructor, and the tone is then
            // skipped.
            if(player != null)
        player.playTone(tone, TONE_LENGTH_MS);
    }

    @Override
    public Contact getContact(String number) {
        return ContactSearch.getContactFromNumber(number);
    }

    @Override
    public char getDialerChar(int buttonId) {
        // An id outside the twelve mapped buttons gets null from the map, and unboxing that to
        // char throws NullPointerException.
        return mDisplayMap.get(buttonId);
    }

}
