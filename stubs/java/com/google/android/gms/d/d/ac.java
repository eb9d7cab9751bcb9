/*
 * Stand-in for part of the protocol-buffer runtime that Play services measurement carries under
 * obfuscated names (package com.google.android.gms.d.d), which no registry serves. It holds only the
 * members the twelve message classes of that package call and hands the work to
 * com.google.protobuf.nano (protobuf-javanano). This class: the coded input (CodedInputByteBufferNano).
 */
package com.google.android.gms.d.d;

import com.google.protobuf.nano.CodedInputByteBufferNano;

import java.io.IOException;

/** Reads protocol-buffer wire data; each member is the CodedInputByteBufferNano call named beside it. */
public final class ac {

    final CodedInputByteBufferNano in;

    public ac(CodedInputByteBufferNano in) {
        this.in = in;
    }

    /** readTag */
    public int a() throws IOException {
        return in.readTag();
    }

    /** readBool */
    public boolean d() throws IOException {
        return in.readBool();
    }

    /** readString */
    public String e() throws IOException {
        return in.readString();
    }

    /** readInt32 */
    public int f() throws IOException {
        return in.readInt32();
    }

    /** readInt64 */
    public long g() throws IOException {
        return in.readInt64();
    }

    /** readRawLittleEndian32 (a float's bits) */
    public int h() throws IOException {
        return in.readRawLittleEndian32();
    }

    /** readRawLittleEndian64 (a double's bits) */
    public long i() throws IOException {
        return in.readRawLittleEndian64();
    }

    /** getBytesUntilLimit */
    public int j() {
        return in.getBytesUntilLimit();
    }

    /** getPosition */
    public int k() {
        return in.getPosition();
    }

    /** pushLimit: returns the old limit. */
    public int c(int byteLimit) throws IOException {
        return in.pushLimit(byteLimit);
    }

    /** popLimit */
    public void d(int oldLimit) {
        in.popLimit(oldLimit);
    }

    /** rewindToPosition */
    public void e(int position) {
        in.rewindToPosition(position);
    }

    /** readMessage: a length-delimited message merged into msg. */
    public void a(al msg) throws IOException {
        int length = in.readRawVarint32();
        int oldLimit = in.pushLimit(length);
        msg.a(this);
        in.checkLastTagWas(0);
        in.popLimit(oldLimit);
    }
}
