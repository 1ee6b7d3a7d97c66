/*
 * Holds one line's registration data for the state machine: push token, service name, device UUID,
 * friendly name, OS type and push-enabled flag come from the constructor, while the resource URL,
 * client IP, token, line lists and routing flags are filled in later through setters. Each
 * instance owns its own StateContext, which the registration states read and move; for example,
 * Init checks isStateRegistering on it and moves it to Deregistering after a deregister is sent.
 */
package com.norlerel.sdk.reg.regObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.norlerel.sdk.api.SDKHandler.Module;
import com.norlerel.sdk.reg.regStates.StateContext;

import java.util.List;

public class RegObject implements Parcelable {

    /**
     * Null until setActiveLines is called; the setter keeps the given list reference, so changes
     * the caller makes afterwards show through getActiveLines.
     */
    private List<String>            ActiveLines                 = null;
    private List<RegInfo>           regInfo                     = null;
    /**
     * Created in the constructor and has no setter, so the state it holds lasts as long as this
     * object.
     */
    private StateContext            context                     = null;
    /**
     * Starts as an empty string, not null, unlike the other string fields.
     */
    private String                  nativeLine                  = "";
    /**
     * Init refuses to register or re-register while this or deviceUUID is null; an empty string
     * passes that check.
     */
    private String                  pushToken                   = null;
    private String                  serviceName                 = null;
    private String                  deviceUUID                  = null;
    private String                  osType                      = null;
    private String                  pnsEnabled                  = null;
    private String                  resourceURL                 = null;
    private String                  clientIP                    = null;
    private String                  friendlyName                = null;
    private String                  wrgToken                    = null;
    /**
     * Defaults to REGISTER until setSrcModule changes it.
     */
    private Module                  srcModule                   = Module.REGISTER;
    private boolean                 forcePostToServer           = false;

    /**
     * Stores every argument as given, with no null or empty checks; the null checks happen in Init
     * when a send is attempted.
     */
    public RegObject(String aPushToken, String aServiceName, String aDeviceUUID, String friendlyName,String aOSType, String aPNSEnabled) {
        context = new StateContext();
        pushToken = aPushToken;
        serviceName = aServiceName;
        deviceUUID = aDeviceUUID;
        this.friendlyName = friendlyName;
        osType = aOSType;
        pnsEnabled = aPNSEnabled;
    }

    public StateContext getContext() {
        return context;
    }

    public String getNativeLine() {
        return nativeLine;
    }

    public void setNativeLine(String nativeLine) {
        this.nativeLine = nativeLine;
    }

    public String       getPushToken() {
        return pushToken;
    }

    public void         setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String       getServiceName() {
        return serviceName;
    }

    public void         setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String       getDeviceUUID() {
        return deviceUUID;
    }

    public void         setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public String       getOSType() {
        return osType;
    }

    public void         setOSType(String OSType) {
        this.osType = OSType;
    }

    public String       getPNSEnabled() {
        return pnsEnabled;
    }

    public void         setPNSEnabled(String PNSEnabled) {
        this.pnsEnabled = PNSEnabled;
    }

    public String       getResourceURL() {
        return resourceURL;
    }

    public void         setResourceURL(String resourceURL) {
        this.resourceURL = resourceURL;
    }

    public String       getWRGToken() {
        return wrgToken;
    }

    public void         setWRGToken(String wrgToken) {
        this.wrgToken = wrgToken;
    }

    public boolean      isForcePostToServer() {
        return forcePostToServer;
    }

    public void         setForcePostToServer(boolean forcePostToServer) {
        this.forcePostToServer = forcePostToServer;
    }

    public List<RegInfo> getRegInfo() {
        return regInfo;
    }

    /**
     * Stores the caller's list reference directly, and getRegInfo returns that same reference.
     */
    public void         setRegInfo(List<RegInfo> regInfo) {
        this.regInfo = regInfo;
    }

    public List<String> getActiveLines() {
        return ActiveLines;
    }

    public void         setActiveLines(List<String> activeLines) {
        ActiveLines = activeLines;
    }

    public String       getClientIP() {
        return clientIP;
    }

    public void         setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public String       getFriendlyName() {
        return friendlyName;
    }

    public void         setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public Module       getSrcModule() {
        return srcModule;
    }

    public void                     setSrcModule(Module srcModule) {
        this.srcModule = srcModule;
    }

    /**
     * Reports no special contents such as file descriptors.
     */
    @Override
    public int                      describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
