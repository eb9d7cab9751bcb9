/*
 * Holds two repeated long fields, c as field 1 and d as field 2, and moves them to and from a
 * tagged stream. The reader accepts each field either as one value per tag or as a
 * length-delimited block of values, appending to the existing array in both forms. The writer
 * emits one entry per value. a() totals over the same values the writer emits, and equals and
 * hashCode cover both arrays plus the inherited a.
 */
package com.google.android.gms.d.d;

import java.io.IOException;

public final class jd extends af<jd> {
    /**
     * Both arrays start as the same ao.b array. The reader only copies from the current array into
     * a new one and never writes into it.
     */
    public long[] c;
    public long[] d;

    public jd() {
        long[] empty = ao.b;
        this.c = empty;
        this.d = empty;
        this.a = null;
        this.b = -1;
    }

    /**
     * For each array, adds the sum of ad.a over its values plus one per value. Example: c holding
     * v1, v2, v3 adds ad.a(v1)+ad.a(v2)+ad.a(v3)+3. Null or empty arrays add nothing, just as the
     * writer writes nothing for them.
     */
    @Override
    protected final int a() {
        int size = super.a();
        if (this.c != null && this.c.length > 0) {
            int dataSize = 0;
            for (long value : this.c) {
                dataSize += ad.a(value);
            }
            size = (size + dataSize) + (this.c.length * 1);
        }
        if (this.d != null && this.d.length > 0) {
            int dataSize2 = 0;
            for (long value : this.d) {
                dataSize2 += ad.a(value);
            }
            size = (size + dataSize2) + (this.d.length * 1);
        }
        return size;
    }

    /**
     * Tags 8 (1*8+0) and 10 (1*8+2) both fill c, and 16 and 18 both fill d. Tags 8 and 16 read one
     * value per tag with the same append scheme as jc's repeated fields, taking their count from
     * ao.a.
     */
    @Override
    public final al a(ac input) throws IOException {
        while (true) {
            int tag = input.a();
            int count;
            int length;
            int limit;
            int position;
            long[] values;
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    count = ao.a(input, 8);
                    length = this.c == null ? 0 : this.c.length;
                    values = new long[(length + count)];
                    if (length != 0) {
                        System.arraycopy(this.c, 0, values, 0, length);
                    }
                    while (length < values.length - 1) {
                        values[length] = input.g();
                        input.a();
                        length++;
                    }
                    values[length] = input.g();
                    this.c = values;
                    break;
                case 10:
                    // packed values: count them, rewind, then read them into the grown array
                    limit = input.c(input.f());
                    // The position saved before counting is restored by input.e(position), so the
                    // counting pass and the reading pass walk the same values. input.d(limit)
                    // afterwards receives the value input.c returned.
                    position = input.k();
                    count = 0;
                    while (input.j() > 0) {
                        input.g();
                        count++;
                    }
                    input.e(position);
                    length = this.c == null ? 0 : this.c.length;
                    values = new long[(count + length)];
                    if (length != 0) {
                        System.arraycopy(this.c, 0, values, 0, length);
                    }
                    // No input.a() runs between these reads, unlike case 8, because all count
                    // values come from one span. Example: c with 2 values and a block of 3 yields
                    // 5 values, with the old 2 first.
                    while (length < values.length) {
                        values[length] = input.g();
                        length++;
                    }
                    this.c = values;
                    input.d(limit);
                    break;
                case 16:
                    count = ao.a(input, 16);
                    length = this.d == null ? 0 : this.d.length;
                    values = new long[(length + count)];
                    if (length != 0) {
                        System.arraycopy(this.d, 0, values, 0, length);
                    }
                    while (length < values.length - 1) {
                        values[length] = input.g();
                        input.a();
                        length++;
                    }
                    values[length] = input.g();
                    this.d = values;
                    break;
                // Same count, rewind and read steps as tag 10, here for d.
                case 18:
                    limit = input.c(input.f());
                    position = input.k();
                    count = 0;
                    while (input.j() > 0) {
                        input.g();
                        count++;
                    }
                    input.e(position);
                    length = this.d == null ? 0 : this.d.length;
                    values = new long[(count + length)];
                    if (length != 0) {
                        System.arraycopy(this.d, 0, values, 0, length);
                    }
                    while (length < values.length) {
                        values[length] = input.g();
                        length++;
                    }
                    this.d = values;
                    input.d(limit);
                    break;
                // Any other tag goes to the parent's a(input, tag). A true result continues the
                // loop; false ends parsing and returns this.
                default:
                    if (super.a(input, tag)) {
                        break;
                    }
                    return this;
            }
        }
    }

    /**
     * Writes one entry per value, field 1 for c and then field 2 for d, which is the form tags 8
     * and 16 read. The block form handled by tags 10 and 18 is read but never written here.
     */
    @Override
    public final void a(ad output) throws IOException {
        if (this.c != null && this.c.length > 0) {
            for (long value : this.c) {
                output.a(1, value);
            }
        }
        if (this.d != null && this.d.length > 0) {
            for (long value : this.d) {
                output.a(2, value);
            }
        }
        super.a(output);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof jd)) {
            return false;
        }
        jd other = (jd) obj;
        if (!aj.a(this.c, other.c)) {
            return false;
        }
        if (!aj.a(this.d, other.d)) {
            return false;
        }
        // Same rule for the inherited a as in jc: null and an a whose b() is true count as alike.
        if (this.a == null || this.a.b()) {
            if (other.a == null || other.a.b()) {
                return true;
            }
            return false;
        } else if (this.a.equals(other.a)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int unknownHash;
        // Equals ((seed*31 + aj.a(c))*31 + aj.a(d))*31, where seed is the class name's hash plus
        // 527; unknownHash is added last.
        int hashCode = (((((getClass().getName().hashCode() + 527) * 31) + aj.a(this.c)) * 31) + aj.a(this.d)) * 31;
        // a contributes 0 in exactly the cases that equals treats as alike.
        if (this.a == null || this.a.b()) {
            unknownHash = 0;
        } else {
            unknownHash = this.a.hashCode();
        }
        return hashCode + unknownHash;
    }
}
