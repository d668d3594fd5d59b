// Stand-in for the Xiaomi push SDK's logger interface (obfuscated name kept as the app names it).
package com.xiaomi.a.a.c;

public interface a_2 {

    void a(String message);

    void a(String message, Throwable throwable);
}
