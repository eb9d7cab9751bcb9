/*
 * Holds a record of numbered, optional fields (ints, longs, strings, booleans and three repeated
 * message arrays) and moves it to and from a tagged stream. The reader a(ac) loops over tags and
 * stores each recognised value in its field, appending to the arrays. Any other tag goes to the
 * parent's a(input, tag), and reading stops at tag 0 or when the parent declines. The writer a(ad)
 * emits each non-null field under its field number in ascending order and then lets the parent
 * write; a() adds up a per-field amount for the same fields in the same order. equals and hashCode
 * cover every field plus the inherited a.
 */
package com.google.android.gms.d.d;

import java.io.IOException;

/**
 * Field numbers used by the reader and writer run from 1 to 39, with 15 and 27 unused. The
 * single-letter field names don't follow that order: for example, i is field 26 and j is field 7.
 */
public final class jc extends af<jc> {
    /**
     * Shared zero-length jc array handed out by e(). It is volatile so that a thread which sees it
     * non-null also sees the finished array.
     */
    private static volatile jc[] zzatb;
    /**
     * Boxed fields use null for unset: a(), the writer, equals and hashCode all branch on null.
     * The reader only ever assigns, so a field stays null unless its tag is read.
     */
    public Integer c = null;
    /**
     * Repeated fields start from the element type's e() result rather than null. The reader grows
     * these arrays by appending, and the writer skips null elements inside them.
     */
    public iz[] d = iz.e();
    public je[] e = je.e();
    public Long f = null;
    public Long g = null;
    public Long h = null;
    /**
     * Field number 26 (tag 208), even though it is declared between the fields numbered 6 and 7.
     */
    public Long i = null;
    public Long j = null;
    public String k = null;
    public String l = null;
    public String m = null;
    public String n = null;
    public Integer o = null;
    public String p = null;
    public String q = null;
    public String r = null;
    public Long s = null;
    public Long t = null;
    public String u = null;
    public Boolean v = null;
    public String w = null;
    public Long x = null;
    public Integer y = null;
    public String z = null;
    public String A = null;
    public Boolean B = null;
    public iy[] C = iy.e();
    public String D = null;
    public Integer E = null;
    /**
     * zzatx, zzaty and zzaud are private, so only this class's reader, writer, a(), equals and
     * hashCode touch them; other code can't set them directly.
     */
    private Integer zzatx = null;
    private Integer zzaty = null;
    public String F = null;
    public Long G = null;
    public Long H = null;
    public String I = null;
    private String zzaud = null;
    public Integer J = null;

    public jc() {
        this.a = null;
        this.b = -1;
    }

    /**
     * Returns one lazily created zero-length array shared by all callers. Double-checked locking
     * on aj.b means only one array is ever created, and later calls skip the lock. Sharing it
     * leaves no slots for a caller to change.
     */
    public static jc[] e() {
        if (zzatb == null) {
            synchronized (aj.b) {
                if (zzatb == null) {
                    zzatb = new jc[0];
                }
            }
        }
        return zzatb;
    }

    /**
     * Starts from the parent's amount and adds one term per set field, in the same field order and
     * with the same null checks as the writer, so both cover exactly the same fields. ad.b is used
     * for ints, strings and messages, ad.c for longs.
     */
    @Override
    protected final int a() {
        int size = super.a();
        if (this.c != null) {
            size += ad.b(1, this.c.intValue());
        }
        // Arrays add one term per non-null element, each under the same field number. Null slots
        // are skipped here and in the writer, so an array holding [x, null] adds only x's term.
        if (this.d != null && this.d.length > 0) {
            for (int i = 0; i < this.d.length; i++) {
                iz item = this.d[i];
                if (item != null) {
                    size += ad.b(2, item);
                }
            }
        }
        if (this.e != null && this.e.length > 0) {
            for (int i2 = 0; i2 < this.e.length; i2++) {
                je item = this.e[i2];
                if (item != null) {
                    size += ad.b(3, item);
                }
            }
        }
        if (this.f != null) {
            size += ad.c(4, this.f.longValue());
        }
        if (this.g != null) {
            size += ad.c(5, this.g.longValue());
        }
        if (this.h != null) {
            size += ad.c(6, this.h.longValue());
        }
        // Field j (number 7) comes before k here, while i (number 26) is added much later, keeping
        // numeric order rather than declaration order.
        if (this.j != null) {
            size += ad.c(7, this.j.longValue());
        }
        if (this.k != null) {
            size += ad.b(8, this.k);
        }
        if (this.l != null) {
            size += ad.b(9, this.l);
        }
        if (this.m != null) {
            size += ad.b(10, this.m);
        }
        if (this.n != null) {
            size += ad.b(11, this.n);
        }
        if (this.o != null) {
            size += ad.b(12, this.o.intValue());
        }
        if (this.p != null) {
            size += ad.b(13, this.p);
        }
        if (this.q != null) {
            size += ad.b(14, this.q);
        }
        // Number 15 has no field, so r follows q as field 16.
        if (this.r != null) {
            size += ad.b(16, this.r);
        }
        if (this.s != null) {
            size += ad.c(17, this.s.longValue());
        }
        if (this.t != null) {
            size += ad.c(18, this.t.longValue());
        }
        if (this.u != null) {
            size += ad.b(19, this.u);
        }
        if (this.v != null) {
            // The amount ignores whether v is true or false: it is ad.b(20) plus one either way,
            // and the result of booleanValue() is discarded.
            this.v.booleanValue();
            size += ad.b(20) + 1;
        }
        if (this.w != null) {
            size += ad.b(21, this.w);
        }
        if (this.x != null) {
            size += ad.c(22, this.x.longValue());
        }
        if (this.y != null) {
            size += ad.b(23, this.y.intValue());
        }
        if (this.z != null) {
            size += ad.b(24, this.z);
        }
        if (this.A != null) {
            size += ad.b(25, this.A);
        }
        if (this.i != null) {
            size += ad.c(26, this.i.longValue());
        }
        // Same boolean rule for B, field 28; number 27 has no field.
        if (this.B != null) {
            this.B.booleanValue();
            size += ad.b(28) + 1;
        }
        if (this.C != null && this.C.length > 0) {
            for (int i3 = 0; i3 < this.C.length; i3++) {
                iy item = this.C[i3];
                if (item != null) {
                    size += ad.b(29, item);
                }
            }
        }
        if (this.D != null) {
            size += ad.b(30, this.D);
        }
        if (this.E != null) {
            size += ad.b(31, this.E.intValue());
        }
        // The private fields 32, 33 and 38 are counted exactly like the public ones, so they
        // appear in the total whenever set.
        if (this.zzatx != null) {
            size += ad.b(32, this.zzatx.intValue());
        }
        if (this.zzaty != null) {
            size += ad.b(33, this.zzaty.intValue());
        }
        if (this.F != null) {
            size += ad.b(34, this.F);
        }
        if (this.G != null) {
            size += ad.c(35, this.G.longValue());
        }
        if (this.H != null) {
            size += ad.c(36, this.H.longValue());
        }
        if (this.I != null) {
            size += ad.b(37, this.I);
        }
        if (this.zzaud != null) {
            size += ad.b(38, this.zzaud);
        }
        // J is the last field, number 39; when it is null the running total is returned unchanged.
        return this.J != null ? size + ad.b(39, this.J.intValue()) : size;
    }

    /**
     * Reads tags until tag 0, or until an unhandled tag that the parent rejects, and then returns
     * this. A scalar field met twice keeps the later value, while the three arrays append instead.
     * Each case label is the field number times eight plus a low value: 8 is field 1 with 0, and
     * 18 is field 2 with 2 (2*8+2).
     */
    @Override
    public final al a(ac input) throws IOException {
        while (true) {
            int tag = input.a();
            int length;
            switch (tag) {
                case 0:
                    return this;
                // Labels with low value 0 read numbers: input.f() for ints, input.g() for longs
                // and input.d() for booleans. Labels with low value 2 (66, 74 and so on) read
                // strings via input.e().
                case 8:
                    this.c = Integer.valueOf(input.f());
                    break;
                case 18: {
                    // The result of ao.a(input, 18) sets how many new items are read. The new
                    // array keeps the existing items first, so separate runs across the stream
                    // keep arrival order. Example: d holding 2 items with a count of 3 gives a
                    // 5-slot array, with slots 2 and 3 read in the loop and slot 4 after it.
                    int count = ao.a(input, 18);
                    length = this.d == null ? 0 : this.d.length;
                    iz[] items = new iz[(length + count)];
                    if (length != 0) {
                        System.arraycopy(this.d, 0, items, 0, length);
                    }
                    // input.a() is the same call the outer loop uses for the next tag. It runs
                    // between items but not after the last one, because the loop's top makes that
                    // call for whatever follows the run.
                    while (length < items.length - 1) {
                        items[length] = new iz();
                        input.a(items[length]);
                        input.a();
                        length++;
                    }
                    // The last slot is read outside the loop so that no extra tag call follows it.
                    items[length] = new iz();
                    input.a(items[length]);
                    this.d = items;
                    break;
                }
                // Same append scheme as field 2, for the je items of field 3 (3*8+2 = 26).
                case 26: {
                    int count = ao.a(input, 26);
                    length = this.e == null ? 0 : this.e.length;
                    je[] items = new je[(length + count)];
                    if (length != 0) {
                        System.arraycopy(this.e, 0, items, 0, length);
                    }
                    while (length < items.length - 1) {
                        items[length] = new je();
                        input.a(items[length]);
                        input.a();
                        length++;
                    }
                    items[length] = new je();
                    input.a(items[length]);
                    this.e = items;
                    break;
                }
                case 32:
                    this.f = Long.valueOf(input.g());
                    break;
                case 40:
                    this.g = Long.valueOf(input.g());
                    break;
                case 48:
                    this.h = Long.valueOf(input.g());
                    break;
                // Tag 56 is field 7 and fills j, not i; i comes from tag 208.
                case 56:
                    this.j = Long.valueOf(input.g());
                    break;
                case 66:
                    this.k = input.e();
                    break;
                case 74:
                    this.l = input.e();
                    break;
                case 82:
                    this.m = input.e();
                    break;
                case 90:
                    this.n = input.e();
                    break;
                case 96:
                    this.o = Integer.valueOf(input.f());
                    break;
                case 106:
                    this.p = input.e();
                    break;
                case 114:
                    this.q = input.e();
                    break;
                // 130 = 16*8+2 is field 16, which goes into r. There is no case for field 15, so
                // such a tag reaches the default branch.
                case 130:
                    this.r = input.e();
                    break;
                case 136:
                    this.s = Long.valueOf(input.g());
                    break;
                case 144:
                    this.t = Long.valueOf(input.g());
                    break;
                case 154:
                    this.u = input.e();
                    break;
                case 160:
                    this.v = Boolean.valueOf(input.d());
                    break;
                case 170:
                    this.w = input.e();
                    break;
                case 176:
                    this.x = Long.valueOf(input.g());
                    break;
                case 184:
                    this.y = Integer.valueOf(input.f());
                    break;
                case 194:
                    this.z = input.e();
                    break;
                case 202:
                    this.A = input.e();
                    break;
                // 208 = 26*8 fills i, field 26.
                case 208:
                    this.i = Long.valueOf(input.g());
                    break;
                // 224 = 28*8 fills B; field 27 has no case.
                case 224:
                    this.B = Boolean.valueOf(input.d());
                    break;
                // Repeated iy items for field 29 (29*8+2 = 234), appended the same way as fields 2
                // and 3.
                case 234: {
                    int count = ao.a(input, 234);
                    length = this.C == null ? 0 : this.C.length;
                    iy[] items = new iy[(length + count)];
                    if (length != 0) {
                        System.arraycopy(this.C, 0, items, 0, length);
                    }
                    while (length < items.length - 1) {
                        items[length] = new iy();
                        input.a(items[length]);
                        input.a();
                        length++;
                    }
                    items[length] = new iy();
                    input.a(items[length]);
                    this.C = items;
                    break;
                }
                case 242:
                    this.D = input.e();
                    break;
                case 248:
                    this.E = Integer.valueOf(input.f());
                    break;
                case 256:
                    this.zzatx = Integer.valueOf(input.f());
                    break;
                case 264:
                    this.zzaty = Integer.valueOf(input.f());
                    break;
                case 274:
                    this.F = input.e();
                    break;
                case 280:
                    this.G = Long.valueOf(input.g());
                    break;
                case 288:
                    this.H = Long.valueOf(input.g());
                    break;
                case 298:
                    this.I = input.e();
                    break;
                case 306:
                    this.zzaud = input.e();
                    break;
                case 312:
                    this.J = Integer.valueOf(input.f());
                    break;
                // Any other tag, including fields 15 and 27, is offered to the parent's a(input,
                // tag). When that returns true the loop reads on; otherwise parsing stops and this
                // is returned with whatever has been read so far.
                default:
                    if (super.a(input, tag)) {
                        break;
                    }
                    return this;
            }
        }
    }

    /**
     * Emits set fields in increasing field number, matching the order and null checks of a(), then
     * calls the parent's writer last. output.a is used for ints, strings, booleans and messages,
     * output.b for longs.
     */
    @Override
    public final void a(ad output) throws IOException {
        if (this.c != null) {
            output.a(1, this.c.intValue());
        }
        // Each non-null element is written as its own field 2 entry; a null or empty array writes
        // nothing.
        if (this.d != null && this.d.length > 0) {
            for (int i = 0; i < this.d.length; i++) {
                iz item = this.d[i];
                if (item != null) {
                    output.a(2, item);
                }
            }
        }
        if (this.e != null && this.e.length > 0) {
            for (int i2 = 0; i2 < this.e.length; i2++) {
                je item = this.e[i2];
                if (item != null) {
                    output.a(3, item);
                }
            }
        }
        if (this.f != null) {
            output.b(4, this.f.longValue());
        }
        if (this.g != null) {
            output.b(5, this.g.longValue());
        }
        if (this.h != null) {
            output.b(6, this.h.longValue());
        }
        if (this.j != null) {
            output.b(7, this.j.longValue());
        }
        if (this.k != null) {
            output.a(8, this.k);
        }
        if (this.l != null) {
            output.a(9, this.l);
        }
        if (this.m != null) {
            output.a(10, this.m);
        }
        if (this.n != null) {
            output.a(11, this.n);
        }
        if (this.o != null) {
            output.a(12, this.o.intValue());
        }
        if (this.p != null) {
            output.a(13, this.p);
        }
        if (this.q != null) {
            output.a(14, this.q);
        }
        if (this.r != null) {
            output.a(16, this.r);
        }
        if (this.s != null) {
            output.b(17, this.s.longValue());
        }
        if (this.t != null) {
            output.b(18, this.t.longValue());
        }
        if (this.u != null) {
            output.a(19, this.u);
        }
        if (this.v != null) {
            output.a(20, this.v.booleanValue());
        }
        if (this.w != null) {
            output.a(21, this.w);
        }
        if (this.x != null) {
            output.b(22, this.x.longValue());
        }
        if (this.y != null) {
            output.a(23, this.y.intValue());
        }
        if (this.z != null) {
            output.a(24, this.z);
        }
        if (this.A != null) {
            output.a(25, this.A);
        }
        // i is written here as field 26, after A (25), rather than next to h.
        if (this.i != null) {
            output.b(26, this.i.longValue());
        }
        if (this.B != null) {
            output.a(28, this.B.booleanValue());
        }
        if (this.C != null && this.C.length > 0) {
            for (int i3 = 0; i3 < this.C.length; i3++) {
                iy item = this.C[i3];
                if (item != null) {
                    output.a(29, item);
                }
            }
        }
        if (this.D != null) {
            output.a(30, this.D);
        }
        if (this.E != null) {
            output.a(31, this.E.intValue());
        }
        if (this.zzatx != null) {
            output.a(32, this.zzatx.intValue());
        }
        if (this.zzaty != null) {
            output.a(33, this.zzaty.intValue());
        }
        if (this.F != null) {
            output.a(34, this.F);
        }
        if (this.G != null) {
            output.b(35, this.G.longValue());
        }
        if (this.H != null) {
            output.b(36, this.H.longValue());
        }
        if (this.I != null) {
            output.a(37, this.I);
        }
        if (this.zzaud != null) {
            output.a(38, this.zzaud);
        }
        if (this.J != null) {
            output.a(39, this.J.intValue());
        }
        super.a(output);
    }

    /**
     * Compares every field null-aware: two nulls match, null against a value doesn't, and
     * otherwise the boxed or String equals decides. The three arrays are compared through aj.a.
     * The first mismatch returns false.
     */
    @Override
    public final boolean equals(Object obj) {
        jc other;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof jc)) {
            return false;
        }
        other = (jc) obj;
        if (this.c == null) {
            if (other.c != null) {
                return false;
            }
        } else if (!this.c.equals(other.c)) {
            return false;
        }
        if (!aj.a(this.d, other.d)) {
            return false;
        }
        if (!aj.a(this.e, other.e)) {
            return false;
        }
        if (this.f == null) {
            if (other.f != null) {
                return false;
            }
        } else if (!this.f.equals(other.f)) {
            return false;
        }
        if (this.g == null) {
            if (other.g != null) {
                return false;
            }
        } else if (!this.g.equals(other.g)) {
            return false;
        }
        if (this.h == null) {
            if (other.h != null) {
                return false;
            }
        } else if (!this.h.equals(other.h)) {
            return false;
        }
        if (this.i == null) {
            if (other.i != null) {
                return false;
            }
        } else if (!this.i.equals(other.i)) {
            return false;
        }
        if (this.j == null) {
            if (other.j != null) {
                return false;
            }
        } else if (!this.j.equals(other.j)) {
            return false;
        }
        if (this.k == null) {
            if (other.k != null) {
                return false;
            }
        } else if (!this.k.equals(other.k)) {
            return false;
        }
        if (this.l == null) {
            if (other.l != null) {
                return false;
            }
        } else if (!this.l.equals(other.l)) {
            return false;
        }
        if (this.m == null) {
            if (other.m != null) {
                return false;
            }
        } else if (!this.m.equals(other.m)) {
            return false;
        }
        if (this.n == null) {
            if (other.n != null) {
                return false;
            }
        } else if (!this.n.equals(other.n)) {
            return false;
        }
        if (this.o == null) {
            if (other.o != null) {
                return false;
            }
        } else if (!this.o.equals(other.o)) {
            return false;
        }
        if (this.p == null) {
            if (other.p != null) {
                return false;
            }
        } else if (!this.p.equals(other.p)) {
            return false;
        }
        if (this.q == null) {
            if (other.q != null) {
                return false;
            }
        } else if (!this.q.equals(other.q)) {
            return false;
        }
        if (this.r == null) {
            if (other.r != null) {
                return false;
            }
        } else if (!this.r.equals(other.r)) {
            return false;
        }
        if (this.s == null) {
            if (other.s != null) {
                return false;
            }
        } else if (!this.s.equals(other.s)) {
            return false;
        }
        if (this.t == null) {
            if (other.t != null) {
                return false;
            }
        } else if (!this.t.equals(other.t)) {
            return false;
        }
        if (this.u == null) {
            if (other.u != null) {
                return false;
            }
        } else if (!this.u.equals(other.u)) {
            return false;
        }
        if (this.v == null) {
            if (other.v != null) {
                return false;
            }
        } else if (!this.v.equals(other.v)) {
            return false;
        }
        if (this.w == null) {
            if (other.w != null) {
                return false;
            }
        } else if (!this.w.equals(other.w)) {
            return false;
        }
        if (this.x == null) {
            if (other.x != null) {
                return false;
            }
        } else if (!this.x.equals(other.x)) {
            return false;
        }
        if (this.y == null) {
            if (other.y != null) {
                return false;
            }
        } else if (!this.y.equals(other.y)) {
            return false;
        }
        if (this.z == null) {
            if (other.z != null) {
                return false;
            }
        } else if (!this.z.equals(other.z)) {
            return false;
        }
        if (this.A == null) {
            if (other.A != null) {
                return false;
            }
        } else if (!this.A.equals(other.A)) {
            return false;
        }
        if (this.B == null) {
            if (other.B != null) {
                return false;
            }
        } else if (!this.B.equals(other.B)) {
            return false;
        }
        if (!aj.a(this.C, other.C)) {
            return false;
        }
        if (this.D == null) {
            if (other.D != null) {
                return false;
            }
        } else if (!this.D.equals(other.D)) {
            return false;
        }
        if (this.E == null) {
            if (other.E != null) {
                return false;
            }
        } else if (!this.E.equals(other.E)) {
            return false;
        }
        if (this.zzatx == null) {
            if (other.zzatx != null) {
                return false;
            }
        } else if (!this.zzatx.equals(other.zzatx)) {
            return false;
        }
        if (this.zzaty == null) {
            if (other.zzaty != null) {
                return false;
            }
        } else if (!this.zzaty.equals(other.zzaty)) {
            return false;
        }
        if (this.F == null) {
            if (other.F != null) {
                return false;
            }
        } else if (!this.F.equals(other.F)) {
            return false;
        }
        if (this.G == null) {
            if (other.G != null) {
                return false;
            }
        } else if (!this.G.equals(other.G)) {
            return false;
        }
        if (this.H == null) {
            if (other.H != null) {
                return false;
            }
        } else if (!this.H.equals(other.H)) {
            return false;
        }
        if (this.I == null) {
            if (other.I != null) {
                return false;
            }
        } else if (!this.I.equals(other.I)) {
            return false;
        }
        if (this.zzaud == null) {
            if (other.zzaud != null) {
                return false;
            }
        } else if (!this.zzaud.equals(other.zzaud)) {
            return false;
        }
        if (this.J == null) {
            if (other.J != null) {
                return false;
            }
        } else if (!this.J.equals(other.J)) {
            return false;
        }
        // For the inherited a, null and an a whose b() is true are treated alike. In that case
        // equality needs other.a to be null or to have b() true as well; otherwise
        // a.equals(other.a) decides. hashCode gives a zero contribution in the same cases.
        if (this.a == null || this.a.b()) {
            if (other.a == null) {
                return true;
            }
            if (!other.a.b()) {
                return false;
            }
        } else if (!this.a.equals(other.a)) {
            return false;
        }
        return true;
    }

    /**
     * Seeds with the class name's hash plus 527. Then, for each field in declaration order, it
     * multiplies by 31 and adds the field's hash, or 0 for null. Example: if c is the Integer 5,
     * the first step gives seed*31 + 5; int overflow simply wraps.
     */
    @Override
    public final int hashCode() {
        int result = getClass().getName().hashCode() + 527;
        result = result * 31 + (this.c == null ? 0 : this.c.hashCode());
        result = result * 31 + aj.a(this.d);
        result = result * 31 + aj.a(this.e);
        result = result * 31 + (this.f == null ? 0 : this.f.hashCode());
        result = result * 31 + (this.g == null ? 0 : this.g.hashCode());
        result = result * 31 + (this.h == null ? 0 : this.h.hashCode());
        result = result * 31 + (this.i == null ? 0 : this.i.hashCode());
        result = result * 31 + (this.j == null ? 0 : this.j.hashCode());
        result = result * 31 + (this.k == null ? 0 : this.k.hashCode());
        result = result * 31 + (this.l == null ? 0 : this.l.hashCode());
        result = result * 31 + (this.m == null ? 0 : this.m.hashCode());
        result = result * 31 + (this.n == null ? 0 : this.n.hashCode());
        result = result * 31 + (this.o == null ? 0 : this.o.hashCode());
        result = result * 31 + (this.p == null ? 0 : this.p.hashCode());
        result = result * 31 + (this.q == null ? 0 : this.q.hashCode());
        result = result * 31 + (this.r == null ? 0 : this.r.hashCode());
        result = result * 31 + (this.s == null ? 0 : this.s.hashCode());
        result = result * 31 + (this.t == null ? 0 : this.t.hashCode());
        result = result * 31 + (this.u == null ? 0 : this.u.hashCode());
        result = result * 31 + (this.v == null ? 0 : this.v.hashCode());
        result = result * 31 + (this.w == null ? 0 : this.w.hashCode());
        result = result * 31 + (this.x == null ? 0 : this.x.hashCode());
        result = result * 31 + (this.y == null ? 0 : this.y.hashCode());
        result = result * 31 + (this.z == null ? 0 : this.z.hashCode());
        result = result * 31 + (this.A == null ? 0 : this.A.hashCode());
        result = result * 31 + (this.B == null ? 0 : this.B.hashCode());
        result = result * 31 + aj.a(this.C);
        result = result * 31 + (this.D == null ? 0 : this.D.hashCode());
        result = result * 31 + (this.E == null ? 0 : this.E.hashCode());
        result = result * 31 + (this.zzatx == null ? 0 : this.zzatx.hashCode());
        result = result * 31 + (this.zzaty == null ? 0 : this.zzaty.hashCode());
        result = result * 31 + (this.F == null ? 0 : this.F.hashCode());
        result = result * 31 + (this.G == null ? 0 : this.G.hashCode());
        result = result * 31 + (this.H == null ? 0 : this.H.hashCode());
        result = result * 31 + (this.I == null ? 0 : this.I.hashCode());
        result = result * 31 + (this.zzaud == null ? 0 : this.zzaud.hashCode());
        result = result * 31 + (this.J == null ? 0 : this.J.hashCode());
        // The inherited a counts only when it is non-null and its b() is false, mirroring equals.
        return result * 31 + (this.a != null && !this.a.b() ? this.a.hashCode() : 0);
    }
}
