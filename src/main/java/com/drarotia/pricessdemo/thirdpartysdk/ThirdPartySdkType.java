package com.drarotia.pricessdemo.thirdpartysdk;

/**
 * Selects the platform SDK adapter. None means no SDK.
 */
public enum ThirdPartySdkType {
    // 无sdk
    None,
    // Quick sdk
    Quick
}
