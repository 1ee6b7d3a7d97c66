/*
 * Finds a usable FIDO2 proxy implementation at runtime and, through reflection, asks it whether
 * the device has a platform authenticator. getFido2ProxyName is the shared lookup behind both
 * public checks. A class counts only when it is on the classpath and its matching mobile services
 * are available.
 */
package com.dorrotro.android.client.appsdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.dorrotro.android.client.appsdk.IAppSDK;
import com.dorrotro.android.client.utils.MobileServicesAvailabilityChecker;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Fido2Helper {
    public static String getFido2ProxyName(Context context) {
        try {
            // The Google-services proxy is tried first and wins when both are usable; if its class
            // exists but the services are missing, the lookup falls through to the HMS proxy.
            Class.forName("com.dorrotro.android.client.appsdk.fido2.Fido2AppSDKProxy");

            if (MobileServicesAvailabilityChecker.isGMSAvailable(context)) {
                return "com.dorrotro.android.client.appsdk.fido2.Fido2AppSDKProxy";
            }
        } catch (ClassNotFoundException ignored) {
        }

        try {
            Class.forName("com.dorrotro.android.client.appsdk.hms.fido2.Fido2AppSDKProxy");

            if (MobileServicesAvailabilityChecker.isHMSAvailable(context)) {
                return "com.dorrotro.android.client.appsdk.hms.fido2.Fido2AppSDKProxy";
            }
        } catch (ClassNotFoundException ignored) {
        }

        // Null means neither proxy is both present and backed by available services.
        return null;
    }

    public static boolean isFido2ModuleAvailable(Context context) {
        return getFido2ProxyName(context) != null;
    }

    public static boolean isPlatformAuthenticatorSupported(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }

        String fido2ProxyName = getFido2ProxyName(activity.getApplicationContext());
        if (fido2ProxyName == null) {
            return false;
        }

        try {
            // The proxy is built with LOCAL_CLIENT and hasPlatformAuthenticator(Activity) is
            // called reflectively; any listed reflection failure, including an exception thrown by
            // that method, is reported as false.
            Class<?> proxyClass = Class.forName(fido2ProxyName);
            Constructor<?> cons = proxyClass.getConstructor(IAppSDK.ClientLocation.class);
            Object fido2ProxyInstance = cons.newInstance(IAppSDK.ClientLocation.LOCAL_CLIENT);

            Method method = proxyClass.getMethod("hasPlatformAuthenticator", Activity.class);
            return (Boolean) method.invoke(fido2ProxyInstance, activity);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | InstantiationException | IllegalAccessException ignored) {
            return false;
        }
    }
}
