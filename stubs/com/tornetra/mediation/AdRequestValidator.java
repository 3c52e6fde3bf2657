// Stand-in for the hs ad SDK's request checks (not part of the plug-in).
package com.tornetra.mediation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.tornetra.common.bean.TAdErrorCode;

public class AdRequestValidator {
    private final Context context;

    private AdRequestValidator(Context context) {
        this.context = context;
    }

    public static AdRequestValidator create(Context context) {
        return new AdRequestValidator(context.getApplicationContext());
    }

    /** Null when a request for this unit may go out: the unit id is set and the device is online. */
    public TAdErrorCode validate(String placementId) {
        if (TextUtils.isEmpty(placementId)) return TAdErrorCode.ERROR_AD_UNIT_ID_IS_EMPTY;
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() ? null : TAdErrorCode.ERROR_NETWORK_NOT_CONNECTED;
    }
}
