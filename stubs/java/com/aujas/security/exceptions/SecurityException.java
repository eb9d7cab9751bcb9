// Stand-in for the Aujas security vault's exception type (proprietary, not obtainable).
package com.aujas.security.exceptions;

public class SecurityException extends Exception {
    private final int errorCode;

    public SecurityException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
