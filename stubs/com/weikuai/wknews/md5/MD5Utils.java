/*
 * Stand-in for the request signer that HttpHelper.signUrl calls (a native library in the original
 * build, which can't be had here): the sign is the lowercase hex MD5 of the path and query it is
 * given. The backend stand-in checks signs with the same class.
 */
package com.weikuai.wknews.md5;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    public String getJniString(String source) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
