/*
 * Makes lowercase hexadecimal MD5 digests, two characters per byte and 32 in total. md5crypt
 * hashes a string through one MessageDigest and one StringBuffer, which the instance keeps across
 * calls. The static getFileMD5 methods hash a file read in 1024-byte blocks.
 */
package com.health.client.doctor.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
public class MD5Digest
{
    private MessageDigest __md5 = null;
    private StringBuffer __digestBuffer = null;

    /**
     * Any NoSuchAlgorithmException from getInstance goes to the caller.
     */
    public MD5Digest() throws NoSuchAlgorithmException
    {
        __md5 = MessageDigest.getInstance("MD5");
        __digestBuffer = new StringBuffer();
    }

    /**
     * 对字符串进行MD5转换
     *
     * @param s
     * @return
     */
    public String md5crypt(String s)
    {
    	// Null or empty input returns "" instead of the digest of empty input.
    	if(TextUtils.isEmpty(s)){
    		return "";
    	}else{
	        // The buffer is cleared so earlier results do not come before this one. digest() also
	        // resets the MessageDigest for the next call.
	        __digestBuffer.setLength(0);
	        // getBytes() uses the platform default charset, so non-ASCII input can hash
	        // differently on another platform.
	        byte[] abyte0 = __md5.digest(s.getBytes());
	        for (int i = 0; i < abyte0.length; i++) 
	        {
	            __digestBuffer.append(toHex(abyte0[i]));
	        }
	        return __digestBuffer.toString();
    	}
    }

    /**
     * Convert a byte to ‘Hex'.
     *
     * @param one
     * @return
     */
    public String toHex(byte one)
    {
        // Masking picks the high and low nibbles even for negative bytes; (byte)0xAB gives 'a'
        // then 'b'.
        String HEX = "0123456789abcdef";
        char[] result = 
        { 
            HEX.charAt((one & 0xf0) >> 4), HEX.charAt(one & 0x0f) 
        };
        
        return new String(result);
    }
    
    /**
	 * 文件MD5校验
	 * 
	 * @param filepath
	 * @return
	 */
	public static String getFileMD5(String filepath) {
		File file = new File(filepath);
		return getFileMD5(file);
	}

	/**
	 * 文件MD5校验
	 * 
	 * @param file
	 * @return
	 */
	public static String getFileMD5(File file) {
		String s = null;
		// Returns null when the path is missing, is not a regular file, or reading throws.
		if (file.exists() && file.isFile()) {// 检测文件是否存在且是否为文件
			byte buffer[] = new byte[1024];
			int len;
			MessageDigest digest;
			try {
				digest = MessageDigest.getInstance("MD5");
				FileInputStream in = new FileInputStream(file);
				while ((len = in.read(buffer, 0, 1024)) != -1) {
					digest.update(buffer, 0, len);
				}
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				return s;
			}
			byte[] bufDig = digest.digest();
			StringBuffer buf = new StringBuffer();
			for (byte temp : bufDig) {
				buf.append(toFullHex(temp));
			}
			s = buf.toString();
		}
		return s;
	}

	/**
	 * Pads to two characters, so 0x0A becomes "0a" instead of "a".
	 */
	private static String toFullHex(byte data) {
		int val = data & 0xFF;
		return val < 0x10 ? "0" + Integer.toHexString(val) : Integer.toHexString(val);
	}
}
