// Stand-in for the offer-wall download SDK's com.sellevo.dr.util.Params (not served by any registry): the named
// values of one ad download.
package com.sellevo.dr.util;

import java.util.HashMap;

public class Params extends HashMap<String, Object> {
    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }
}
