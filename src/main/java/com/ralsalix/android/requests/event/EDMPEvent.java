/*
 * Event kinds for an event request; the only one is a page view.
 */
package com.ralsalix.android.requests.event;

public enum EDMPEvent {
    PAGE_VIEW
}
