// Stand-in for the photon ("light pay") payment SDK, which pays by a light signal from the phone's
// camera flash: a plain stand-in. There is no such device here, so every check and every photon id
// request is refused (error code "-1"), and nothing is ever paid.
package com.calbenor.util;

import android.content.Context;

public class Platform {

    public static final String REFUSED = "-1";

    public Platform(Context context) {
    }

    public void kc_photonValidate(String tradeNo, OnLightPayListener listener) {
        listener.Lightpay(REFUSED, "光子支付不可用", 0);
    }

    public void kc_genPhotonID(String params, OnGainLightPayID listener) {
        listener.getPhotonID(REFUSED, "光子支付不可用");
    }

    public void releaseCamera() {
    }
}
