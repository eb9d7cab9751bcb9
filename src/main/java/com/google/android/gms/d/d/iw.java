/*
 * Holds an optional long, a string and a private integer, plus three repeated message lists of ix,
 * iv and ip elements, as fields 1 to 6. The repeated fields start as the shared empty arrays from
 * each element type's e(). Reading grows an array by copying it into a larger one and appending,
 * so arrival order is kept and earlier elements stay. Sizing and writing walk the same six fields
 * in the same order and skip null fields and null array elements. Equality and hashing handle the
 * arrays through aj.a.
 */
package com.google.android.gms.d.d;

import java.io.IOException;

public final class iw
        extends af<iw> {
    public Long c;
    public String d;
    /**
     * Sized, read and written as field 3 like the public fields, but as a private field it can
     * only be reached from this class.
     */
    private Integer zzasl;
    public ix[] e;
    public iv[] f;
    public ip[] g;

    public iw() {
        c = null;
        d = null;
        zzasl = null;
        // The defaults are shared zero-length arrays; reading replaces them with new arrays and
        // never writes into them.
        e = ix.e();
        f = iv.e();
        g = ip.e();

        a = null;
        b = -1;
    }

    @Override
    protected final int a() {
        int i = super.a();
        if (c != null) {
            i += ad.c(1, c.longValue());
        }
        if (d != null) {
            i += ad.b(2, d);
        }
        if (zzasl != null) {
            i += ad.b(3, zzasl.intValue());
        }
        int j;
        int k;
        int m;
        // Null entries add nothing, so an array of 3 with one null contributes two ad.b(4, ...)
        // terms.
        if ((e != null) && (e.length > 0)) {
            j = i;
            k = 0;
            while (k < e.length) {
                ix pair = e[k];
                // m starts as j, so a null element leaves the running total unchanged.
                m = j;
                if (pair != null) {
                    m = j + ad.b(4, pair);
                }
                k++;
                j = m;
            }
            i = j;
        }
        if ((f != null) && (f.length > 0)) {
            j = i;
            k = 0;
            while (k < f.length) {
                iv binding = f[k];
                m = j;
                if (binding != null) {
                    m = j + ad.b(5, binding);
                }
                k++;
                j = m;
            }
            i = j;
        }
        if ((g != null) && (g.length > 0)) {
            j = i;
            k = 0;
            while (k < g.length) {
                ip argument = g[k];
                m = j;
                if (argument != null) {
                    m = j + ad.b(6, argument);
                }
                k++;
                j = m;
            }
            i = j;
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
                    // This is the only 64-bit field: it is read through input.g() into a Long,
                    // sized with ad.c and written with output.b, not the int calls used for field
                    // 3.
                    c = Long.valueOf(input.g());
                    break;
                case 18:
                    d = input.e();
                    break;
                case 24:
                    zzasl = Integer.valueOf(input.f());
                    break;
                case 34:
                    // j is taken as the number of new pair elements; with 1 existing element and a
                    // j of 2, ixs has 3 slots, and slots 1 and 2 get fresh ix objects.
                    int j = ao.a(input, 34);
                    int k;
                    ix[] ixs;
                    if (e == null) {
                        k = 0;
                    } else {
                        k = e.length;
                    }
                    // new elements are appended after the ones already read
                    ixs = new ix[k + j];
                    if (k != 0) {
                        System.arraycopy(e, 0, ixs, 0, k);
                    }
                    for (; k < ixs.length - 1; k++) {
                        // Each element is a new object filled by input.a(ixs[k]); the dropped
                        // result of input.a() between elements takes the next element's tag.
                        ixs[k] = new ix();
                        input.a(ixs[k]);
                        input.a();
                    }
                    // The last element is read outside the loop, so no tag past the list is taken
                    // here; the outer switch reads it.
                    ixs[k] = new ix();
                    input.a(ixs[k]);
                    e = ixs;
                    break;
                case 42:
                    // Same append pattern as tag 34, for the iv elements of field 5.
                    int m = ao.a(input, 42);
                    int n;
                    iv[] ivs;
                    if (f == null) {
                        n = 0;
                    } else {
                        n = f.length;
                    }
                    ivs = new iv[n + m];
                    if (n != 0) {
                        System.arraycopy(f, 0, ivs, 0, n);
                    }
                    for (; n < ivs.length - 1; n++) {
                        ivs[n] = new iv();
                        input.a(ivs[n]);
                        input.a();
                    }
                    ivs[n] = new iv();
                    input.a(ivs[n]);
                    f = ivs;
                    break;
                case 50:
                    // Same append pattern, for the ip elements of field 6.
                    int i1 = ao.a(input, 50);
                    int i2;
                    ip[] ips;
                    if (g == null) {
                        i2 = 0;
                    } else {
                        i2 = g.length;
                    }
                    ips = new ip[i2 + i1];
                    if (i2 != 0) {
                        System.arraycopy(g, 0, ips, 0, i2);
                    }
                    for (; i2 < ips.length - 1; i2++) {
                        ips[i2] = new ip();
                        input.a(ips[i2]);
                        input.a();
                    }
                    ips[i2] = new ip();
                    input.a(ips[i2]);
                    g = ips;
            }
        }
    }

    @Override
    public final void a(ad output)
            throws IOException {

        if (c != null) {
            output.b(1, c.longValue());
        }
        if (d != null) {
            output.a(2, d);
        }
        if (zzasl != null) {
            output.a(3, zzasl.intValue());
        }
        // Each non-null element is written under its own tag, so an array of n non-null entries
        // produces n field-4 entries in index order.
        if ((e != null) && (e.length > 0)) {
            for (int i = 0; i < e.length; i++) {
                ix pair = e[i];
                if (pair != null) {
                    output.a(4, pair);
                }
            }
        }
        if ((f != null) && (f.length > 0)) {
            for (int j = 0; j < f.length; j++) {
                iv binding = f[j];
                if (binding != null) {
                    output.a(5, binding);
                }
            }
        }
        if ((g != null) && (g.length > 0)) {
            for (int k = 0; k < g.length; k++) {
                ip argument = g[k];
                if (argument != null) {
                    output.a(6, argument);
                }
            }
        }
        super.a(output);
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof iw)) {
            return false;
        }
        iw other = (iw) object;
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
        if (zzasl == null) {
            if (other.zzasl != null) {
                return false;
            }
        } else if (!zzasl.equals(other.zzasl)) {
            return false;
        }
        // The results of aj.a for fields 4, 5 and 6 decide equality in turn, and any mismatch ends
        // the check before a is looked at.
        if (!aj.a(e, other.e)) {
            return false;
        }
        if (!aj.a(f, other.f)) {
            return false;
        }
        if (!aj.a(g, other.g)) {
            return false;
        }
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
        int i8;
        if (c == null) {
            k = 0;
        } else {
            k = c.hashCode();
        }
        int i1 = 31 * (j + k);
        int i2;
        if (d == null) {
            i2 = 0;
        } else {
            i2 = d.hashCode();
        }
        int i3 = 31 * (i1 + i2);
        if (zzasl == null) {
            m = 0;
        } else {
            m = zzasl.hashCode();
        }
        n = 31 * (i3 + m);

        // The array hashes come from aj.a and are folded in after the three scalar fields, in
        // field order, matching the order equals checks them.
        int i4 = aj.a(e);

        int i5 = aj.a(f);

        int i6 = aj.a(g);

        if ((a == null) || (a.b())) {
            i8 = i;
        } else {
            i8 = a.hashCode();
        }
        // n and i4 carry a factor of 31 cubed, i5 of 31 squared and i6 of 31, while i8 from a is
        // added unscaled.
        return 31 * (31 * (31 * (n + i4) + i5) + i6) + i8;
    }
}
