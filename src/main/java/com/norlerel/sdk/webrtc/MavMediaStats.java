/*
 * Holds one call's media quality figures as public fields. The strings default to empty and the
 * QoE report is created in the constructor, so no field starts null.
 */
package com.norlerel.sdk.webrtc;

public class MavMediaStats {
    public QoECallStatsReport mQoECallStatsReport = null;
    public String rFactor = "";
    public String mosValue = "";
    public String networkQuality = "";
    public String bandwidthEstimation = "";
    public String audioReceived = "";
    public String audioSent = "";
    public String videoReceived = "";
    public String videoSent = "";
    public String fileStats = "";

    public MavMediaStats() {
        mQoECallStatsReport = new QoECallStatsReport();
    }
}
