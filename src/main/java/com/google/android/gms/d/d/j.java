/*
 * A map entry that keeps a Comparable key, a mutable value and an owning e_2 object. Entries sort
 * by key alone, while equals and hashCode follow the Map.Entry rules, so they match any entry with
 * an equal key and value.
 */
package com.google.android.gms.d.d;

import java.util.Map;

final class j implements Comparable, Map.Entry
{
    private final e_2 zzbwq;
    private final Comparable zzbwp;
    private Object value;

    j(final e_2 owner, final Map.Entry entry) {
        // The key is cast to Comparable, so an entry whose key is not Comparable throws
        // ClassCastException here.
        this(owner, (Comparable)entry.getKey(), entry.getValue());
    }

    j(final e_2 owner, final Comparable key, final Object value) {
        this.zzbwq = owner;
        this.zzbwp = key;
        this.value = value;
    }

    // Null-safe equality
    private static boolean a(final Object o, final Object obj) {
        if (o == null) {
            return obj == null;
        }
        return o.equals(obj);
    }

    @Override
    public final int compareTo(final Object o) {
        // Compares keys only; the argument must be a j.
        return this.zzbwp.compareTo(((j)o).zzbwp);
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Map.Entry)) {
            return false;
        }
        final Map.Entry entry = (Map.Entry)o;
        return a(this.zzbwp, entry.getKey()) && a(this.value, entry.getValue());
    }

    @Override
    public final Object getKey() {
        return this.zzbwp;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final int hashCode() {
        int valueHash = 0;
        final int keyHash = (this.zzbwp == null) ? 0 : this.zzbwp.hashCode();
        if (this.value != null) {
            valueHash = this.value.hashCode();
        }
        // XOR of the key and value hashes, with 0 for null, as Map.Entry requires.
        return keyHash ^ valueHash;
    }

    @Override
    public final Object setValue(final Object value) {
        // The owner's e() runs before the value changes, so if e() throws, the old value stays.
        this.zzbwq.e();
        final Object previous = this.value;
        this.value = value;
        return previous;
    }

    @Override
    public final String toString() {
        final String keyText = String.valueOf(this.zzbwp);
        final String valueText = String.valueOf(this.value);
        return new StringBuilder(keyText.length() + 1 + valueText.length()).append(keyText).append("=").append(valueText).toString();
    }
}
