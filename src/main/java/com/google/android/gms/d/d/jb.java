/*
 * Holds only a repeated list of jc entries under field 1 and converts it to and from a tagged
 * stream. a(ac) appends each run of field 1 entries to the existing array, a(ad) writes every
 * non-null element, and a() sums the same elements so the size matches what is written. Tags other
 * than 10 go to the superclass.
 */
package com.google.android.gms.d.d;

import java.io.IOException;

public final class jb extends af<jb>
{
    public jc[] c;

    public jb() {
        // Starts as the shared empty array from jc.e() rather than null, so the loops see length
        // 0.
        this.c = jc.e();
        this.a = null;
        this.b = -1;
    }

    @Override
    protected final int a() {
        int size = super.a();
        if (this.c != null && this.c.length > 0) {
            for (int i = 0; i < this.c.length; ++i) {
                final jc item = this.c[i];
                if (item != null) {
                    size += ad.b(1, item);
                }
            }
        }
        return size;
    }

    @Override
    public final al a(ac protoInput) throws IOException {
        do {
            final int tag = protoInput.a();
            if (tag == 0) {
                break;
            }
            if (tag != 10) {
                // If the superclass does not accept the tag, the loop ends and the entries read so
                // far are kept.
                if (super.a(protoInput, tag)) {
                    continue;
                }
                break;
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
                final jc[] array = new jc[count + length];
                if (length != 0) {
                    System.arraycopy(this.c, 0, array, 0, length);
                }
                while (length < array.length - 1) {
                    protoInput.a(array[length] = new jc());
                    protoInput.a();
                    ++length;
                }
                protoInput.a(array[length] = new jc());
                this.c = array;
            }
        } while (true);
        return this;
    }

    @Override
    public final void a(final ad protoOutput) throws IOException {
        if (this.c != null && this.c.length > 0) {
            for (int i = 0; i < this.c.length; ++i) {
                final jc item = this.c[i];
                if (item != null) {
                    protoOutput.a(1, item);
                }
            }
        }
        super.a(protoOutput);
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof jb)) {
            return false;
        }
        final jb other = (jb)o;
        // Arrays are compared with aj.a; after that, a null a or one for which a.b() is true
        // counts as absent.
        if (!aj.a(this.c, other.c)) {
            return false;
        }
        return (this.a == null || this.a.b()) ? ((other.a == null || other.a.b()) && true) : this.a.equals(other.a);
    }

    @Override
    public final int hashCode() {
        // Class name hash plus 527, times 31, plus aj.a(c), times 31; a non-absent a is added
        // afterwards, matching equals.
        final int n = 31 * (31 * (this.getClass().getName().hashCode() + 527) + aj.a(this.c));
        int hashCode;
        if (this.a == null || this.a.b()) {
            hashCode = 0;
        }
        else {
            hashCode = this.a.hashCode();
        }
        return n + hashCode;
    }
}
