// Stand-in for the maker's payload encryptor: an encrypted request (body or map of parts, key header, encrypted query).
package com.zoho.payload.encryptor.model;

import java.util.Map;
import okhttp3.RequestBody;

public class EncryptedData {
    private final RequestBody body;
    private final String header;
    private final String encryptedParams;
    private final Map<String, Object> encryptedMap;

    public EncryptedData(RequestBody body, String header, String encryptedParams, Map<String, Object> encryptedMap) {
        this.body = body;
        this.header = header;
        this.encryptedParams = encryptedParams;
        this.encryptedMap = encryptedMap;
    }

    public RequestBody getBody() { return body; }
    public String getHeader() { return header; }
    public String getEncryptedParams() { return encryptedParams; }
    public Map<String, Object> getEncryptedMap() { return encryptedMap; }
}
