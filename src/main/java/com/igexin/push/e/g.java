/*
 * Handles one service binding for an owner object, acting only while the owner's state equals
 * d_2.active. On connect it wraps the binder, stores the binding in the owner's g_3 map under key
 * b and calls the binding's onASNLConnected, taking the entry out again on a -1 result or any
 * exception. On disconnect it removes the entry, fetches a list of ids through c.d, passes a new n
 * entry for each "S-" id to f.a().g(), and removes every id from h_2.
 */
package com.igexin.push.e;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.igexin.push.core.d_2;
import com.igexin.push.d.c.n;

import java.util.List;

class g implements ServiceConnection {
    final c c_3;
    final b_2 a;
    final String b;

    g(c owner, b_2 binding, String key) {
        this.c_3 = owner;
        this.a = binding;
        this.b = key;
    }

    @Override // android.content.ServiceConnection
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        if (this.c_3.b == d_2.active) {
            try {
                this.a.a(com.igexin.sdk.aidl.a_2.a(iBinder));
                // The entry is stored before the callback runs and is taken out again if the
                // callback returns -1 or throws.
                this.c_3.g_3.put(this.b, this.a);
                // Any result other than -1 keeps the entry, and onASNLNetworkConnected is then
                // also called when the static flag l is set.
                if (this.a.c().onASNLConnected(this.a.a(), this.a.b(), this.b, 0) == -1) {
                    this.c_3.g_3.remove(this.b);
                } else if (com.igexin.push.core.g.l) {
                    this.a.c().onASNLNetworkConnected();
                }
            } catch (Exception e) {
                this.c_3.g_3.remove(this.b);
            }
        }
    }

    @Override // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName componentName) {
        if (this.c_3.b == d_2.active) {
            b_2 removed = (b_2) this.c_3.g_3.remove(this.b);
            // Nothing is stored when the connect step failed or was undone, so there is nothing to
            // clean up.
            if (removed == null) {
                return;
            }
            List<String> ids = c.d(this.c_3, removed.e());
            if (ids.size() != 0) {
                for (int i = 0; i < ids.size(); i++) {
                    String str = ids.get(i);
                    if (str.startsWith("S-")) {
                        n entry = new n();
                        // The text after "S-" is parsed as a long, so "S-42" gives 42 and the key
                        // "S-42" again; a non-numeric suffix throws NumberFormatException.
                        entry.a = Long.valueOf(str.substring(2));
                        com.igexin.push.core.f.a().g().a("S-" + entry.a, entry, true);
                    }
                    // Every id leaves h_2, whether or not it starts with "S-".
                    this.c_3.h_2.remove(str);
                }
            }
        }
    }
}
