/*
 * Stand-in for com.sun.image.codec.jpeg.TruncatedFileException, removed from the JDK; Batik
 * 1.7's batik-codec JPEG reader catches it and calls getBufferedImage. The stand-in decoder
 * never throws it: javax.imageio returns the part of a truncated file it could read.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;

/**
 *  A JPEG stream ended early; carries the part that was decoded.
 */
public class TruncatedFileException extends RuntimeException {

    private BufferedImage image;

    public TruncatedFileException(BufferedImage image) {
        super("Premature end of input file");
        this.image = image;
    }

    /** return the part of the image that was decoded */
    public BufferedImage getBufferedImage() {
        return image;
    }
}
