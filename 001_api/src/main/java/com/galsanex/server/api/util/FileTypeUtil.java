/*
 * Checks a file extension against a fixed list of image extensions.
 */
package com.galsanex.server.api.util;

public class FileTypeUtil {

    public static final boolean isAcceptableFileExtension(final String extension) {
        // Matching is exact and case-sensitive, so "JPG" is rejected. A null extension throws
        // NullPointerException from the string switch.
        switch (extension) {
            case "jpg":
            case "png":
            case "jpeg":
                return true;
            default:
                return false;
        }

    }

    public static boolean isNotAcceptableFileExtension(final String extension) {
        return !isAcceptableFileExtension(extension);
    }

}
