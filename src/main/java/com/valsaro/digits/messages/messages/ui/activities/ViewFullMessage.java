/*
 * Shows one stored message in full. onCreate reads the message id from the "messagedata" extra.
 * onStart looks the message up on an IO thread, then on the main thread renders the optional
 * subject and the body as linkified HTML in a WebView, with the date and time below. The
 * subscription is kept so onDestroy can dispose it, and the back button goes back.
 */
package com.valsaro.digits.messages.messages.ui.activities;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.messages.data.source.ConversationsManager;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.MultipartUtils;
import com.valsaro.digits.util.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ViewFullMessage  extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.txtMessage)
    WebView mTextMessage;
    @BindView(R.id.toolbar_image)
    ImageView backButton;

    @BindView(R.id.date)
    TextView mDate;
    /**
     * A numeric string, parsed with Integer.valueOf inside the lookup in onStart.
     */
    private String mMessageId;
    private Disposable mDisposable = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isTablet(this)) {
            setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.layout_view_message);
        ButterKnife.bind(this);
        mMessageId = getIntent().getStringExtra("messagedata");
        InstrumentationCallbacks.setOnClickListenerCalled(backButton, this);
        FileLogUtils.d("ViewFullMessage", "onCreate mMessageId:" + mMessageId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The lookup runs again on every onStart. A missing or non-numeric id makes
        // Integer.valueOf throw inside the callable, and RxJava 2 reports a null result as an
        // error as well. Both cases end in the logging error handler, so nothing is shown.
        mDisposable = Observable.fromCallable(
                () -> {
                    FileLogUtils.d("ViewFullMessage", "onCreate mMessageId:" + mMessageId);
                    ConversationsManager conversationManager = new ConversationsManager(this, "");
                    return conversationManager.getMessagesDataById(Integer.valueOf(mMessageId));
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((messagesData) -> {
                            if (messagesData != null) {
                                String messageSummary = messagesData.mMessageBody;
                                String correspondentId = messagesData.mCorrespondentPhoneNumber;
                                String messageFilePath = messagesData.mFileUrl;
                                // Falls back to the text part file only when the body is empty,
                                // the correspondent is an email address and the file path ends in
                                // "txt". getPartText is given a limit of 1000, and a null result
                                // keeps the empty body.
                                if (TextUtils.isEmpty(messageSummary) && correspondentId != null && Utils.Number.isEmailAddress(correspondentId) && (null != messageFilePath) && messageFilePath.endsWith("txt")) {
                                    int SUBJECT_LIMIT = 1000;
                                    String partText = MultipartUtils.getPartText(messageFilePath,
                                            SUBJECT_LIMIT);
                                    messageSummary = partText != null ? partText
                                            : messageSummary;
                                }
                                String messageString;
                                if (!TextUtils.isEmpty(messagesData.mMessageSubject)) {
                                    // With a subject, the text becomes the subject label, the
                                    // subject, a blank line, then the body.
                                    messageString = getString(R.string.subject) + messagesData.mMessageSubject + "\n\n" + messageSummary;

                                } else {
                                    messageString = messageSummary;
                                }
                                SpannableString spanText = new SpannableString(messageString);
                                // Linkify turns web, email and phone matches into URL spans, and
                                // Html.toHtml writes those spans as anchors, so the WebView shows
                                // them as links.
                                Linkify.addLinks(spanText, Linkify.ALL);
                                String text = Html.toHtml(spanText);
                                mTextMessage.setBackgroundColor(Color.TRANSPARENT);
                                InstrumentationCallbacks.loadUrlCalled(mTextMessage);
                                // Loaded with null base and history URLs. The transparent
                                // background set above lets the layout show through.
                                mTextMessage.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);;
                                // Date and time are formatted separately from the same timestamp
                                // and placed on two lines.
                                String date = DateUtils.getFormattedDateWithDay(this, messagesData.mMessageTime);
                                String time = DateUtils.getFormattedTime(this, messagesData.mMessageTime);
                                date = date + "\n" + time;
                                mDate.setText(date);

                            }
                           }, throwable -> FileLogUtils.d("ViewFullMessage", "message lookup failed for mMessageId:" + mMessageId + " " + throwable)
                );

    }

    @Override
    public void onClick(View v) {
        // Every click routed here, which is the back button's, acts as a back press.
        onBackPressed();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null until onStart has subscribed.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @Override
    protected void onPause() {
        // Matches ShareActivity: the screen is hidden from recents while paused and shown again
        // after resume.
        Utils.hideScreenFromRecents(this,true);
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        Utils.hideScreenFromRecents(this,false);
    }
}
