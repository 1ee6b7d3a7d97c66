package com.valsaro.digits.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.app.RemoteInput;

import com.valsaro.digits.R;
import com.valsaro.digits.system.NotificationMngr;

/**
 * The reply screen a message notification opens before Android N (no inline reply there): the
 * typed text goes to NotificationBroadcastReceiver as a REPLY_ACTION with the same extras the
 * inline reply carries; leaving without text sends READ_ACTION.
 */
public class ReplyActivity extends Activity {

    /** The RemoteInput key NotificationMngr.getReplyMessage reads. */
    private static final String KEY_REPLY = "key_reply_message";

    private EditText mInput;

    public static Intent getReplyMessageIntent(Context context, int notificationId, int messageId, String lineNumber,
                                               boolean isGroupThread, String remoteUri, String sessionId,
                                               String resourceUrl) {
        Intent intent = NotificationBroadcastReceiver.getReplyMessageIntent(context, notificationId, messageId,
                lineNumber, isGroupThread, remoteUri, sessionId, resourceUrl);
        intent.setClass(context, ReplyActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mInput = new EditText(this);
        Button send = new Button(this);
        send.setText(R.string.send);
        send.setOnClickListener(v -> {
            String text = mInput.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                Intent reply = new Intent(getIntent());
                reply.setClass(this, NotificationBroadcastReceiver.class);
                reply.setAction(NotificationMngr.REPLY_ACTION);
                Bundle results = new Bundle();
                results.putCharSequence(KEY_REPLY, text);
                RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder(KEY_REPLY).build()}, reply, results);
                sendBroadcast(reply);
                finish();
            }
        });
        layout.addView(mInput);
        layout.addView(send);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        Intent read = new Intent(getIntent());
        read.setClass(this, NotificationBroadcastReceiver.class);
        read.setAction(NotificationMngr.READ_ACTION);
        sendBroadcast(read);
        super.onBackPressed();
    }
}
