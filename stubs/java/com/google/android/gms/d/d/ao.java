/*
 * Stand-in for part of the protocol-buffer runtime that Play services measurement carries under
 * obfuscated names (package com.google.android.gms.d.d), which no registry serves. It holds only the
 * members the twelve message classes of that package call and hands the work to
 * com.google.protobuf.nano (protobuf-javanano). This class: the wire-format helpers (WireFormatNano).
 */
package com.google.android.gms.d.d;

import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/** Empty arrays and the length of a run of repeated fields. */
public final class ao {

    /** EMPTY_LONG_ARRAY */
    public static final long[] b = WireFormatNano.EMPTY_LONG_ARRAY;

    /** EMPTY_STRING_ARRAY */
    public static final String[] c = WireFormatNano.EMPTY_STRING_ARRAY;

    /** getRepeatedFieldArrayLength: how many fields with this tag follow in a row. */
    public static int a(ac input, int tag) throws IOException {
        return WireFormatNano.getRepeatedFieldArrayLength(input.in, tag);
    }
}
