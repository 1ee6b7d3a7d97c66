/*
 * Owns the two on-screen video renderers for a call, a picture-in-picture one and a full-screen
 * one. Each renderer is wrapped in its own LinearLayout and added to layouts the app supplies.
 * Frames reach the renderers through two proxy sinks, one local and one remote. Their targets are
 * switched to choose which feed fills the screen, and cleared before the renderers are released.
 * AttachUI builds the views, registers with MavMediaImpl and initialises the renderers; DetachUI
 * releases them. RemoveUI and ReAttachUI move the same views between layouts without recreating
 * them.
 */
package com.norlerel.sdk.webrtc;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.norlerel.sdk.logger.Log;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class MavVideo {
    private final static String TAG = "MavVideo";
    private SurfaceViewRenderer pipRenderer;
    private SurfaceViewRenderer fullscreenRenderer;
    private String strActiveSessionId;
    private String strActiveCallId;
    private Context appContext;
    private LinearLayout localView = null;
    private LinearLayout remoteView = null;
    private LinearLayout pipView = null;
    private LinearLayout fullView = null;
    private boolean isFrontFacing = true;
    private boolean isLocalViewInPip = true;
    private boolean isBothViewAvailable = false;
    /**
     * The proxies are final and live as long as this object; only their targets change, so a frame
     * producer can keep one sink across view changes.
     */
    public final ProxyVideoSink remoteProxyRenderer = new ProxyVideoSink();
    public final ProxyVideoSink localProxyVideoSink = new ProxyVideoSink();
    /**
     * Each AddRenders call appends remoteProxyRenderer again, so calling AttachUI twice lists the
     * same proxy twice.
     */
    public final List<VideoSink> remoteRenderers = new ArrayList<VideoSink>();
    public EglBase.Context masterContext = null;

    synchronized public void AttachUI(Context appContext, LinearLayout fullLayout, LinearLayout pipLayout, String sessionId, String callId) {
        Log.d(TAG, "AttachUI Begin :: sessionID == " + sessionId);
        remoteView = new LinearLayout(appContext);
        fullscreenRenderer = new SurfaceViewRenderer(appContext);
        remoteView.addView(fullscreenRenderer);

        localView = new LinearLayout(appContext);
        pipRenderer = new SurfaceViewRenderer(appContext);
        localView.addView(pipRenderer);

        if(pipLayout != null) {
            pipLayout.addView(localView);
            Log.v(TAG, "AttachUI App pip view Layout width=" + pipLayout.getWidth() + ",height=" + pipLayout.getHeight());
        } else {
            Log.v(TAG, "AttachUI: pip view is null");
        }

        if(fullLayout != null) {
            fullLayout.addView(remoteView);
            Log.v(TAG, "AttachUI App full View Layout width=" + fullLayout.getWidth() + ",height=" + fullLayout.getHeight());
        } else {
            Log.v(TAG, "AttachUI: full view is null");
        }

        Log.v(TAG, "AttachUI SurfaceViewRenderer Holder linearLayout width=" + remoteView.getWidth()+",height="+remoteView.getHeight());
        Log.v(TAG, "AttachUI fullscreen SurfaceViewRenderer Layout width=" + fullscreenRenderer.getWidth() + ",height=" + fullscreenRenderer.getHeight());

        pipView = pipLayout;
        fullView = fullLayout;
        this.appContext = appContext;
        setActiveSessionId(sessionId);
        setActiveCallId(callId);
        // Renderer init below reads masterContext, so it runs after this first registration with a
        // null session id. A second registration at the end passes the real session id.
        MavMediaImpl.getInstance().attachMavVideo(this, null);

        pipRenderer.init(masterContext, null);
        pipRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);

        fullscreenRenderer.init(masterContext, null);
        fullscreenRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);

        pipRenderer.setZOrderMediaOverlay(true);
        pipRenderer.setEnableHardwareScaler(true /* enabled */);
        fullscreenRenderer.setEnableHardwareScaler(false /* enabled */);

        // Passing true sends local video to full screen and remote video to the pip view, and sets
        // isLocalViewInPip to false.
        setSwappedFeeds(true /* isSwappedFeeds */);

        AddRenders();
        MavMediaImpl.getInstance().attachMavVideo(this, sessionId);
        Log.d(TAG, "AttachUI End");
    }

    /**
     * Targets are cleared before release, so no frame reaches a renderer that has been released.
     * pipView and fullView stay set, while the renderers, wrappers and masterContext are nulled,
     * so AttachUI is needed before video can show again.
     */
    synchronized public void DetachUI(String sessid) {
        Log.d(TAG, "DetachUI Begin");
        MavMediaImpl.getInstance().detachMavVideo(sessid);
        remoteProxyRenderer.setTarget(null);
        localProxyVideoSink.setTarget(null);
        if (pipRenderer != null) {
            pipRenderer.release();
            pipRenderer = null;
        }

        if (fullscreenRenderer != null) {
            fullscreenRenderer.release();
            fullscreenRenderer = null;
        }
        masterContext = null;
        localView = null;
        remoteView = null;
        Log.d(TAG, "DetachUI End");
    }

    /**
     * Empties the app layouts but keeps the renderers and wrappers, so ReAttachUI can place them
     * again. Meanwhile the proxies have no target and drop frames.
     */
    synchronized public void RemoveUI(String sessid) {
        Log.d(TAG, "RemoveUI Begin");
        remoteProxyRenderer.setTarget(null);
        localProxyVideoSink.setTarget(null);

        if (pipView != null) {
            pipView.removeAllViews();
        }
        if (fullView != null) {
            fullView.removeAllViews();
        }
        Log.d(TAG, "RemoveUI End");
    }

    /**
     * Both the new and the previous layouts are emptied before adding, because Android throws when
     * a View that already has a parent is added to another. Targets are restored from
     * isLocalViewInPip: true sends local video to pip and remote video to full screen. After
     * DetachUI the wrappers are null, so nothing is added.
     */
    synchronized public void ReAttachUI(Context appContext, LinearLayout fullLayout, LinearLayout pipLayout, String sessionId) {
        Log.d(TAG, "ReAttachUI Begin :: sessionID == " + sessionId);
        if(fullLayout != null) {
            fullLayout.removeAllViews();
        }
        if(pipLayout != null) {
            pipLayout.removeAllViews();
        }
        if(pipView != null) {
            pipView.removeAllViews();
        }
        if(fullView != null) {
            fullView.removeAllViews();
        }

        if(fullLayout != null && remoteView != null) {
            fullLayout.addView(remoteView);
            Log.v(TAG, "ReAttachUI App full View Layout width=" + fullLayout.getWidth() + ",height=" + fullLayout.getHeight());
        }

        if(pipLayout != null && localView != null) {
            pipLayout.addView(localView);
            Log.v(TAG, "ReAttachUI App pip view Layout width=" + pipLayout.getWidth() + ",height=" + pipLayout.getHeight());
        }

        pipView = pipLayout;
        fullView = fullLayout;
        this.appContext = appContext;
        localProxyVideoSink.setTarget(isLocalViewInPip ? pipRenderer : fullscreenRenderer);
        remoteProxyRenderer.setTarget(isLocalViewInPip ? fullscreenRenderer : pipRenderer);
        Log.d(TAG, "ReAttachUI End");
    }

    private void reportError(final String errorMessage) {
    }

    /**
     * pipRenderer is null before AttachUI and after DetachUI, so this needs an attached UI.
     */
    public void hidePipView() {
        pipRenderer.setVisibility(View.GONE); // its used to hide the small view
    }

    public void setActiveSessionId(String szActiveSess) {
        strActiveSessionId = szActiveSess;
    }

    public String getActiveSessionId() {
        return strActiveSessionId;
    }

    public void setActiveCallId(String szActiveSess) {
        strActiveCallId = szActiveSess;
    }

    public String getActiveCallId() {
        return strActiveCallId;
    }

    public void startVideoSource() {
        Log.d(TAG, "startVideoSource Begin");
        MavMediaImpl.getInstance().startVideoSource(strActiveSessionId, null);
        Log.d(TAG, "startVideoSource End");
    }

    public void stopVideoSource() {
        Log.d(TAG, "stopVideoSource Begin");
        MavMediaImpl.getInstance().stopVideoSource(strActiveSessionId);
        Log.d(TAG, "stopVideoSource End");
    }

    public void AddRenders() {
        remoteRenderers.add(remoteProxyRenderer);
    }

    /**
     * With a front camera, the renderer that shows local video is mirrored: swapped mirrors the
     * full-screen renderer, unswapped mirrors the pip renderer. With a back camera the mirror
     * flags are left unchanged.
     */
    public void setSwappedFeeds(boolean isSwappedFeeds) {
        Log.v(TAG,  "setSwappedFeeds:" + isSwappedFeeds + " isFrontFacing:" + isFrontFacing);
        localProxyVideoSink.setTarget(isSwappedFeeds ? fullscreenRenderer : pipRenderer);
        remoteProxyRenderer.setTarget(isSwappedFeeds ? pipRenderer : fullscreenRenderer);
        setLocalViewInPip(!isSwappedFeeds);
        if (isFrontFacing) {
            fullscreenRenderer.setMirror(isSwappedFeeds);
            pipRenderer.setMirror(!isSwappedFeeds);
        }
    }

    /**
     * Unlike setSwappedFeeds, this always sets both mirror flags and clears them for a back
     * camera.
     */
    public void swapVideoFeeds(boolean isSwappedFeeds) {
        Log.v(TAG,  "swapVideoFeeds:" + isSwappedFeeds + " isFrontFacing:" + isFrontFacing);
        localProxyVideoSink.setTarget(isSwappedFeeds ? fullscreenRenderer : pipRenderer);
        remoteProxyRenderer.setTarget(isSwappedFeeds ? pipRenderer : fullscreenRenderer);
        setLocalViewInPip(!isSwappedFeeds);
        // isLocalViewInPip was just set to the inverse of isSwappedFeeds, so this branch means
        // unswapped.
        if (isFrontFacing && isLocalViewInPip) {
            fullscreenRenderer.setMirror(false);
            pipRenderer.setMirror(true);
        } else if (isFrontFacing) {
            fullscreenRenderer.setMirror(true);
            pipRenderer.setMirror(false);
        } else {
            fullscreenRenderer.setMirror(false);
            pipRenderer.setMirror(false);
        }
    }

    public LinearLayout getLocalView() {
        if(pipView == null) {
            Log.w(TAG, "pipView is null");
        }
        return pipView;
    }

    public LinearLayout getRemoteView() {
        if(fullView == null) {
            Log.w(TAG, "fullView is null");
        }
        return fullView;
    }

    public SurfaceViewRenderer getFullScreenRenderer() {
        if(fullscreenRenderer == null) {
            Log.w(TAG, "fullscreenRenderer is null");
        }
        return fullscreenRenderer;
    }

    public SurfaceViewRenderer getPipRenderer() {
        if(pipRenderer == null) {
            Log.w(TAG, "pipRenderer is null");
        }
        return pipRenderer;
    }

    public void setFrontFacing(boolean frontFacing) {
        isFrontFacing = frontFacing;
    }

    public boolean isLocalViewInPip() {
        return isLocalViewInPip;
    }

    /**
     * isBothViewAvailable latches to true the first time local video goes to pip, and nothing in
     * this class sets it back to false.
     */
    public void setLocalViewInPip(boolean localViewInPip) {
        if(isBothViewAvailable == false && localViewInPip == true)
        {
            setBothViewAvailable(true);
        }
        isLocalViewInPip = localViewInPip;
    }

    public boolean isBothViewAvailable() {
        return isBothViewAvailable;
    }

    public void setBothViewAvailable(boolean both) {
        this.isBothViewAvailable = both;
    }

    public void clearFullScreenRenderer() {
        if(fullscreenRenderer != null) {
            fullscreenRenderer.clearImage();
        }
    }

    /**
     * Synchronized so that setTarget cannot change the target while a frame is being delivered;
     * with a null target, frames are dropped silently.
     */
    static class ProxyVideoSink implements VideoSink {
        private VideoSink target;

        /**
         * Only MavVideo can construct a proxy, because this constructor is private to the nested
         * class.
         */
        private ProxyVideoSink() {
        }

        @Override
        synchronized public void onFrame(VideoFrame frame) {
            if (target == null) {
                return;
            }

            target.onFrame(frame);
        }

        synchronized public void setTarget(VideoSink target) {
            this.target = target;
        }
    }
}
