/*
 * Holds an optional integer, string and nested ir value as fields 1 to 3 of a protocol-buffer
 * style message, and sizes, reads, writes, compares and hashes it. A null field means absent.
 * Reading loops over tags until tag 0, or until the inherited handler returns false for an unknown
 * tag. The size and write methods visit the same fields in the same order under the same null
 * checks, so they must be changed together.
 */
package com.google.android.gms.d.d;

import java.io.IOException;

public final class it
        extends af<it> {
    /**
     * Zero-length array returned by e(), created once behind a double-checked lock on aj.b;
     * volatile lets other threads see the finished array.
     */
    private static volatile it[] zzarz;
    public Integer c;
    public String d;
    public ir e;

    public it() {
        c = null;
        d = null;
        e = null;
        a = null;
        b = -1;
    }

    public static it[] e() {
        if (zzarz == null) {
            synchronized (aj.b) {
                if (zzarz == null) {
                    zzarz = new it[0];
                }
            }
        }
        return zzarz;
    }

    @Override
    protected final int a() {
        int i = super.a();
        if (c != null) {
            i += ad.b(1, c.intValue());
        }
        if (d != null) {
            i += ad.b(2, d);
        }
        if (e != null) {
            return i + ad.b(3, e);
        }
        return i;
    }

    @Override
    public final al a(ac input)
            throws IOException {
        for (; ; ) {
            int i = input.a();
            // Case values are wire tags, field number times eight plus wire type: 8 is field 1 as
            // a varint, and 18 and 26 are fields 2 and 3 as length-delimited data.
            switch (i) {
                default:
                    if (!super.a(input, i)) {
                        return this;
                    }
                    break;
                case 0:
                    return this;
                case 8:
                    c = Integer.valueOf(input.f());
                    break;
                case 18:
                    d = input.e();
                    break;
                case 26:
                    // An existing e is reused, so a repeated tag 26 merges into the same ir object
                    // rather than replacing it.
                    if (e == null) {
                        e = new ir();
                    }
                    input.a(e);
            }
        }
    }

    @Override
    public final void a(ad output)
            throws IOException {
        if (c != null) {
            output.a(1, c.intValue());
        }
        if (d != null) {
            output.a(2, d);
        }
        if (e != null) {
            output.a(3, e);
        }
        super.a(output);
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof it)) {
            return false;
        }
        it other = (it) object;
        if (c == null) {
            if (other.c != null) {
                return false;
            }
        } else if (!c.equals(other.c)) {
            return false;
        }
        if (d == null) {
            if (other.d != null) {
                return false;
            }
        } else if (!d.equals(other.d)) {
            return false;
        }
        if (e == null) {
            if (other.e != null) {
                return false;
            }
        } else if (!e.equals(other.e)) {
            return false;
        }
        // A null a and one whose b() returns true are treated alike, and hashCode adds 0 for both,
        // so equal objects keep equal hashes.
        if ((a == null) || (a.b())) {
            return (other.a == null) || (other.a.b());
        }
        return a.equals(other.a);
    }

    @Override
    public final int hashCode() {
        int i = 0;
        // Seeded with 527 plus the class-name hash, then each field is folded in as 31 times the
        // running value plus its hash, 0 if null; with every field null and no a, the result is 31
        // to the fourth times (nameHash + 527), wrapping on int overflow.
        int j = 31 * (31
                * (31 * (getClass().getName().hashCode() + 527) + (c == null ? 0 : c.hashCode())) + (d == null ? 0 : d
                .hashCode()));
        int k;
        if (e == null) {
            k = 0;
        } else {
            k = e.hashCode();
        }
        int m = 31 * (j + k);
        if ((a != null) && (!a.b())) {
            i = a.hashCode();
        }
        return m + i;
    }
}
