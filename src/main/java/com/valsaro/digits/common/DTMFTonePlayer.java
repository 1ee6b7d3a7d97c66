/*
 * Plays dial-key tones through an Android ToneGenerator built for a stream type and volume given
 * by the caller. A key character is turned into a tone code through a static map, or a raw tone
 * code can be passed directly. Every method checks the generator for null, so after
 * setGeneratorAsNull all calls do nothing. releaseTone therefore has to run before
 * setGeneratorAsNull, or the generator can no longer be released.
 */
package com.valsaro.digits.common;

import android.media.ToneGenerator;

import java.util.HashMap;

public class DTMFTonePlayer {

    // Stream type used for the dial tones
    private static final int DIAL_TONE_STREAM_TYPE = 8;

    // Volume used for the dial tones
    private static final int TONE_RELATIVE_VOLUME = 100;

    // Tone codes for the dial keys
    private static final HashMap<Character, Integer> mToneMap = new HashMap<>();

    // Length of a single dial tone
    private static final int TONE_LENGTH_MS = 150;

    static {
        // The values follow ToneGenerator's DTMF constants: 0 to 9 for the digits, 10 for '*'
        // (TONE_DTMF_S) and 11 for '#' (TONE_DTMF_P).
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
        // '+' has no tone of its own and plays the same tone as '0'.
        mToneMap.put('+', 0);
    }

    private ToneGenerator mToneGenerator;

    public DTMFTonePlayer(int streamType, int volume) {
        mToneGenerator = new ToneGenerator(streamType, volume);
    }

    /**
     * The character has to be one of the mapped keys. The Integer looked up in the map is unboxed
     * to an int for startTone.
     */
    public void playTone(char number, int durationMs) {
        if (mToneGenerator != null) {
            mToneGenerator.startTone(mToneMap.get(number), durationMs);
        }
    }

    public void playTone(int toneCode, int durationMs) {
        if (mToneGenerator != null) {
            mToneGenerator.startTone(toneCode, durationMs);
        }
    }

    public void stopTone() {
        if (mToneGenerator != null) {
            mToneGenerator.stopTone();
        }
    }


    public void releaseTone() {
        if (mToneGenerator != null) {
            mToneGenerator.release();
        }
    }

    public void setGeneratorAsNull() {
        if (mToneGenerator != null) {
            mToneGenerator = null;
        }
    }

    public ToneGenerator getToneGenerator() {
        return mToneGenerator;
    }
}
