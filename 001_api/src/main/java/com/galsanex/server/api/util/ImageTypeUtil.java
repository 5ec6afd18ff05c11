/*
 * Maps image MIME type strings to ImageType values and back. Any value it has no mapping for fails
 * with JAX-RS's HTTP 500 exception.
 */
package com.galsanex.server.api.util;

import com.galsanex.server.api.db.image.ImageType;

import javax.ws.rs.InternalServerErrorException;

public class ImageTypeUtil {

    public static ImageType convertToImageType(final String imageType) {
        // Matching is exact and case-sensitive. "image/jpg" maps to JPG, which is separate from
        // JPEG, so convertToString gives back the same string. A null argument throws
        // NullPointerException before any case is tried.
        switch (imageType) {
            case "image/jpeg":
                return ImageType.JPEG;
            case "image/jpg":
                return ImageType.JPG;
            case "image/png":
                return ImageType.PNG;
            default:
                throw new InternalServerErrorException("Can not convert String to ImageType");
        }
    }

    public static String convertToString(final ImageType imageType) {
        // A null ImageType throws NullPointerException from the switch instead of reaching
        // default.
        switch (imageType) {
            case JPEG:
                return "image/jpeg";
            case JPG:
                return "image/jpg";
            case PNG:
                return "image/png";
            default:
                throw new InternalServerErrorException("Can not convert ImageType to String");
        }
    }

}
