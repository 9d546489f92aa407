/*
 * An exception that carries an int code next to its message.
 */
package com.drateno.mas.error;

public class Yodo1MasError extends Exception {

    private final int code;

    public Yodo1MasError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
