/*
 * Stand-in for part of the protocol-buffer runtime that Play services measurement carries under
 * obfuscated names (package com.google.android.gms.d.d), which no registry serves. It holds only the
 * members the twelve message classes of that package call and hands the work to
 * com.google.protobuf.nano (protobuf-javanano). This class: the coded output (CodedOutputByteBufferNano) and its size helpers.
 */
package com.google.android.gms.d.d;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/** Writes protocol-buffer wire data; each member is the CodedOutputByteBufferNano call named beside it. */
public final class ad {

    final CodedOutputByteBufferNano out;

    public ad(CodedOutputByteBufferNano out) {
        this.out = out;
    }

    /** writeInt32 */
    public void a(int field, int value) throws IOException {
        out.writeInt32(field, value);
    }

    /** writeUInt64 (the same varint bytes as writeInt64) */
    public void a(int field, long value) throws IOException {
        out.writeUInt64(field, value);
    }

    /** writeBool */
    public void a(int field, boolean value) throws IOException {
        out.writeBool(field, value);
    }

    /** writeFloat */
    public void a(int field, float value) throws IOException {
        out.writeFloat(field, value);
    }

    /** writeDouble */
    public void a(int field, double value) throws IOException {
        out.writeDouble(field, value);
    }

    /** writeString */
    public void a(int field, String value) throws IOException {
        out.writeString(field, value);
    }

    /** writeMessage: the size worked out by the last size computation, then the message. */
    public void a(int field, al msg) throws IOException {
        out.writeTag(field, 2);
        if (msg.b < 0) {
            msg.b = msg.a();
        }
        out.writeRawVarint32(msg.b);
        msg.a(this);
    }

    /** writeInt64 */
    public void b(int field, long value) throws IOException {
        out.writeInt64(field, value);
    }

    /** computeTagSize */
    public static int b(int field) {
        return CodedOutputByteBufferNano.computeTagSize(field);
    }

    /** computeInt32Size */
    public static int b(int field, int value) {
        return CodedOutputByteBufferNano.computeInt32Size(field, value);
    }

    /** computeStringSize */
    public static int b(int field, String value) {
        return CodedOutputByteBufferNano.computeStringSize(field, value);
    }

    /** computeMessageSize; keeps the message's size for the write that follows. */
    public static int b(int field, al msg) {
        msg.b = msg.a();
        return CodedOutputByteBufferNano.computeTagSize(field) + CodedOutputByteBufferNano.computeRawVarint32Size(msg.b) + msg.b;
    }

    /** computeInt64Size */
    public static int c(int field, long value) {
        return CodedOutputByteBufferNano.computeInt64Size(field, value);
    }

    /** computeInt64SizeNoTag (one element of a packed run) */
    public static int a(long value) {
        return CodedOutputByteBufferNano.computeInt64SizeNoTag(value);
    }

    /** computeStringSizeNoTag (one element of a repeated string) */
    public static int a(String value) {
        return CodedOutputByteBufferNano.computeStringSizeNoTag(value);
    }
}
