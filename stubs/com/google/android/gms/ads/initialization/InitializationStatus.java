// Stand-in for Google Mobile Ads' InitializationStatus: the SDK's state once initialised.
package com.google.android.gms.ads.initialization;

/**
 * There is no getAdapterStatusMap here, unlike the real interface.
 */
public interface InitializationStatus {
}
