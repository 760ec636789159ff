/*
 * Builds AES/CBC/PKCS7 ciphers backed by a key stored in the Android KeyStore that requires user
 * authentication. The public createCipher gets the key through GetKey, which generates it with
 * CreateKey only on first use, and then initializes a cipher with it. If the key has been
 * permanently invalidated, its entry is deleted and creation is retried once with a new key. Any
 * failure yields null.
 */
package com.quanebex.clpc.MVP.commonDialog;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public class CipherHelper {
    private static final String KEY_NAME = "com.hailong.fingerprint.CipherHelper";
    private static final String KEYSTORE_NAME = "AndroidKeyStore";
    private static final String KEY_ALGORITHM = KeyProperties.KEY_ALGORITHM_AES;
    private static final String BLOCK_MODE = KeyProperties.BLOCK_MODE_CBC;
    private static final String ENCRYPTION_PADDING = KeyProperties.ENCRYPTION_PADDING_PKCS7;
    /**
     * Resolves to "AES/CBC/PKCS7Padding", matching the block mode and padding the key is generated
     * with.
     */
    private static final String TRANSFORMATION = KEY_ALGORITHM + "/"
            + BLOCK_MODE + "/"
            + ENCRYPTION_PADDING;
    //android自带的密钥库(Android KeyStore)
    private final KeyStore _keystore;

    public CipherHelper() throws Exception {
        _keystore = KeyStore.getInstance(KEYSTORE_NAME);
        // The keystore must be loaded before any lookup, and the Android KeyStore takes no input
        // stream.
        _keystore.load(null);
    }
    /**
     * 创建用于指纹认证的Cipher，失败时返回null
     */
    public Cipher createCipher() {
        Cipher cipher = null;
        try {
            cipher = createCipher(true);
        } catch (Exception e) {
            // Failures are swallowed here, so callers must check for a null result.
            e.printStackTrace();
        }
        return cipher;
    }


    private Cipher createCipher(boolean retry) throws Exception {
        Key key = GetKey();
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        try {
            cipher.init(Cipher.WRAP_MODE, key);
        } catch (KeyPermanentlyInvalidatedException e) {
            // 密钥已失效，删除后重新生成一次
            _keystore.deleteEntry(KEY_NAME);
            // The flag allows exactly one regeneration, so a second invalidation throws instead of
            // recursing again.
            if (retry) {
                return createCipher(false);
            }
            throw new Exception("Could not create the cipher for fingerprint authentication.", e);
        }
        return cipher;
    }
    //获取密钥

    private Key GetKey() throws Exception {
        Key secretKey;
        // The key is generated only when its entry is absent, so later calls reuse the stored key.
        if (!_keystore.isKeyEntry(KEY_NAME)) {
            CreateKey();
        }
        secretKey  = _keystore.getKey(KEY_NAME, null);
        return secretKey;
    }

    /**
     * 创建密钥
     * KeyProperties.PURPOSE_DECRYPT 是解密  KeyProperties.PURPOSE_ENCRYPT加密
     */
    private void CreateKey() throws Exception {
        KeyGenerator keyGen = KeyGenerator.getInstance(KEY_ALGORITHM, KEYSTORE_NAME);
        // The block mode and padding must match TRANSFORMATION, or cipher initialization would
        // fail.
        KeyGenParameterSpec keySpec = new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(BLOCK_MODE)
                .setEncryptionPaddings(ENCRYPTION_PADDING)
                .setUserAuthenticationRequired(true)
                .build();
        keyGen.init(keySpec);
        keyGen.generateKey();
    }
}
