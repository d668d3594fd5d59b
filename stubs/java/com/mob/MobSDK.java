// Stand-in for the MobTech SDK bootstrap (used by ShareSDK): a plain stand-in, init does nothing.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }
}
