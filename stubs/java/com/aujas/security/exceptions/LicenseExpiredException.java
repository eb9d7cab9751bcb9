// Stand-in for the Aujas security vault's licence-expired exception (proprietary, not obtainable).
package com.aujas.security.exceptions;

public class LicenseExpiredException extends SecurityException {
    public LicenseExpiredException(String message) {
        super(306, message);
    }
}
