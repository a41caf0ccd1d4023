// Stand-in for the maker's payload encryptor: its exception type.
package com.zoho.payload.encryptor;

public class ZIAMCryptException extends Exception {
    public ZIAMCryptException(String message, Throwable cause) {
        super(message, cause);
    }
}
