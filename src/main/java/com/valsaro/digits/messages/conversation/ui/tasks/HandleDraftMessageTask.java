/*
 * Runs a draft-message update for a conversation on the RxJava io scheduler, asking the
 * ConversationPresenter either to delete the stored draft or to delete it and save a new one,
 * depending on the draft's flag. Results are observed on the Android main thread, where success
 * does nothing and any failure is only logged.
 */
package com.valsaro.digits.messages.conversation.ui.tasks;

import com.valsaro.digits.messages.conversation.models.DraftMessage;
import com.valsaro.digits.messages.conversation.presenter.ConversationPresenter;
import com.valsaro.digits.util.FileLogUtils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

/**
 * based on the flag value
 * (0 or 1) will call presenter methods to save or delete draft messages
 */
public class HandleDraftMessageTask {
  private final String TAG = HandleDraftMessageTask.class.getSimpleName();

  /**
   * When this is null, execute logs and returns null without scheduling any work.
   */
  private ConversationPresenter mConversationPresenter;

  public HandleDraftMessageTask(final ConversationPresenter conversationPresenter) {
    this.mConversationPresenter = conversationPresenter;
  }

  /**
   * Deletes (flag 0) or replaces (flag 1) the draft message on a background thread.
   */
  public Disposable execute(final DraftMessage draftMessage) {
    FileLogUtils.d(TAG,"execute: ");
    if (mConversationPresenter != null) {
      try {
        return Completable.fromCallable(new Callable<Integer>() {
          @Override
          public Integer call() throws Exception {
            FileLogUtils.d(TAG,"execute: flag : "+draftMessage.mFlag);
            // Flag "0" deletes only. Flag "1" deletes and then saves, so the new draft replaces
            // the old one rather than sitting beside it. Any other value does nothing, and a null
            // mFlag throws here and reaches the error consumer below.
            if (draftMessage.mFlag.equals("0")) {
              mConversationPresenter.deleteDraftMessage(draftMessage.mThreadId,draftMessage.mPAFUri);

            } else if (draftMessage.mFlag.equalsIgnoreCase("1")) {
              mConversationPresenter.deleteDraftMessage(draftMessage.mThreadId,draftMessage.mPAFUri);
              mConversationPresenter.saveDraftMessage(draftMessage.mRemoteUri, draftMessage.mMessage, draftMessage.mPreviewFileDataList);
            }
            // Completable.fromCallable ignores this value and only signals completion.
            return 0;
          }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action() {
              @Override
              public void run() {
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) {
                FileLogUtils.e(TAG, throwable.getMessage()+"\n"+throwable.getCause());
              }
            });
      } catch (Exception e) {
        FileLogUtils.e(TAG, e.getMessage()+"\n"+e.getCause());
        e.printStackTrace();
        return null;
      }

    } else {
      FileLogUtils.e(TAG, "mConversationPresenter is null, could not delete/save draft message");
      return null;
    }
  }

}
