/*
 * Keeps a process-wide, in-memory map of CNAM entries keyed by normalized phone number, loaded in
 * the background from CNAMRepository and reloaded whenever the call log repository reports a
 * change. getInstance returns the single instance and records the latest context; init does the
 * first load and registers for change callbacks, and destroy reverses both and empties the map and
 * listener list. Each load runs on an io scheduler, delivers on the main thread, merges entries
 * into the map and then tells the registered listeners. getCachedEntry tries the exact normalized
 * key, then falls back to a PhoneNumberUtils.compare scan of all keys.
 */
package com.valsaro.digits.calllog.data.source.cache;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import com.valsaro.digits.calllog.data.source.CNAMRepository;
import com.valsaro.digits.calllog.data.source.CallLogDataSource;
import com.valsaro.digits.calllog.data.source.CallLogRepository;
import com.valsaro.digits.calllog.model.CNAMEntry;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CNAMCachedData implements CallLogDataSource.DataObserverCallback {
    private static CNAMCachedData sINSTANCE;
    /**
     * Static and overwritten by every getInstance call, so init and destroy use whichever context
     * was passed last.
     */
    static Context mContext;
    final List<CNAMCacheListener> mListeners;
    /**
     * Keys are numbers passed through Utils.removeAllConfusingCharactersFromNumber with '+'
     * removed; lookups must normalize the same way or the exact match misses.
     */
    private final ConcurrentHashMap<String, CNAMEntry> mCNAMCache = new ConcurrentHashMap<>();
    // we need this so we can dispose this RXJava resource.
    private DisposableObserver<List<CNAMEntry>> mCacheDataObserver;
    private String TAG = "CNAMCachedData";

    {
        mListeners = new ArrayList();
    }

    private CNAMCachedData() {
    }

    public List<CNAMCacheListener> getListeners() {
        return mListeners;
    }

    public DisposableObserver<List<CNAMEntry>> getCacheObservers() {
        return mCacheDataObserver;
    }

    /**
     * Not synchronized; every call after the first returns the same instance.
     */
    public static CNAMCachedData getInstance(Context context) {
        mContext = context;
        if (sINSTANCE == null) {
            sINSTANCE = new CNAMCachedData();
        }

        return sINSTANCE;
    }

    public void addListener(CNAMCacheListener listener) {
        // Duplicates are ignored, so each listener is told once per refresh.
        if (mListeners != null && !mListeners.contains(listener)) {
            synchronized (mListeners) {
                mListeners.add(listener);
            }
        }
    }

    public void removeListener(CNAMCacheListener listener) {
        if (mListeners != null) {
            synchronized (mListeners) {
                mListeners.remove(listener);
            }
        }
    }

    public void init() {
        populateCNAMCache();

        // Loads first, then registers; each later notifyDataSetChanged triggers another full load.
        CallLogRepository.getInstance().registerDataObserver(mContext, this);
    }

    @Override
    public void notifyDataSetChanged() {
        refreshCache();
    }

    public void refreshCache() {
        populateCNAMCache();
    }

    private void populateCNAMCache() {
        Observable<List<CNAMEntry>> cnamEntriesObservable = Observable.create(new ObservableOnSubscribe<List<CNAMEntry>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CNAMEntry>> emitter) throws Exception {
                FileLogUtils.d(TAG, "populateCNAMCache : subscribe: ");
                List<CNAMEntry> cnamEntries = CNAMRepository.getInstance().getCNAMEntries(UCCMainApp.getInstance());
                // Emits one list and never completes; an exception from getCNAMEntries reaches the
                // empty onError, so the map keeps its previous contents.
                emitter.onNext(cnamEntries);
            }
        });

        // dispose any previous requests
        if (mCacheDataObserver != null) {
            // Disposing the previous observer drops the result of an earlier load still in flight,
            // so only the newest load reaches the map.
            mCacheDataObserver.dispose();
        }

        // a new observer is created for each request
        mCacheDataObserver = new DisposableObserver<List<CNAMEntry>>() {
            @Override
            public void onNext(List<CNAMEntry> cnamEntries) {
                // A null or empty list leaves the map and listeners untouched; entries are merged,
                // so numbers missing from a new list stay until destroy.
                if (cnamEntries != null && cnamEntries.size() > 0) {
                    createCachedSet(cnamEntries);

                    if (mListeners != null && mListeners.size() > 0) {
                        // Listeners run on the main thread after the map already holds the new
                        // entries.
                        for (CNAMCacheListener listener : mListeners) {
                            listener.onCNAMCacheRefreshed();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };

        // Subscribing starts the load right away; populateCNAMCache returns before it finishes.
        cnamEntriesObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mCacheDataObserver);
    }

    private void createCachedSet(List<CNAMEntry> cnamEntries) {
        for (CNAMEntry cnamEntry : cnamEntries) {
            String numStripedChars = Utils.removeAllConfusingCharactersFromNumber(cnamEntry.getPhoneNumber()).replace("+", "");
            mCNAMCache.put(numStripedChars, cnamEntry);
        }
    }

    public CNAMEntry getCachedEntry(String number) {
        if (number == null) return null;

        String numStripedChars = Utils.removeAllConfusingCharactersFromNumber(number).replace("+", "");

        CNAMEntry cnamEntry = mCNAMCache.get(numStripedChars);
        // The fallback scan is linear in the number of keys, and the first key
        // PhoneNumberUtils.compare accepts wins, which lets differently formatted numbers match;
        // map iteration order is unspecified.
        if (cnamEntry == null) {
            synchronized (mCNAMCache) {
                Set<String> keys = mCNAMCache.keySet();

                // (keySet() will NEVER be null;  a valid key set is always returned.)
                // iterate through all keys in cache and see if there's a match.
                if (keys != null) {
                    for (String key : keys) {
                        if (PhoneNumberUtils.compare(numStripedChars, key)) {
                            cnamEntry = mCNAMCache.get(key);
                            break;
                        }
                    }
                }
            }
        }

        return cnamEntry;
    }

    /**
     * The instance itself is kept, so a later init can load and register again.
     */
    public void destroy() {
        if (mCacheDataObserver != null) {
            mCacheDataObserver.dispose();
        }

        CallLogRepository.getInstance().unregisterDataObserver(mContext, this);

        clearCache();

        if (mListeners != null) {
            mListeners.clear();
        }
    }

    private void clearCache() {
        mCNAMCache.clear();
    }

    public interface CNAMCacheListener {
        void onCNAMCacheRefreshed();
    }
}
