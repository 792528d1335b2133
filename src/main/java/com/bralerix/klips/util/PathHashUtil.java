/*
 * Maps a path to a fixed-length MD5 hex key, with a String.hashCode fallback.
 */
package com.bralerix.klips.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public class PathHashUtil {

    /** MD5 of the path as 32 hex digits; a null path hashes as "null". */
    public static String hash(String path) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(path).getBytes("UTF-8"));
            // Sign 1 keeps the number positive, and %032x keeps leading zero digits, so every MD5
            // result has exactly 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(String.valueOf(path).hashCode());
        }
    }
}
