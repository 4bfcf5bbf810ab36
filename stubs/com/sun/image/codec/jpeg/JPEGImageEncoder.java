/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGImageEncoder, removed from the JDK; Batik 1.7's
 * batik-codec JPEG writer calls it. Only the members batik-codec calls are here.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 *  Writes a BufferedImage as JPEG; JPEGCodec creates it.
 */
public interface JPEGImageEncoder {

    /** return the parameters used when encode is given none */
    JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage bi);

    /** encode with the default parameters */
    void encode(BufferedImage bi) throws IOException;

    /** encode with the given parameters */
    void encode(BufferedImage bi, JPEGEncodeParam param) throws IOException;
}
