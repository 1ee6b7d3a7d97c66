/*
 * Declares the data source for voicemail greetings. Most operations report back through callbacks
 * rather than return values, and those callbacks carry a DataType telling whether a single
 * greeting or the greeting list was affected. getGreetingObjectId, isGreetingExist and
 * deleteLocally instead return their result directly. registerDataObserver and
 * unregisterDataObserver bracket the change notifications sent to DataObserverCallback.
 */
package com.valsaro.digits.voicemail.data.source;

import android.content.Context;

import com.valsaro.digits.voicemail.model.Greeting;

import java.util.List;

public interface GreetingsDataSource {

    void getAllGreetings(Context context, LoadGreetingsCallback callback);

    void getGreeting(Context context, Long greetingId, GetGreetingCallback callback);

    void deleteGreeting(Context context, String lineId, boolean checkStatus,
                        String greetingId, DeleteCallback callback);

    void deleteGreetingAtServerOnly(Context context, String lineId, boolean checkStatus,
                                      String greetingId, DeleteCallback callback);

    void deleteGreetingByObjectId(Context context, String lineId,
                                  String id, DeleteCallback callback);

    String getGreetingObjectId(Context context, Long callId);

    void deleteAllGreetings(Context context, DeleteCallback callback);

    void resetDatabase(Context context, DeleteCallback callback);

    void updateGreeting(Context context, long greetingId, Greeting greeting, UpdateCallback callback);

    Greeting isGreetingExist(Context context, String greetingType, String eventId);

    void bulkDeleteGreetings(Context context, List<String> greetingIds, DeleteCallback callback);

    void bulkMarkGreetingsAsDeleted(Context context, List<String> greetingIds, DeleteCallback callback);

    void markGreetingAsDeleted(Context context, String lineId, DataType dataType, DeleteCallback callback);

    void activateGreeting(Context context, String lineId, boolean allLines, String customerId,
                          ChangeActiavtionStateCallback callback);

    void deActivateGreeting(Context context, String lineId, boolean allLines, String customerId,
                            ChangeActiavtionStateCallback callback);

    void registerDataObserver(Context context, DataObserverCallback callback);

    void unregisterDataObserver(Context context);

    int deleteLocally(Context context, Greeting greeting);

    void insertGreeting(Context context, Greeting greeting, boolean singleRequest, InsertCallback callback);

    /**
     * Extends CommonCallback, so a load may end in onDataNotAvailable instead of
     * onGreetingsLoaded.
     */
    interface LoadGreetingsCallback extends CommonCallback{

        void onGreetingsLoaded(List<Greeting> greetings);

    }

    /**
     * As with the list loader, a missing greeting is reported through onDataNotAvailable.
     */
    interface GetGreetingCallback extends CommonCallback{

        void onGreetingLoaded(Greeting greeting);

    }

    interface CommonCallback{

        void onDataNotAvailable();

    }

    /**
     * Shared by the delete, bulk delete, mark-as-deleted and resetDatabase calls; success also
     * reports the number of rows removed.
     */
    interface DeleteCallback {

        void onDeleteSuccess(DataType dataType, int deletedRowsCount);

        void onDeleteFailed(DataType dataType);
    }

    /**
     * Both outcomes pass back allLines and customerId, the same values given to activateGreeting
     * or deActivateGreeting.
     */
    interface ChangeActiavtionStateCallback {

        void onChangeStatusSuccess(DataType dataType, boolean allLines, String customerId);

        void onChangeStatusFailed(DataType dataType, boolean allLines, String customerId);
    }

    interface UpdateCallback {

        void onUpdateSuccess(DataType dataType, int updateRowsCount);

        void onUpdateFailed(DataType dataType);
    }

    /**
     * Tags callback results as concerning one greeting or the whole list.
     */
    enum DataType {
        GREETING, GREETING_LIST
    }

    interface DataObserverCallback {
        void notifyDataSetChanged();
    }

    interface InsertCallback {

        void onInsertSuccess(DataType dataType, String rowId, Greeting greeting);

        /**
         * Failure echoes the singleRequest flag given to insertGreeting, while success returns the
         * new row id and the greeting.
         */
        void onInsertFailed(DataType dataType, boolean singleRequest);
    }
}
