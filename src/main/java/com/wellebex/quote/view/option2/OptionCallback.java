package com.wellebex.quote.view.option2;

import com.wellebex.armo.sdk.interfaces.business.IBizPacket;

/**
 * Reply callback of one option quote request, kept by the models' handlers under the request's event id.
 */
public interface OptionCallback {
    void onSuccess(IBizPacket packet);

    void onFailed(String errorMessage);
}
