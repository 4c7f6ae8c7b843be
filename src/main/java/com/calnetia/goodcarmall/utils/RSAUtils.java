/*
 * Encrypts text by reading an RSA public key from the app's assets, encrypting the text's UTF-8
 * bytes with RSA and PKCS#1 padding, and returning the ciphertext as single-line Base64. The key
 * file is read and parsed again on every call. Any exception along the way returns null, such as a
 * missing asset, a malformed key or null text.
 */
package com.calnetia.goodcarmall.utils;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 支付密码RSA加密：公钥在 assets/rsa_public_key.pem，结果为 Base64(NO_WRAP)。
 */
public class RSAUtils {

    private static final String KEY_ASSET = "rsa_public_key.pem";

    public static String getRSAString(Context context, String text) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey(context));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static PublicKey publicKey(Context context) throws Exception {
        InputStream in = context.getAssets().open(KEY_ASSET);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        // Strips the PEM header and footer lines and all whitespace, leaving only the Base64 body
        // that is decoded as an X.509 public key.
        String pem = out.toString("US-ASCII").replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(pem, Base64.DEFAULT)));
    }
}
