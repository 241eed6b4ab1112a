/*
 * Encrypts text with AES in CBC mode and returns the ciphertext as one line of Base64.
 */
package com.cn.zalsarex.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the 16-byte key also as the IV; the result is Base64.
 */
public class AESCipher {
    public static String aesEncryptString(String content, String key) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        // The UTF-8 key bytes serve as both key and IV, and CBC needs a 16-byte IV. A key of any
        // other byte length therefore fails in init with an exception.
        byte[] keyBytes = key.getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        // PKCS5 padding rounds up to whole 16-byte blocks. A 5-byte text gives 16 bytes (24 Base64
        // characters), and a 20-byte text gives 32 bytes (44 characters).
        return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
