/*
 * Stand-in for the FIDO client SDK's metric bucket (com.dorrotro metrics, not served): one period's
 * sample count and total, kept by MetricSet and saved with it as JSON.
 */
package com.dorrotro.android.client.metrics;

class Metric {
    long count;
    long total;
}
