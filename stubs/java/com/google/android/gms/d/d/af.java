/*
 * Stand-in for part of the protocol-buffer runtime that Play services measurement carries under
 * obfuscated names (package com.google.android.gms.d.d), which no registry serves. It holds only the
 * members the twelve message classes of that package call and hands the work to
 * com.google.protobuf.nano (protobuf-javanano). This class: the message base that keeps unknown fields (ExtendableMessageNano).
 */
package com.google.android.gms.d.d;

import java.io.IOException;

/** A message that keeps the fields it does not know and writes them back unchanged. */
public abstract class af<M extends af<M>> extends al {

    /** The unknown fields, or null while there are none. */
    protected ah a;

    @Override
    protected int a() {
        return a == null ? 0 : a.size();
    }

    @Override
    public void a(ad output) throws IOException {
        if (a != null) {
            a.writeTo(output);
        }
    }

    /** storeUnknownField: skips the field after tag and keeps its bytes; false at an end-group tag. */
    protected final boolean a(ac input, int tag) throws IOException {
        int start = input.in.getPosition();
        if (!input.in.skipField(tag)) {
            return false;
        }
        int end = input.in.getPosition();
        if (a == null) {
            a = new ah();
        }
        a.add(tag, input.in.getData(start, end - start));
        return true;
    }
}
