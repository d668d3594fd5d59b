// Stand-in for the photon ("light pay") payment SDK's callback for a photon check.
package com.calbenor.util;

public interface OnLightPayListener {

    void Lightpay(String errCode, String orderId, int sdkType);
}
