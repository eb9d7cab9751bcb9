/*
 * Stand-in for the sorted array map that Play services carries under the obfuscated name e_2
 * (package com.google.android.gms.d.d), which no registry serves. It holds only the member its
 * entries (class j) call.
 */
package com.google.android.gms.d.d;

/** The map that owns j entries; an entry asks it before its value changes. */
class e_2 {

    /** checkMutable: this stand-in map is never made read-only, so a change is always allowed. */
    void e() {
    }
}
