/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGImageDecoder, removed from the JDK; Batik 1.7's
 * batik-codec JPEG reader calls it. Only the member batik-codec's JPEG reader calls is here.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 *  Reads a JPEG stream into a BufferedImage; JPEGCodec creates it.
 */
public interface JPEGImageDecoder {

    /** decode the stream */
    BufferedImage decodeAsBufferedImage() throws IOException;
}
