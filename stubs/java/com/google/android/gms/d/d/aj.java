/*
 * Stand-in for part of the protocol-buffer runtime that Play services measurement carries under
 * obfuscated names (package com.google.android.gms.d.d), which no registry serves. It holds only the
 * members the twelve message classes of that package call and hands the work to
 * com.google.protobuf.nano (protobuf-javanano). This class: the runtime helpers (InternalNano).
 */
package com.google.android.gms.d.d;

import com.google.protobuf.nano.InternalNano;

/** Shared lock and array helpers for equals and hashCode. */
public final class aj {

    /** LAZY_INIT_LOCK */
    public static final Object b = InternalNano.LAZY_INIT_LOCK;

    /** hashCode(Object[]) */
    public static int a(Object[] array) {
        return InternalNano.hashCode(array);
    }

    /** hashCode(long[]) */
    public static int a(long[] array) {
        return InternalNano.hashCode(array);
    }

    /** equals(Object[], Object[]) */
    public static boolean a(Object[] a, Object[] b) {
        return InternalNano.equals(a, b);
    }

    /** equals(long[], long[]) */
    public static boolean a(long[] a, long[] b) {
        return InternalNano.equals(a, b);
    }
}
