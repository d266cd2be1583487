/*
 * Reversibly scrambles text with three keys. encode interleaves text with key1, passes that string
 * and key2+key3 through Base64.encode, and interleaves the two results. decode ignores the keys:
 * it keeps the even-position characters, Base64-decodes them, then keeps the even positions again.
 * This works because interleave puts its first argument's characters at positions 0, 2, 4 and so
 * on.
 */
package com.wellebex.me.encrypt;

/**
 * 简单的加解密方法。
 */
public class HCode {
    private String key1;
    private String key2;
    private String key3;
    private String text;

    public HCode(String key1, String key2, String key3, String text) {
        this.key1 = key1;
        this.key2 = key2;
        this.key3 = key3;
        this.text = text;
    }

    /** 用key1交织text。*/
    private String interleaveText() {
        return interleave(text, key1);
    }

    /** 将key2,key3拼接在一起。*/
    private String concatKeys() {
        return new StringBuilder(String.valueOf(key2)).append(key3).toString();
    }

    /** 加密方法*/
    public String encode() {
        String tk1 = interleaveText();
        String k23 = concatKeys();
        String base64tk1 = new String(Base64.encode(tk1.getBytes()));
        String base64k23 = new String(Base64.encode(k23.getBytes()));
        return interleave(base64tk1, base64k23);
    }

    /** 解密方法*/
    public String decode() {
        int cl = text.length();
        // Output of interleave always has even length, so an odd length cannot have come from
        // encode.
        if (cl % 2 != 0) {
            throw new RuntimeException("密文错误!");
        }

        // 取出偶数位上的字符
        StringBuffer sb = new StringBuffer();
        // i advances twice per pass, reading indices 0, 2, 4, so "ADB1C2" yields "ABC".
        for (int i = 0; i < cl; i++) {
            sb.append(text.charAt(i++));
        }

        // 解BASE64
        String ck1code = new String(Base64.decode(sb.toString().getBytes()));

        cl = ck1code.length();
        sb = new StringBuffer();
        for (int i = 0; i < cl; i++) {
            sb.append(ck1code.charAt(i++));
        }

        return sb.toString();
    }

    /** 交织两个字符串，如：原始字符串：AB，CD； 交织后ACBD。第二个串较短时用位置数字补齐。*/
    private String interleave(String first, String second) {
        // Output is always twice the length of first. Extra characters of second are dropped, and
        // once second runs out the index mod 10 fills in, so "ABC" and "D" give "ADB1C2".
        int tl = first.length();
        int kl = second.length();
        StringBuffer sb = new StringBuffer();
        
        if (kl >= tl) {
            for (int i = 0; i < tl; i++) {
                sb.append(first.charAt(i));
                sb.append(second.charAt(i));
            }
        } else {
            for (int i = 0; i < kl; i++) {
                sb.append(first.charAt(i));
                sb.append(second.charAt(i));
            }

            for (int i = kl; i < tl; i++) {
                sb.append(first.charAt(i));
                sb.append(i % 10);
            }
        }

        return sb.toString();
    }
}
