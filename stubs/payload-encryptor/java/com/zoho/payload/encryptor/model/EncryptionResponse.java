// Stand-in for the maker's payload encryptor: the handshake and the encrypted data of one call.
package com.zoho.payload.encryptor.model;

public class EncryptionResponse {
    private final HandshakeResponse handshake;
    private final EncryptedData encryptedData;

    public EncryptionResponse(HandshakeResponse handshake, EncryptedData encryptedData) {
        this.handshake = handshake;
        this.encryptedData = encryptedData;
    }

    public HandshakeResponse getHandshake() { return handshake; }
    public EncryptedData getEncryptedData() { return encryptedData; }
}
