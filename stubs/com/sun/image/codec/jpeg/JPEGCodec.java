/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGCodec, removed from the JDK; Batik 1.7's
 * batik-codec JPEG writer and reader call it. Only the members batik-codec calls are here;
 * javax.imageio does the encoding and decoding.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 *  Creates JPEG encoders and decoders.
 */
public class JPEGCodec {

    /** return an encoder that writes JPEG data to the given stream */
    public static JPEGImageEncoder createJPEGEncoder(OutputStream dest) {
        return new Encoder(dest);
    }

    /** return a decoder that reads JPEG data from the given stream */
    public static JPEGImageDecoder createJPEGDecoder(InputStream src) {
        return new Decoder(src);
    }

    /** encode parameters: the quality, 0.75 by default */
    private static class EncodeParam implements JPEGEncodeParam {
        float quality = 0.75f;

        public void setQuality(float quality, boolean forceBaseline) {
            // the javax.imageio writer writes baseline JPEG anyway
            this.quality = quality;
        }
    }

    /** writes through the javax.imageio JPEG writer */
    private static class Encoder implements JPEGImageEncoder {
        private OutputStream dest;

        Encoder(OutputStream dest) {
            this.dest = dest;
        }

        public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage bi) {
            return new EncodeParam();
        }

        public void encode(BufferedImage bi) throws IOException {
            encode(bi, new EncodeParam());
        }

        public void encode(BufferedImage bi, JPEGEncodeParam param)
            throws IOException {
            ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
            ImageWriteParam writeParam = writer.getDefaultWriteParam();
            writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            writeParam.setCompressionQuality(((EncodeParam) param).quality);
            // closing the image stream flushes it but leaves dest open
            ImageOutputStream out = ImageIO.createImageOutputStream(dest);
            try {
                writer.setOutput(out);
                writer.write(null, new IIOImage(bi, null, null), writeParam);
            } finally {
                out.close();
                writer.dispose();
            }
        }
    }

    /** reads through javax.imageio */
    private static class Decoder implements JPEGImageDecoder {
        private InputStream src;

        Decoder(InputStream src) {
            this.src = src;
        }

        public BufferedImage decodeAsBufferedImage() throws IOException {
            // javax.imageio hands back what it could read of a truncated file
            BufferedImage image = ImageIO.read(src);
            if (image == null) {
                throw new IOException("Not a JPEG image");
            }
            return image;
        }
    }
}
