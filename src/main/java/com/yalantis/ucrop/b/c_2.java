/*
 * Value object for an image's EXIF orientation code, rotation degrees and translation, compared
 * field by field.
 */
package com.yalantis.ucrop.b;

public class c_2 {
    private int mExifDegrees;
    private int mExifOrientation;
    private int mExifTranslation;

    public c_2(int exifOrientation, int exifDegrees, int exifTranslation) {
        this.mExifOrientation = exifOrientation;
        this.mExifDegrees = exifDegrees;
        this.mExifTranslation = exifTranslation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        c_2 exifInfo = (c_2) o;
        // Equal only when all three ints match; a subclass instance never equals this class
        // because getClass is compared.
        if (this.mExifOrientation != exifInfo.mExifOrientation) {
            return false;
        }
        if (this.mExifDegrees != exifInfo.mExifDegrees) {
            return false;
        }
        if (this.mExifTranslation != exifInfo.mExifTranslation) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A 31-based combination, consistent with equals: orientation 1, degrees 90, translation 1
        // gives (1*31+90)*31+1 = 3752.
        return (((this.mExifOrientation * 31) + this.mExifDegrees) * 31) + this.mExifTranslation;
    }
}
