/*
 * Holds one record made of a repeated list of ja entries, a string, two Long values and an
 * Integer, and converts it to and from a tagged stream. a() sums a term for each set field, a(ac)
 * reads tags until it meets 0 or a tag it cannot handle, and a(ad) writes the fields in
 * field-number order 1 to 5 before handing over to the superclass. equals and hashCode cover the
 * same five fields and the inherited a value, so equal objects hash alike.
 */
package com.google.android.gms.d.d;

import java.io.IOException;

public final class iz extends af<iz>
{
    /**
     * Volatile so that an array published inside the lock is seen by threads that read it without
     * locking.
     */
    private static volatile iz[] zzasu;

    // Shared empty array, created on first use
    public static iz[] e() {
        if (iz.zzasu == null) {
            synchronized (aj.b) {
                // This second check under the lock stops two threads that both saw null from each
                // creating an array.
                if (iz.zzasu == null) {
                    iz.zzasu = new iz[0];
                }
            }
        }
        return iz.zzasu;
    }

    public ja[] c;
    public String d;
    public Long e;
    public Long f;
    public Integer g;

    public iz() {
        // c starts as the shared empty array rather than null, so the size and write loops see
        // length 0; the other fields stay null, meaning not set.
        this.c = ja.e();
        this.d = null;
        this.e = null;
        this.f = null;
        this.g = null;
        this.a = null;
        this.b = -1;
    }

    @Override
    protected final int a() {
        // Null fields and null array elements add nothing, which matches what a(ad) writes.
        int size = super.a();
        if (this.c != null && this.c.length > 0) {
            for (int i = 0; i < this.c.length; ++i) {
                final ja param = this.c[i];
                if (param != null) {
                    size += ad.b(1, param);
                }
            }
        }
        if (this.d != null) {
            size += ad.b(2, this.d);
        }
        if (this.e != null) {
            size += ad.c(3, this.e);
        }
        if (this.f != null) {
            size += ad.c(4, this.f);
        }
        if (this.g != null) {
            size += ad.b(5, this.g);
        }
        return size;
    }

    @Override
    public final al a(final ac protoInput) throws IOException {
        while (true) {
            // Each tag is the field number times 8 plus a 3-bit type: 10 = 1*8+2, 18 = 2*8+2, 24 =
            // 3*8, 32 = 4*8 and 40 = 5*8.
            final int tag = protoInput.a();
            if (tag == 0) {
                break;
            }
            if (tag != 10) {
                if (tag != 18) {
                    if (tag != 24) {
                        if (tag != 32) {
                            if (tag != 40) {
                                // If the superclass does not accept the tag, reading stops and the
                                // fields read so far are kept.
                                if (super.a(protoInput, tag)) {
                                    continue;
                                }
                                break;
                            }
                            else {
                                this.g = protoInput.f();
                            }
                        }
                        else {
                            this.f = protoInput.g();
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
                // Repeated field: grow the array and read all consecutive entries
                final int count = ao.a(protoInput, 10);
                int length;
                if (this.c == null) {
                    length = 0;
                }
                else {
                    length = this.c.length;
                }
                // New entries go after the existing ones, so runs of field 1 accumulate: with 2
                // existing entries and a count of 3, the array has length 5.
                final ja[] array = new ja[count + length];
                if (length != 0) {
                    System.arraycopy(this.c, 0, array, 0, length);
                }
                while (length < array.length - 1) {
                    protoInput.a(array[length] = new ja());
                    protoInput.a();
                    ++length;
                }
                protoInput.a(array[length] = new ja());
                this.c = array;
            }
        }
        return this;
    }

    @Override
    public final void a(final ad protoOutput) throws IOException {
        if (this.c != null && this.c.length > 0) {
            for (int i = 0; i < this.c.length; ++i) {
                final ja param = this.c[i];
                if (param != null) {
                    protoOutput.a(1, param);
                }
            }
        }
        if (this.d != null) {
            protoOutput.a(2, this.d);
        }
        if (this.e != null) {
            protoOutput.b(3, this.e);
        }
        if (this.f != null) {
            protoOutput.b(4, this.f);
        }
        if (this.g != null) {
            protoOutput.a(5, this.g);
        }
        super.a(protoOutput);
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof iz)) {
            return false;
        }
        final iz other = (iz)o;
        if (!aj.a(this.c, other.c)) {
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
        if (this.f == null) {
            if (other.f != null) {
                return false;
            }
        }
        else if (!this.f.equals(other.f)) {
            return false;
        }
        if (this.g == null) {
            if (other.g != null) {
                return false;
            }
        }
        else if (!this.g.equals(other.g)) {
            return false;
        }
        // An a that is null or for which a.b() is true counts as absent, and two absent values are
        // equal; otherwise the two a values are compared with equals.
        return (this.a == null || this.a.b()) ? ((other.a == null || other.a.b()) && true) : this.a.equals(other.a);
    }

    @Override
    public final int hashCode() {
        // Starts from the class name hash plus 527 and folds in each field with a factor of 31; a
        // null field adds 0.
        final int n = 31 * (31 * (31 * (31 * (31 * (31 * (this.getClass().getName().hashCode() + 527) + aj.a(this.c)) + ((this.d == null) ? 0 : this.d.hashCode())) + ((this.e == null) ? 0 : this.e.hashCode())) + ((this.f == null) ? 0 : this.f.hashCode())) + ((this.g == null) ? 0 : this.g.hashCode()));
        int hashCode;
        // Uses the same absent rule as equals.
        if (this.a == null || this.a.b()) {
            hashCode = 0;
        }
        else {
            hashCode = this.a.hashCode();
        }
        return n + hashCode;
    }
}
