/*
 * Computes the one-byte checksum of a hex string, read two characters at a time.
 */
package com.alneria.aogeya.utils;

/**
 * 十六进制工具：空净命令帧 "f1f1" + 数据 + 校验 + "7e" 的校验码。
 */
public class HexKit {

    /**
     * 校验码：数据各字节之和的低 8 位，两位十六进制（如 "020101" → "04"）。
     */
    public static String makeChecksum(String data) {
        int sum = 0;
        // A trailing odd character is ignored. For example, "0201f" sums only 02 and 01. An empty
        // string gives "00". A non-hex pair throws NumberFormatException.
        for (int i = 0; i + 1 < data.length(); i += 2) {
            sum += Integer.parseInt(data.substring(i, i + 2), 16);
        }
        // Overflow wraps around. For example, "ff02" gives 255 + 2 = 257, and 257 & 0xFF = 1,
        // which is padded to "01". The output is lowercase.
        String code = Integer.toHexString(sum & 0xFF);
        if (code.length() == 1) {
            code = "0" + code;
        }
        return code;
    }
}
