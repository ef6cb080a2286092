package com.wellebex.gmubase;

import android.content.Context;

import com.wellebex.gmubase.network.LightRequestHelper;
import com.wellebex.stub.http.ShellHandlers;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The hybrid platform's licence (LIGHT_LICENSE, which the app does not ship), for tests that begin
 * behind it (`@Config(shadows = PlatformLicence.class)`): where the app reads its licence it gets
 * what the licence gives, the appKey, lightId and authUrl that the platform stand-in issued for the
 * app's id; LightRequestHelper.loadLightLicense stores them and the app goes on from there.
 */
@Implements(LightRequestHelper.class)
public class PlatformLicence {

    @Implementation
    protected static JSONObject getLightLicense(String file, Context context) throws Exception {
        return ShellHandlers.get().platform.licence(context.getString(R.string.lightAppid));
    }
}
