/*
 * Stand-in for part of the protocol-buffer runtime that Play services measurement carries under
 * obfuscated names (package com.google.android.gms.d.d), which no registry serves. It holds only the
 * members the twelve message classes of that package call and hands the work to
 * com.google.protobuf.nano (protobuf-javanano). This class: a message whose fields the app never names; every field is kept as an unknown
 * field, so it reads, sizes and writes back unchanged.
 */
package com.google.android.gms.d.d;

import java.io.IOException;

public final class ip extends af<ip> {

    private static volatile ip[] empty;

    /** One shared zero-length array. */
    public static ip[] e() {
        if (empty == null) {
            synchronized (aj.b) {
                if (empty == null) {
                    empty = new ip[0];
                }
            }
        }
        return empty;
    }

    public ip() {
        a = null;
        b = -1;
    }

    @Override
    public final al a(ac input) throws IOException {
        for (;;) {
            int tag = input.a();
            if (tag == 0 || !a(input, tag)) {
                return this;
            }
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof ip)) {
            return false;
        }
        ip other = (ip) o;
        return (a == null || a.b()) ? (other.a == null || other.a.b()) : a.equals(other.a);
    }

    @Override
    public final int hashCode() {
        return 31 * (getClass().getName().hashCode() + 527) + ((a == null || a.b()) ? 0 : a.hashCode());
    }
}
