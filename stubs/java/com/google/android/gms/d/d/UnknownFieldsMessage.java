/*
 * Stand-in for part of the protocol-buffer runtime that Play services measurement carries under
 * obfuscated names (package com.google.android.gms.d.d), which no registry serves. This class: the
 * body shared by the messages whose fields the app never names (ip, ir, je); every field is kept as
 * an unknown field, so such a message reads, sizes and writes back unchanged.
 */
package com.google.android.gms.d.d;

import java.io.IOException;

abstract class UnknownFieldsMessage<M extends UnknownFieldsMessage<M>> extends af<M> {

    UnknownFieldsMessage() {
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
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        UnknownFieldsMessage<?> other = (UnknownFieldsMessage<?>) o;
        return (a == null || a.b()) ? (other.a == null || other.a.b()) : a.equals(other.a);
    }

    @Override
    public final int hashCode() {
        return 31 * (getClass().getName().hashCode() + 527) + ((a == null || a.b()) ? 0 : a.hashCode());
    }
}
