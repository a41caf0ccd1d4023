// Stand-in for the maker's payload encryptor: the settings of one key pair (names, server URL, handshake headers).
package com.zoho.payload.encryptor.model;

import java.util.HashMap;

public class ZCryptConfig {
    public final String keyAlias;
    public final String clientName;
    public final String serviceName;
    public final String baseUrl;
    public final HashMap<String, String> headers;

    public ZCryptConfig(String keyAlias, String clientName, String serviceName, String baseUrl, HashMap<String, String> headers) {
        this.keyAlias = keyAlias;
        this.clientName = clientName;
        this.serviceName = serviceName;
        this.baseUrl = baseUrl;
        this.headers = headers;
    }
}
