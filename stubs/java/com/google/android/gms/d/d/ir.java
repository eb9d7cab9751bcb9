/*
 * Stand-in for part of the protocol-buffer runtime that Play services measurement carries under
 * obfuscated names (package com.google.android.gms.d.d), which no registry serves. It holds only the
 * members the twelve message classes of that package call and hands the work to
 * com.google.protobuf.nano (protobuf-javanano). This class: a message whose fields the app never names (see UnknownFieldsMessage).
 */
package com.google.android.gms.d.d;

public final class ir extends UnknownFieldsMessage<ir> {
}
