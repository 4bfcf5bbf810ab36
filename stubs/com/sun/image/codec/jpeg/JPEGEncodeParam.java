/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGEncodeParam, removed from the JDK; Batik 1.7's
 * batik-codec JPEG writer calls it. Only the member batik-codec's JPEG writer calls is here.
 */
package com.sun.image.codec.jpeg;

/**
 *  JPEG encoding parameters.
 */
public interface JPEGEncodeParam {

    /** set the quality, 0 (smallest) to 1 (best) */
    void setQuality(float quality, boolean forceBaseline);
}
