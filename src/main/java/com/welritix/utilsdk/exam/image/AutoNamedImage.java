package com.welritix.utilsdk.exam.image;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * An image named after its content (MD5, hex), so the same picture always gets the same file name
 * and is stored once.
 */
public class AutoNamedImage extends Image {

    public AutoNamedImage(byte[] content) {
        super(nameOf(content), content);
    }

    private static String nameOf(byte[] content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content);
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
