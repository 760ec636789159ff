package com.quanebex.baselib.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA encryption of passwords with the server's public key. */
public final class RSAUtils {

    private RSAUtils() {
    }

    /**
     * Encrypts data (UTF-8) with a Base64 X.509 public key using RSA/ECB/PKCS1Padding, block by
     * block, and returns the Base64 text; "" when the key or data is unusable.
     */
    public static String encryptedDataOnJava(String data, String publicKey) {
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            int block = ((RSAPublicKey) key).getModulus().bitLength() / 8 - 11;
            byte[] plain = data.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offset = 0;
            do {
                out.write(cipher.doFinal(plain, offset, Math.min(block, plain.length - offset)));
                offset += block;
            } while (offset < plain.length);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.e("RSA encryption failed", e.toString());
            return "";
        }
    }
}
