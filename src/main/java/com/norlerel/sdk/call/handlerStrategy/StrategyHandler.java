package com.norlerel.sdk.call.handlerStrategy;

import com.norlerel.sdk.call.listener.HandlerListener;
import com.norlerel.sdk.call.listener.HttpConnListener;
import com.norlerel.sdk.logger.Log;

/**
 * StrategyHandler provides functionalities to handle Call Strategy.
 */
public class StrategyHandler {
    /**
     * Public static HandlerListener instance.
     */
    public static HandlerListener listener;
    /**
     * Public static HttpConnListener instance.
     */
    public static HttpConnListener connListener;

    /**
     * Public static IStrategy instance.
     */
    public static IStrategy strategy = () -> false;

    /**
     * Private static boolean instance.
     */
    private static boolean LOCK = false;
    /**
     * Public static Class instance.
     */
    public static Class strategyClass = StrategyHandler.class;

    private final String TAG = StrategyHandler.class.getSimpleName();

    /**
     * StrategyHandler Constructor. Creates a StrategyHandler instance.
     *
     * @param handlerListener - Instance of HandlerListener.
     * @param connListener    - Instance of HttpConnListener.
     */
    public StrategyHandler(HandlerListener handlerListener, HttpConnListener connListener) {
        // The listeners are static, so each new StrategyHandler replaces the listeners used by
        // every strategy, including one that is already running.
        listener = handlerListener;
        StrategyHandler.connListener = connListener;
    }

    /**
     * A static Getter for LOCK.
     *
     * @return static attribute - boolean value of LOCK.
     */
    public static boolean isStrategyLocked() {
        return LOCK;
    }

    /**
     * A static method to Set StrategyClass.
     *
     * @param strategyClass - strategyClass instance.
     */
    public static void setStrategy(Class strategyClass) {
        StrategyHandler.strategyClass = strategyClass;
    }

    /**
     * A static method to Unlock Strategy.
     */
    public static void unlockStrategy() {
        // The log runs before the reset so that it names the class being released rather than
        // StrategyHandler.
        Log.d(StrategyHandler.class.getSimpleName(), "unlockStrategy FROM strategyClass:" + strategyClass
                .getSimpleName());
        // All three fields are reset together. After this, execute() falls through to the "No
        // Strategy" branch and returns false.
        strategy = () -> false;
        strategyClass = StrategyHandler.class;
        LOCK = false;
    }

    /**
     * A public method to Set Strategy.
     *
     * @param strategy - strategy to run.
     */
    public void set(IStrategy strategy) {
        // If a class other than StoreSessionStatusNotification holds the lock, the new strategy is
        // not stored. The lock is only cleared, so the caller must call set() again to install it.
        if (LOCK && !strategyClass.equals(StoreSessionStatusNotification.class)) {
            LOCK = false;
        } else {
            StrategyHandler.strategy = strategy;
            LOCK = true;
        }
    }

    /**
     * A public method to Execute Strategy.
     *
     * @return boolean - true on success, false on failure.
     */
    public boolean execute() {
        boolean passed = false;

        // Only a locked handler runs a strategy. Its result is passed back as is.
        if (isStrategyLocked()) {
            Log.d(TAG, "Running Strategy FOR strategyClass:" + strategyClass.getSimpleName());
            passed = strategy.execute();
        } else if (!strategyClass.equals(StrategyHandler.class)) {
            LOCK = true;
            Log.w(TAG, strategyClass.getSimpleName() + " is LOCKED !!");
        } else {
            Log.d(TAG, "No Strategy is Running !!");
        }

        return passed;
    }
}
