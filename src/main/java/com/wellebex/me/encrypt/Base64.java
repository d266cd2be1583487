/*
 * Standard Base64 encoding and decoding of byte arrays, delegated to java.util.Base64; callers
 * choose the character set.
 */
package com.wellebex.me.encrypt;

/**
 * 标准BASE64编解码，交给java.util.Base64完成；字节进字节出，字符集由调用方决定。
 */
public class Base64 {

    static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }

    static byte[] decode(byte[] data) {
        return java.util.Base64.getDecoder().decode(data);
    }
}
