/*
 * Receives the user's answer from the agreement overlay: true when they agree, false when they
 * refuse.
 */
package com.drarotia.pricessdemo.loadview;

public interface AgreementCallback {
    void onResult(boolean result);
}
