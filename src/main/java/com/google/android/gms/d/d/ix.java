/*
 * Holds two optional strings as fields 1 and 2; iw uses it as the element type of its repeated
 * field 4. Reading, sizing and writing handle only these two fields plus whatever the inherited
 * methods keep. e() hands out one shared empty array as the default for holders.
 */
package com.google.android.gms.d.d;

import java.io.IOException;

public final class ix
        extends af<ix> {
    /**
     * Built once under a lock on aj.b; after it is set, the volatile read lets callers skip the
     * lock.
     */
    private static volatile ix[] zzasp;
    public String c;
    public String d;

    public ix() {
        c = null;
        d = null;

        a = null;
        b = -1;
    }

    public static ix[] e() {
        if (zzasp == null) {
            synchronized (aj.b) {
                if (zzasp == null) {
                    zzasp = new ix[0];
                }
            }
        }
        return zzasp;
    }

    @Override
    protected final int a() {
        int i = super.a();
        if (c != null) {
            i += ad.b(1, c);
        }
        if (d != null) {
            return i + ad.b(2, d);
        }
        return i;
    }

    @Override
    public final al a(ac input)
            throws IOException {
        for (; ; ) {
            int i = input.a();
            switch (i) {
                default:
                    if (!super.a(input, i)) {
                        return this;
                    }
                    break;
                case 0:
                    return this;
                // Tag 10 is field 1 and tag 18 is field 2, both length-delimited (wire type 2);
                // tag 0, or a tag the inherited handler returns false for, ends the read.
                case 10:
                    c = input.e();
                    break;
                case 18:
                    d = input.e();
            }
        }
    }

    @Override
    public final void a(ad output)
            throws IOException {

        if (c != null) {
            output.a(1, c);
        }
        if (d != null) {
            output.a(2, d);
        }
        super.a(output);
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof ix)) {
            return false;
        }
        ix other = (ix) object;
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
        // A null a and one whose b() is true count as the same, matching hashCode adding 0 for
        // both.
        if ((a == null) || (a.b())) {
            return (other.a == null) || (other.a.b());
        }
        return a.equals(other.a);
    }

    @Override
    public final int hashCode() {
        int i = 0;
        int j = 31 * (527 + (getClass().getName().hashCode() + 0));
        int k;
        int n;
        if (c == null) {
            k = 0;
        } else {
            k = c.hashCode();
        }
        int m = 31 * (j + k);
        if (d == null) {
            n = 0;
        } else {
            n = d.hashCode();
        }
        // With both strings null and no a, the result is 31 cubed times (nameHash + 527), wrapping
        // on int overflow.
        int i1 = (m + n) * 31;
        if ((a != null) && (!a.b())) {
            i = a.hashCode();
        }
        return i1 + i;
    }
}
