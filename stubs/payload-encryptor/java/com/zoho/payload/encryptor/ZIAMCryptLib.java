// Stand-in for the maker's payload encryptor: AES-GCM with a per-alias key kept in SharedPreferences; the key travels Base64 in the key header.
package com.zoho.payload.encryptor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import com.zoho.payload.encryptor.model.EncryptedData;
import com.zoho.payload.encryptor.model.EncryptionResponse;
import com.zoho.payload.encryptor.model.HandshakeResponse;
import com.zoho.payload.encryptor.model.ZCryptConfig;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import org.json.JSONObject;

public final class ZIAMCryptLib {
    private static final String PREFS = "ZIAMCryptLib_keys";
    private static final int IV_LENGTH = 12;

    private ZIAMCryptLib() { }

    private static byte[] key(Context context, ZCryptConfig config) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(config.keyAlias, null);
        if (stored != null) return decodeBase64(stored);
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        prefs.edit().putString(config.keyAlias, Base64.encodeToString(key, Base64.NO_WRAP)).apply();
        return key;
    }

    private static byte[] crypt(int mode, byte[] key, byte[] data) throws ZIAMCryptException {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] iv = new byte[IV_LENGTH];
                new SecureRandom().nextBytes(iv);
                cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
                byte[] sealed = cipher.doFinal(data);
                byte[] out = new byte[IV_LENGTH + sealed.length];
                System.arraycopy(iv, 0, out, 0, IV_LENGTH);
                System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
                return out;
            }
            cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (Exception e) {
            throw new ZIAMCryptException("Crypto operation failed", e);
        }
    }

    private static HandshakeResponse handshake(String alias, byte[] key) {
        try {
            JSONObject response = new JSONObject();
            response.put("waf-encryption-id", alias + "-" + Integer.toHexString(java.util.Arrays.hashCode(key)));
            return new HandshakeResponse(response, null);
        } catch (Exception e) {
            return new HandshakeResponse(null, new HandshakeResponse.Error(e));
        }
    }

    private static String encryptText(byte[] key, String text) throws ZIAMCryptException {
        return Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static EncryptionResponse encryptPayload(Context context, ZCryptConfig config, Map<String, Object> params) throws ZIAMCryptException {
        byte[] key = key(context, config);
        Map<String, Object> encrypted = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            encrypted.put(entry.getKey(), entry.getValue() == null ? null : encryptText(key, entry.getValue().toString()));
        }
        String header = Base64.encodeToString(key, Base64.NO_WRAP);
        return new EncryptionResponse(handshake(config.keyAlias, key), new EncryptedData(null, header, null, encrypted));
    }

    public static EncryptionResponse encryptMultiPartDataWithParams(Context context, ZCryptConfig config, String params, MultipartBody body) throws ZIAMCryptException {
        byte[] key = key(context, config);
        try {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            byte[] sealed = crypt(Cipher.ENCRYPT_MODE, key, buffer.readByteArray());
            RequestBody encryptedBody = RequestBody.create(sealed, MediaType.parse("application/octet-stream"));
            String encryptedParams = params == null ? null : "params=" + java.net.URLEncoder.encode(encryptText(key, params), "UTF-8");
            String header = Base64.encodeToString(key, Base64.NO_WRAP);
            return new EncryptionResponse(handshake(config.keyAlias, key), new EncryptedData(encryptedBody, header, encryptedParams, null));
        } catch (java.io.IOException e) {
            throw new ZIAMCryptException("Multipart body could not be read", e);
        }
    }

    public static byte[] decryptData(Context context, ZCryptConfig config, byte[] data, String encryptionKey) throws ZIAMCryptException {
        return crypt(Cipher.DECRYPT_MODE, decodeBase64(encryptionKey), data);
    }

    public static String decryptPayload(Context context, ZCryptConfig config, String payload, String encryptionKey) throws ZIAMCryptException {
        return new String(decryptData(context, config, decodeBase64(payload), encryptionKey), StandardCharsets.UTF_8);
    }

    public static byte[] decodeBase64(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static void deleteKeyPair(Context context, ZCryptConfig config) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(config.keyAlias).apply();
    }
}
