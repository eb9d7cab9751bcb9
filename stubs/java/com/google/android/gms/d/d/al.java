/*
 * Stand-in for part of the protocol-buffer runtime that Play services measurement carries under
 * obfuscated names (package com.google.android.gms.d.d), which no registry serves. It holds only the
 * members the twelve message classes of that package call and hands the work to
 * com.google.protobuf.nano (protobuf-javanano). This class: the message base (MessageNano).
 */
package com.google.android.gms.d.d;

import java.io.IOException;

/** A message: merges itself from input, computes its size and writes itself. */
public abstract class al {

    /** The size from the last size computation, or -1. */
    protected volatile int b = -1;

    /** mergeFrom */
    public abstract al a(ac input) throws IOException;

    /** computeSerializedSize */
    protected int a() {
        return 0;
    }

    /** writeTo */
    public void a(ad output) throws IOException {
    }
}
