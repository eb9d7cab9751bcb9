/*
 * Holds an optional enum-valued integer, a string, a flag and repeated strings as fields 1 to 4,
 * and sizes, reads, writes, compares and hashes them. The public reader a(ac) only delegates to
 * the private b(ac). Field 1 takes only values 0 to 6, and any other value leaves c unchanged.
 * Repeated strings are appended after whatever f already holds, and null elements are skipped both
 * when sizing and when writing.
 */
package com.google.android.gms.d.d;

import java.io.IOException;

public final class iu
        extends af<iu> {
    public Integer c;
    public String d;
    public Boolean e;
    public String[] f;

    public iu() {
        c = null;
        d = null;
        e = null;
        f = ao.c;
        a = null;
        b = -1;
    }

    private final iu b(ac input)
            throws IOException {
        for (; ; ) {
            int i = input.a();
            switch (i) {
                // Tag 26 goes to the inherited handler like any unknown tag; field 3 is read only
                // as the varint tag 24.
                case 26:
                default:
                    if (!super.a(input, i)) {
                        return this;
                    }
                    break;
                case 0:
                    return this;
                case 8:
                    // j holds the result of input.k() taken before the value is read; the catch
                    // passes it to input.e and then hands tag i to the inherited a(input, i).
                    int j = input.k();
                    try {
                        int k = input.f();
                        // values outside the MatchType range are kept as an unknown field
                        switch (k) {
                            default:
                                // A capacity of 41 fits the 30-character suffix plus the longest
                                // int text, "-2147483648" at 11 characters.
                                StringBuilder builder = new StringBuilder(41);
                                builder.append(k);
                                builder.append(" is not a valid enum MatchType");
                                throw new IllegalArgumentException(builder.toString());
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                        }
                        c = Integer.valueOf(k);
                    } catch (IllegalArgumentException ex) {
                        input.e(j);
                        a(input, i);
                    }
                    break;
                case 18:
                    d = input.e();
                    break;
                case 24:
                    e = Boolean.valueOf(input.d());
                    break;
                case 34:
                    // m is taken as the number of strings to add: merged gets n + m slots and the
                    // first n are copied from f, so an f of 2 and an m of 3 give 5 slots, with
                    // indices 2 to 4 filled here.
                    int m = ao.a(input, 34);
                    int n;
                    String[] merged;
                    if (f == null) {
                        n = 0;
                    } else {
                        n = f.length;
                    }
                    // new elements are appended after the ones already read
                    merged = new String[n + m];
                    if (n != 0) {
                        System.arraycopy(f, 0, merged, 0, n);
                    }
                    // Each element but the last is followed by an input.a() call whose result is
                    // dropped, which takes the tag in front of the next element; the last element
                    // is read after the loop, so the tag after it is left for the outer switch.
                    while (n < merged.length - 1) {
                        merged[n] = input.e();
                        input.a();
                        n++;
                    }
                    merged[n] = input.e();
                    f = merged;
            }
        }
    }

    @Override
    protected final int a() {
        int i = super.a();
        int k;
        if (c != null) {
            i += ad.b(1, c.intValue());
        }
        if (d != null) {
            i += ad.b(2, d);
        }
        if (e != null) {
            // The flag's value does not change the size: the booleanValue() result is discarded
            // and a fixed 1 is added to ad.b(3).
            e.booleanValue();
            i += 1 + ad.b(3);
        }
        if ((f != null) && (f.length > 0)) {
            k = 0;
            int count = 0;

            for (int m = 0; m < f.length; m++) {
                String str = f[m];
                if (str != null) {
                    count++;
                    k += ad.a(str);
                }
            }
            // count * 1 adds one byte per non-null string for its tag 34, which fits in a single
            // varint byte; k already holds ad.a of each string.
            i = i + k + count * 1;
        }
        return i;
    }

    @Override
    public final al a(ac input)
            throws IOException {
        return b(input);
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
            output.a(3, e.booleanValue());
        }
        if ((f != null) && (f.length > 0)) {
            for (int i = 0; i < f.length; i++) {
                String str = f[i];
                if (str != null) {
                    output.a(4, str);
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
        if (!(object instanceof iu)) {
            return false;
        }
        iu other = (iu) object;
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
        if (!aj.a(f, other.f)) {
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
        int j;
        int k;
        int m;
        int i5;
        if (c == null) {
            j = 0;
        } else {
            // Integer.hashCode equals intValue, so this term matches what c.hashCode() would give.
            j = c.intValue();
        }
        k = 31 * (31 * (getClass().getName().hashCode() + 527) + j);
        if (d == null) {
            m = 0;
        } else {
            m = d.hashCode();
        }
        int n = 31 * (k + m);
        int i1;
        if (e == null) {
            i1 = 0;
        } else {
            i1 = e.hashCode();
        }


        i5 = aj.a(f);
        int i6;
        if ((a == null) || (a.b())) {
            i6 = i;
        } else {
            i6 = a.hashCode();
        }
        return 31 * (31 * (n + i1) + i5) + i6;
    }
}
