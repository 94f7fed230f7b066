/*
 * One name and value for Signer; a null value signs as empty.
 */
package com.elravo.fzmobile.fzsecurity;

public class SignedParam {
    final String name;
    final String value;

    public SignedParam(String name, String value) {
        this.name = name;
        this.value = value == null ? "" : value;
    }
}
