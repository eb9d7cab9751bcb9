// Stand-in for the CleverTap SDK (see CleverTapAPI).
package com.clevertap.android.sdk.exceptions;

public class CleverTapMetaDataNotFoundException extends Exception {
}
