/*
 * Stand-in for part of the protocol-buffer runtime that Play services measurement carries under
 * obfuscated names (package com.google.android.gms.d.d), which no registry serves. It holds only the
 * members the twelve message classes of that package call and hands the work to
 * com.google.protobuf.nano (protobuf-javanano). This class: the unknown-field store (FieldArray).
 */
package com.google.android.gms.d.d;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

/** Unknown fields in the order read: each tag with the field's bytes that followed it. */
public final class ah {

    private final List<Integer> tags = new ArrayList<>();
    private final List<byte[]> data = new ArrayList<>();

    void add(int tag, byte[] bytes) {
        tags.add(tag);
        data.add(bytes);
    }

    int size() {
        int size = 0;
        for (int i = 0; i < tags.size(); i++) {
            size += CodedOutputByteBufferNano.computeRawVarint32Size(tags.get(i)) + data.get(i).length;
        }
        return size;
    }

    void writeTo(ad output) throws IOException {
        for (int i = 0; i < tags.size(); i++) {
            output.out.writeRawVarint32(tags.get(i));
            output.out.writeRawBytes(data.get(i));
        }
    }

    /** isEmpty */
    public boolean b() {
        return tags.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ah)) {
            return false;
        }
        ah other = (ah) o;
        if (!tags.equals(other.tags) || data.size() != other.data.size()) {
            return false;
        }
        for (int i = 0; i < data.size(); i++) {
            if (!Arrays.equals(data.get(i), other.data.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = tags.hashCode();
        for (byte[] bytes : data) {
            result = 31 * result + Arrays.hashCode(bytes);
        }
        return result;
    }
}
