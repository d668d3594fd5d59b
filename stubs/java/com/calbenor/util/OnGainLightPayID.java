// Stand-in for the photon ("light pay") payment SDK's callback for a generated photon id.
package com.calbenor.util;

public interface OnGainLightPayID {

    void getPhotonID(String errCode, String photonID);
}
