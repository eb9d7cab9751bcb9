/*
 * Holds an optional string, two flags and an integer as fields 1 to 4, and sizes, reads, writes,
 * compares and hashes them. A null field means absent, and sizing, writing and hashing skip it.
 * e() supplies a shared empty array, which iw uses as the default for its field f. Reading stops
 * at tag 0, or when the inherited handler returns false for a tag.
 */
package com.google.android.gms.d.d;

import java.io.IOException;

public final class iv
        extends af<iv> {
    /**
     * Created lazily, once, under a lock on aj.b; because it has no elements, the one instance can
     * be handed to every caller.
     */
    private static volatile iv[] zzasg;
    public String c;
    public Boolean d;
    public Boolean e;
    public Integer f;

    public iv() {
        c = null;
        d = null;
        e = null;
        f = null;
        a = null;
        b = -1;
    }

    public static iv[] e() {
        if (zzasg == null) {
            synchronized (aj.b) {
                if (zzasg == null) {
                    zzasg = new iv[0];
                }
            }
        }
        return zzasg;
    }

    @Override
    protected final int a() {
        int i = super.a();
        if (c != null) {
            i += ad.b(1, c);
        }
        if (d != null) {
            d.booleanValue();
            // Each flag counts a fixed 1 plus ad.b of its field number, whatever its value.
            i += 1 + ad.b(2);
        }
        if (e != null) {
            e.booleanValue();
            i += 1 + ad.b(3);
        }
        if (f != null) {
            return i + ad.b(4, f.intValue());
        }
        return i;
    }

    @Override
    public final al a(ac input)
            throws IOException {
        for (; ; ) {
            int i = input.a();
            // Tags 10, 16, 24 and 32 are fields 1 to 4, computed as field number times eight plus
            // wire type: 2 for the string and 0 for the others.
            switch (i) {
                default:
                    if (!super.a(input, i)) {
                        return this;
                    }
                    break;
                case 0:
                    return this;
                case 10:
                    c = input.e();
                    break;
                case 16:
                    d = Boolean.valueOf(input.d());
                    break;
                case 24:
                    e = Boolean.valueOf(input.d());
                    break;
                // This last case has no break: control falls to the end of the switch, and the
                // loop reads the next tag.
                case 32:
                    f = Integer.valueOf(input.f());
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
            output.a(2, d.booleanValue());
        }
        if (e != null) {
            output.a(3, e.booleanValue());
        }
        if (f != null) {
            output.a(4, f.intValue());
        }
        super.a(output);
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof iv)) {
            return false;
        }
        iv other = (iv) object;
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
        if (f == null) {
            if (other.f != null) {
                return false;
            }
        } else if (!f.equals(other.f)) {
            return false;
        }
        // a counts as empty when it is null or when a.b() is true; two empty values compare equal,
        // and hashCode adds 0 for both.
        if ((a == null) || (a.b())) {
            return (other.a == null) || (other.a.b());
        }
        return a.equals(other.a);
    }

    @Override
    public final int hashCode() {
        int i = 0;
        // 527 is 17 * 31; adding the class-name hash first makes messages of different classes
        // with equal fields unlikely to share a hash.
        int j = 31 * (527 + (getClass().getName().hashCode() + 0));
        int k;
        int n;
        int i1;
        int i2;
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
        i1 = 31 * (m + n);
        if (e == null) {
            i2 = 0;
        } else {
            i2 = e.hashCode();
        }
        int i3 = 31 * (i1 + i2);
        int i4;
        if (f == null) {
            i4 = 0;
        } else {
            i4 = f.hashCode();
        }
        int i5 = 31 * (i3 + i4);
        if ((a != null) && (!a.b())) {
            i = a.hashCode();
        }
        return i5 + i;
    }
}
