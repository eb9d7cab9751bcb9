/*
 * Holds one record of two strings, a Long, a Float and a Double, each optional, and converts it to
 * and from a tagged stream. a(), a(ac) and a(ad) handle the fields in the same field-number order
 * 1 to 5, with superclass data last. equals and hashCode cover all five fields and the inherited a
 * value.
 */
package com.google.android.gms.d.d;

import java.io.IOException;

public final class ja extends af<ja>
{
    private static volatile ja[] zzasy;

    // Shared empty array, created on first use
    public static ja[] e() {
        if (ja.zzasy == null) {
            synchronized (aj.b) {
                if (ja.zzasy == null) {
                    ja.zzasy = new ja[0];
                }
            }
        }
        return ja.zzasy;
    }

    public String c;
    public String d;
    public Long e;
    /**
     * Private, with no accessor in this class, so it is only set by reading a stream that carries
     * field 4.
     */
    private Float zzaqw;
    public Double f;

    /**
     * Every field starts null, meaning not set, so none is written until it is assigned or read.
     */
    public ja() {
        this.c = null;
        this.d = null;
        this.e = null;
        this.zzaqw = null;
        this.f = null;
        this.a = null;
        this.b = -1;
    }

    @Override
    protected final int a() {
        int size = super.a();
        if (this.c != null) {
            size += ad.b(1, this.c);
        }
        if (this.d != null) {
            size += ad.b(2, this.d);
        }
        if (this.e != null) {
            size += ad.c(3, this.e);
        }
        // Float and double take a fixed 4 and 8 bytes after the tag
        if (this.zzaqw != null) {
            this.zzaqw.floatValue();
            size += ad.b(4) + 4;
        }
        if (this.f != null) {
            this.f.doubleValue();
            size += ad.b(5) + 8;
        }
        return size;
    }

    @Override
    public final al a(final ac protoInput) throws IOException {
        while (true) {
            final int tag = protoInput.a();
            if (tag == 0) {
                break;
            }
            if (tag != 10) {
                if (tag != 18) {
                    if (tag != 24) {
                        // 37 = 4*8+5 carries the float as 32 raw bits, and 41 = 5*8+1 carries the
                        // double as 64 raw bits; intBitsToFloat and longBitsToDouble turn those
                        // bits back into values.
                        if (tag != 37) {
                            if (tag != 41) {
                                // If the superclass does not accept the tag, reading stops and the
                                // fields read so far are kept.
                                if (super.a(protoInput, tag)) {
                                    continue;
                                }
                                break;
                            }
                            else {
                                this.f = Double.longBitsToDouble(protoInput.i());
                            }
                        }
                        else {
                            this.zzaqw = Float.intBitsToFloat(protoInput.h());
                        }
                    }
                    else {
                        this.e = protoInput.g();
                    }
                }
                else {
                    this.d = protoInput.e();
                }
            }
            else {
                this.c = protoInput.e();
            }
        }
        return this;
    }

    @Override
    public final void a(final ad protoOutput) throws IOException {
        if (this.c != null) {
            protoOutput.a(1, this.c);
        }
        if (this.d != null) {
            protoOutput.a(2, this.d);
        }
        if (this.e != null) {
            protoOutput.b(3, this.e);
        }
        if (this.zzaqw != null) {
            protoOutput.a(4, this.zzaqw);
        }
        if (this.f != null) {
            protoOutput.a(5, this.f);
        }
        super.a(protoOutput);
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ja)) {
            return false;
        }
        final ja other = (ja)o;
        if (this.c == null) {
            if (other.c != null) {
                return false;
            }
        }
        else if (!this.c.equals(other.c)) {
            return false;
        }
        if (this.d == null) {
            if (other.d != null) {
                return false;
            }
        }
        else if (!this.d.equals(other.d)) {
            return false;
        }
        if (this.e == null) {
            if (other.e != null) {
                return false;
            }
        }
        else if (!this.e.equals(other.e)) {
            return false;
        }
        // Float.equals compares bit patterns, so NaN equals NaN here while 0.0f and -0.0f differ;
        // the Double field behaves the same way.
        if (this.zzaqw == null) {
            if (other.zzaqw != null) {
                return false;
            }
        }
        else if (!this.zzaqw.equals(other.zzaqw)) {
            return false;
        }
        if (this.f == null) {
            if (other.f != null) {
                return false;
            }
        }
        else if (!this.f.equals(other.f)) {
            return false;
        }
        // A null a, or one for which a.b() is true, counts as absent on either side.
        return (this.a == null || this.a.b()) ? ((other.a == null || other.a.b()) && true) : this.a.equals(other.a);
    }

    @Override
    public final int hashCode() {
        // Starts from the class name hash plus 527 and folds in each field with a factor of 31; a
        // null field adds 0.
        final int n = 31 * (31 * (31 * (31 * (31 * (31 * (this.getClass().getName().hashCode() + 527) + ((this.c == null) ? 0 : this.c.hashCode())) + ((this.d == null) ? 0 : this.d.hashCode())) + ((this.e == null) ? 0 : this.e.hashCode())) + ((this.zzaqw == null) ? 0 : this.zzaqw.hashCode())) + ((this.f == null) ? 0 : this.f.hashCode()));
        int hashCode;
        // Counts a as absent under the same rule as equals, so equal objects get the same hash.
        if (this.a == null || this.a.b()) {
            hashCode = 0;
        }
        else {
            hashCode = this.a.hashCode();
        }
        return n + hashCode;
    }
}
