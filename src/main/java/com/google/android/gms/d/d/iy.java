/*
 * Holds an optional integer, two nested jd values and a flag as fields 1 to 4, and sizes, reads,
 * writes, compares and hashes them. The nested values are created only when their tag is first
 * read and are then filled by input.a, so repeated tags feed the same object. Sizing and writing
 * both skip null fields and must keep the same fields in the same order.
 */
package com.google.android.gms.d.d;

import java.io.IOException;

public final class iy
        extends af<iy> {
    /**
     * Zero-length array returned by e(), built once under a lock on aj.b and shared by all
     * callers.
     */
    private static volatile iy[] zzasq;
    public Integer c;
    public jd d;
    public jd e;
    public Boolean f;

    public iy() {
        c = null;
        d = null;
        e = null;
        f = null;
        a = null;
        b = -1;
    }

    public static iy[] e() {
        if (zzasq == null) {
            synchronized (aj.b) {
                if (zzasq == null) {
                    zzasq = new iy[0];
                }
            }
        }
        return zzasq;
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
            i += ad.b(3, e);
        }
        if (f != null) {
            // The flag adds a fixed 1 plus ad.b(4) whatever its value; booleanValue() is called
            // and its result is dropped.
            f.booleanValue();
            i += 1 + ad.b(4);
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
                case 8:
                    c = Integer.valueOf(input.f());
                    break;
                case 18:
                    // d and e share the jd type but stay separate fields: tag 18 fills d and tag
                    // 26 fills e.
                    if (d == null) {
                        // Creating d only when it is null lets a second tag 18 merge into the
                        // existing d instead of discarding it.
                        d = new jd();
                    }
                    input.a(d);
                    break;
                case 26:
                    if (e == null) {
                        e = new jd();
                    }
                    input.a(e);
                    break;
                case 32:
                    f = Boolean.valueOf(input.d());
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
        if (f != null) {
            output.a(4, f.booleanValue());
        }
        super.a(output);
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof iy)) {
            return false;
        }
        iy other = (iy) object;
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
        // a counts as absent when it is null or when a.b() is true; both cases compare equal and
        // hash as 0.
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
        int m;
        int n;
        int i1;
        int i2;
        if (c == null) {
            k = 0;
        } else {
            k = c.hashCode();
        }
        // Folds c and d in as 31 * (31 * (j + cHash) + dHash), using 0 for a null field; e and f
        // follow with the same step.
        int i3 = 31 * (31 * (j + k) + (d == null ? 0 : d.hashCode()));
        if (e == null) {
            m = 0;
        } else {
            m = e.hashCode();
        }
        n = 31 * (i3 + m);
        if (f == null) {
            i1 = 0;
        } else {
            i1 = f.hashCode();
        }
        i2 = i1;
        int i4 = 31 * (n + i2);
        // a adds its hash only when it is present and a.b() is false, in step with equals.
        if ((a != null) && (!a.b())) {
            i = a.hashCode();
        }
        return i4 + i;
    }
}
