/*
 * Encodes bytes to standard Base64 text with '=' padding and decodes such text back to bytes.
 * Encoding looks up a 64-character alphabet table; decoding uses arithmetic on character ranges.
 * Encoding packs three bytes into a 24-bit value and emits four 6-bit indexes. Decoding reverses
 * this four characters at a time and stops at the first padding character.
 */
package com.netease.epay.brick.stface.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SdkBase64 {
    private static final char legalChars[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    /**
     * Encodes the whole array; a null array throws NullPointerException.
     */
    public static String encode(byte[] data) {
        return encode(data, data.length);
    }

    /**
     * base64 编码
     *
     * @param data   待编码数据，字节数组
     * @param length 待编码数据的长度
     * @return 返回BASE64编码的字符串
     */
    public static String encode(byte[] data, int length) {
        // 3 个 8 bit 为一组，映射为 4 个 6 bit，初始容量按输入长度的 3/2 估算
        StringBuffer base64Builder = new StringBuffer(length * 3 / 2);

        // 准备一个24bit的缓冲区来合并8bit数组
        int stockBuffer = 0;

        // 对每3个8 bit数组一组进行处理
        int counter;
        // The loop runs while three whole bytes remain and leaves counter at the first unprocessed
        // byte. An empty input skips the loop and matches neither tail branch, giving an empty
        // string.
        for (counter = 0; counter <= length - 3; counter += 3) {
            stockBuffer =
                    ((data[counter + 0] & 0xFF) << 16)
                            | ((data[counter + 1] & 0xFF) << 8)
                            | (data[counter + 2] & 0xFF);
            base64Builder.append(legalChars[stockBuffer >> 18 & 0x3f]);
            base64Builder.append(legalChars[stockBuffer >> 12 & 0x3f]);
            base64Builder.append(legalChars[stockBuffer >> 6 & 0x3f]);
            base64Builder.append(legalChars[stockBuffer & 0x3f]);
        }

        // 不够3的倍数的剩余数据，读出来放在 stockBuffer 的低位 24bit中
        // 再转化为BASE64
        if (counter == length - 2) {
            stockBuffer = ((data[counter] & 0xFF) << 16)
                    | ((data[counter + 1] & 0xFF) << 8);
            // 剩余 2 字节时，按三个BASE64字符和一个 = 来处理
            base64Builder.append(legalChars[stockBuffer >> 18 & 0x3f]);
            base64Builder.append(legalChars[stockBuffer >> 12 & 0x3f]);
            base64Builder.append(legalChars[stockBuffer >> 6 & 0x3f]);
            base64Builder.append("=");
        } else if (counter == length - 1) {
            stockBuffer = ((data[counter] & 0xFF) << 16);
            // 剩余 1 字节时，按两个BASE64字符和两个 = 来处理
            base64Builder.append(legalChars[stockBuffer >> 18 & 0x3f]);
            base64Builder.append(legalChars[stockBuffer >> 12 & 0x3f]);
            base64Builder.append("==");
        }

        return base64Builder.toString();
    }



    /**
     * Any IOException from the stream pass is rethrown as an unchecked RuntimeException.
     * Characters outside the alphabet throw RuntimeException from decode(char).
     */
    public static byte[] decode(String encoded) {
        ByteArrayOutputStream oStream = new ByteArrayOutputStream();
        try {
            decode(encoded, oStream);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        byte result[] = oStream.toByteArray();
        try {
            oStream.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        return result;
    }

    private static int decode(char c) {
        if (c >= 'A' && c <= 'Z')
            return c - 65;
        else if (c >= 'a' && c <= 'z')
            return c - 97 + 26;
        else if (c >= '0' && c <= '9')
            return c - 48 + 26 + 26;
        else
            switch (c) {
                case '+':
                    return 62;
                case '/':
                    return 63;
                // '=' counts as 0 so a padded group can still be computed; the caller stops before
                // writing the bytes that padding would produce.
                case '=':
                    return 0;
                default:
                    throw new RuntimeException("unexpected code: " + c);
            }
    }

    /**
     * 解码算法
     */
    private static void decode(String encoded, OutputStream oStream) throws IOException {
        int length = encoded.length();
        int i = 0;
        while (true) {
            // Whitespace and control characters are skipped only before a group starts; inside a
            // group, every character goes through decode(char).
            while (i < length && encoded.charAt(i) <= ' ')  // 跳过空白及控制字符
                i++;
            if (i == length)
                break;
            // Example: "TWE=" gives 19<<18 + 22<<12 + 4<<6 = 5071104. The bytes written are 77
            // ('M') and 97 ('a'), and then the '=' at i+3 stops the loop.
            int tri = (decode(encoded.charAt(i)) << 18)
                    + (decode(encoded.charAt(i + 1)) << 12)
                    + (decode(encoded.charAt(i + 2)) << 6)
                    + (decode(encoded.charAt(i + 3)));
            oStream.write ((tri >> 16) & 255);
            if (encoded.charAt(i + 2) == '=')
                break; // 遇到填充字符 ‘=’ 则结束
            oStream.write((tri >> 8) & 255);
            if (encoded.charAt(i + 3) == '=')
                break;
            oStream.write (tri & 255);

            //完整一组，继续下一组
            i += 4;
        }
    }

}
