/*
 * Drives the screen that assigns a stored greeting to phone lines. create sets up the view and
 * lists the active phone lines, and setGreetingId asks the repository for the greeting. The
 * repository answers through this object's callbacks, which remember the greeting and reload the
 * lines. On save, each line the user newly switched on, found by comparing against a snapshot
 * taken at load time, triggers an upload; a successful upload stores the returned resource URL
 * back into the greeting record. resume and pause register and unregister the repository data
 * observer, and destroy drops the view and repository.
 */
package com.valsaro.digits.voicemail.presenter;

import android.text.TextUtils;

import com.valsaro.digits.R;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.voicemail.contracts.AssignGreetingsContract;
import com.valsaro.digits.voicemail.data.source.GreetingsDataSource;
import com.valsaro.digits.voicemail.data.source.GreetingsRepository;
import com.valsaro.digits.voicemail.model.Greeting;
import com.valsaro.digits.voicemail.model.Line;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AssignGreetingPresenter implements
        AssignGreetingsContract.Presenter,
        GreetingsDataSource.GetGreetingCallback,
        GreetingsDataSource.InsertCallback,
        GreetingsDataSource.DataObserverCallback {

    private static final String TAG = "AssignGreetingPresenter";
    private AssignGreetingsContract.View mView;
    private GreetingsRepository mRepository;
    private Greeting mGreeting;
    /**
     * Snapshot of the lines as loaded, matched by list index against the view's current lines in
     * onMenuSave to detect changes.
     */
    private List<Line> mOriginalLines;

    public AssignGreetingPresenter(AssignGreetingsContract.View assignGreetingView) {
        mView = assignGreetingView;
        mRepository = GreetingsRepository.getInstance();
    }

    /**
     * Replaces the repository; it must be called before resume or setGreetingId for those calls to
     * use it.
     */
    public void mockRepository(GreetingsRepository repository) {
        mRepository = repository;
    }

    @Override
    public void create() {
        FileLogUtils.d(TAG, "create()");
        if (mView != null) {
            mView.initializeControls();
        }
        // Lines are listed here and listed again in onGreetingLoaded, which also resets the
        // snapshot.
        loadLinesData();
    }

    @Override
    public void resume() {
        FileLogUtils.d(TAG, "resume()");
        if (mRepository != null && mView != null) {
            // Paired with the unregister in pause, so the observer is only attached while the
            // screen is resumed.
            mRepository.registerDataObserver(mView.getContext(), this);
        }
    }

    @Override
    public void pause() {
        FileLogUtils.d(TAG, "pause()");
        if (mRepository != null && mView != null) {
            mRepository.unregisterDataObserver(mView.getContext());
        }
    }

    @Override
    public void stop() {
        FileLogUtils.d(TAG, "stop()");
    }

    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");
        // After this, every view-guarded callback does nothing, but setGreetingId dereferences
        // both fields and must not be called.
        mRepository = null;
        mView = null;
    }

    @Override
    public void onError(int stringId) {
        if (mView != null) {
            String messageText = mView.getContext().getString(stringId);
            FileLogUtils.e(TAG, "onError(): " + messageText);
            mView.showToastMessage(messageText);
        }
    }

    @Override
    public void onInfo(int stringId) {
        if (mView != null) {
            String messageText = mView.getContext().getString(stringId);
            FileLogUtils.d(TAG, "onInfo(): " + messageText);
            mView.showToastMessage(messageText);
        }
    }

    @Override
    public void setGreetingId(long id) {
        FileLogUtils.d(TAG, "setGreetingId(): ID: " + id);
        // The answer arrives through onGreetingLoaded or onDataNotAvailable on this presenter.
        mRepository.getGreeting(mView.getContext(), id, this);
    }

    @Override
    public void onMenuSave() {
        if (mView != null) {
            // mGreeting is set only by onGreetingLoaded, so saving does nothing until the
            // greeting has loaded.
            if (mGreeting == null) {
                FileLogUtils.e(TAG, "onMenuSave(): greeting not loaded");
                return;
            }
            File file = mGreeting.getFile();
            if (file.exists()) {
                List<Line> modifiedLines = mView.getLines();
                for (Line line : modifiedLines) {
                    // indexOf relies on the view's list keeping the same order and length as the
                    // snapshot; it uses equals, so equal lines resolve to the first match. E.g. a
                    // line at index 2 that was unassigned and is now assigned sets that line id on
                    // the greeting and uploads it.
                    Line originalLine = mOriginalLines.get(modifiedLines.indexOf(line));
                    if (line.isAssigned() && !originalLine.isAssigned()) {
                        //line assigned
                        mGreeting.setLineId(line.getLineId());
                        // Each newly assigned line starts its own upload of the same greeting
                        // object, with the line id overwritten before each call.
                        uploadGreeting(mGreeting);
                    }
                }
                for (Line line : modifiedLines) {
                    Line originalLine = mOriginalLines.get(modifiedLines.indexOf(line));
                    if (!line.isAssigned() && originalLine.isAssigned()) {
                        //line removed
                    }
                }
            } else {
                FileLogUtils.e(TAG, "onMenuSave(): File does not exist " +
                        "on path: " + file.getAbsolutePath());
            }
        } else {
            FileLogUtils.e(TAG, "onMenuSave(): view not implemented");
        }
    }

    private void uploadGreeting(Greeting greeting) {
        // The outcome arrives through onInsertSuccess or onInsertFailed on this presenter.
        mRepository.insertGreeting(mView.getContext(), greeting, true, this);
    }

    private void loadLinesData() {
        FileLogUtils.d(TAG, "loadLinesData()");
        List<Line> lines = new ArrayList<>();
        // Reset on every load so the snapshot always matches the list last handed to the view.
        mOriginalLines = new ArrayList<>();
        // Needs a live view here; the later null check only guards setData.
        Lines linesUtil = Lines.getInstance(mView.getActivity().getApplicationContext());
        List<com.valsaro.digits.esflow.Line> phoneLines = linesUtil.getActivePhoneLines();
        // A null or empty line list leaves both lists empty, and the view receives an empty list.
        if (phoneLines != null && phoneLines.size() > 0) {
            for (com.valsaro.digits.esflow.Line line : phoneLines) {
                Line obj = new Line();
                obj.setTitle(line.name);
                obj.setSubtitle(line.name);
                obj.setLineId(line.lineId);
                lines.add(obj);
                mOriginalLines.add(obj.copy());
            }
        }

        if (mView != null) {
            mView.setData(lines);
        }
    }

    @Override
    public void onDataNotAvailable() {
        FileLogUtils.d(TAG, "onDataNotAvailable()");
        if (mView != null) {
            // Shows the no-file message in place of a file name when the repository has no
            // greeting for the id.
            mView.setFileName(mView.getContext().getResources().getString(R.string.no_file_error));
        }
    }

    @Override
    public void onGreetingLoaded(Greeting greeting) {
        FileLogUtils.d(TAG, "onGreetingLoaded(): " + greeting);
        mGreeting = greeting;
        if (mView != null) {
            // The title is shown as the file name, and the lines are reloaded so the change
            // snapshot starts fresh for this greeting.
            mView.setFileName(greeting.getTitle());
            loadLinesData();
        }
    }

    @Override
    public void onError(String aErrorCode) {
    }

    @Override
    public void onInsertSuccess(GreetingsDataSource.DataType dataType, String resourceUrl, Greeting greeting) {
        FileLogUtils.d(TAG, "onInsertSuccess(): URI: " + resourceUrl);
        onInfo(R.string.greeting_toast_uploaded);
        // Stores the URL on the remembered greeting, then persists it with a null callback, so the
        // update's outcome is not reported here.
        mGreeting.setResourceURL(resourceUrl);
        if (mRepository != null && mView != null) {
            mRepository.updateGreeting(mView.getContext(),
                    mGreeting.getId(),
                    mGreeting, null);
        }
    }

    @Override
    public void onInsertFailed(GreetingsDataSource.DataType dataType, boolean isRetry) {
        FileLogUtils.e(TAG, "onInsertFailed()");
        if (mView == null) {
            return;
        }
        // Prefers the toast text from device configuration under this key; when that is empty, it
        // falls back to the built-in upload-failed string.
        String errorMessageText = DeviceConfigData.getInstance()
                .getToastMessageBodyText("CDVM05");
        onError(TextUtils.isEmpty(errorMessageText)
                ? mView.getContext().getString(R.string.greeting_toast_upload_failed)
                : errorMessageText);
    }

    @Override
    public void notifyDataSetChanged() {
        FileLogUtils.d(TAG, "notifyDataSetChanged()");
    }

}
