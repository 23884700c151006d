package com.meizu.statsapp.v3.lib.plugin.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    private static final String ALGORITHM = "SHA-256";

    /**
     * Lowercase hex SHA-256 digest, or null where the algorithm is missing.
     */
    public static String hash(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance(ALGORITHM).digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Identifiers of our own are digests, so they can be made only where the digest can.
     */
    public static boolean isIdentifierAvailable() {
        try {
            MessageDigest.getInstance(ALGORITHM);
            return true;
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }
}
