/*
 * Tracks wired headset plug state from the system's ACTION_HEADSET_PLUG broadcast and pushes each
 * update to registered listeners. A single lazily created instance registers its receiver in the
 * constructor. The receiver copies state, microphone and name from each broadcast into the fields
 * the getters return, then calls every listener. When the last listener unregisters, the receiver
 * is unregistered and the singleton cleared, so the next getInstance call builds and registers a
 * fresh instance.
 */
package com.valsaro.digits.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.valsaro.digits.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

public class HeadSetStateChange {

    private static final String TAG = "HeadSetStateChange";
    private Context mContext = null;
    private HeadsetStateChangeReceiver mHeadsetStateChangeReceiver = null;
    /**
     * Last plug state taken from a broadcast: 0 until a plug event is applied, 1 while a headset
     * is plugged in.
     */
    private int mHeadSetState = 0;
    private int mMicroPhone = 0;
    private String headSetType = "";
    /**
     * Public static singleton slot, reset to null when the last listener unregisters.
     */
    public static HeadSetStateChange mHeadSetStateChange;

    public interface HeadSetStateChangeListener{
        void updateHeadSetStateChangeInfo(int headSetState,int microPhone, String headSetType);
    }

    private final List<HeadSetStateChangeListener> headSetStateChangeListener = new ArrayList<>();

    private HeadSetStateChange(Context mContext){
        this.mContext= mContext;
        FileLogUtils.d(TAG, "HeadSetStateChange :");
        mHeadsetStateChangeReceiver = new HeadsetStateChangeReceiver();
        IntentFilter intentIn = new IntentFilter();
        intentIn.addAction(AudioManager.ACTION_HEADSET_PLUG);
        this.mContext.registerReceiver(mHeadsetStateChangeReceiver, intentIn);
    }


    /**
     * Creation is lazy and unsynchronized. The Context given on first creation is the one the
     * receiver is registered with; later arguments are ignored until the instance is cleared.
     */
    public static  HeadSetStateChange getInstance(Context mContext) {
        if (mHeadSetStateChange == null) {
            mHeadSetStateChange = new HeadSetStateChange(mContext);
        }
        return mHeadSetStateChange;
    }

    public int getHeadSetState(){
        return mHeadSetState;
    }

    public String getHeadSetType(){
        return headSetType;
    }

    public int getMicroPhoneState(){
        return mMicroPhone;
    }

    private class HeadsetStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(AudioManager.ACTION_HEADSET_PLUG)) {
                FileLogUtils.d(TAG, "HeadsetStateChangeReceiver :" + action);
                // A missing state extra yields -1 and matches no case, so the fields keep their
                // values while listeners are still notified.
                switch (intent.getIntExtra("state", -1)) {
                    case 0:
                        // An unplugged state from the sticky broadcast delivered at registration
                        // is ignored. For example, registering with nothing plugged in delivers
                        // state 0 as sticky and changes nothing, while a later live unplug does
                        // overwrite the fields.
                        if (!isInitialStickyBroadcast()) {
                            mHeadSetState = intent.getIntExtra("state", 0);
                            mMicroPhone = intent.getIntExtra("microphone", 0);
                            // getStringExtra returns null when the broadcast has no name, so
                            // headSetType can become null here and in the plugged case.
                            headSetType = intent.getStringExtra("name");
                        }
                        break;
                    case 1:
                        // Plugged events are applied even when sticky, so a headset already
                        // attached at registration is recorded right away.
                        mHeadSetState = intent.getIntExtra("state", 0);
                        mMicroPhone = intent.getIntExtra("microphone", 0);
                        headSetType = intent.getStringExtra("name");
                        break;
                }
                FileLogUtils.i(TAG, "HeadsetStateChangeReceiver : mHeadSetState: " + mHeadSetState + " mMicroPhone:" +
                        mMicroPhone + " headSetType:" + headSetType);
                for(HeadSetStateChangeListener listener : headSetStateChangeListener){
                    listener.updateHeadSetStateChangeInfo(mHeadSetState,mMicroPhone, headSetType);
                }
            }
        }
    }

    /**
     * Duplicates are detected with equals(), so each listener is called once per broadcast however
     * often it registers.
     */
    public void registerHeadSetStateChangeListener(HeadSetStateChangeListener headSetStateChangeListener){
        if (!this.headSetStateChangeListener.contains(headSetStateChangeListener)){
            this.headSetStateChangeListener.add(headSetStateChangeListener);
        }
    }

    /**
     * The empty-list check runs even if the listener was never registered. Once the list is empty
     * the receiver is unregistered and the instance, context and receiver are cleared, so this
     * object must not be used afterwards. An exception while unregistering is logged, and the
     * clearing after it is skipped.
     */
    public void unregisterHeadSetStateChangeListener(HeadSetStateChangeListener headSetStateChangeListener){
        try {
            this.headSetStateChangeListener.remove(headSetStateChangeListener);
            if(this.headSetStateChangeListener.size() == 0) {
                mContext.unregisterReceiver(mHeadsetStateChangeReceiver);
                mHeadSetStateChange = null;
                mContext = null;
                mHeadsetStateChangeReceiver = null;
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "unregisterReceiver(mHeadsetStateChangeReceiver)" + e.getMessage());
        }
    }
}
