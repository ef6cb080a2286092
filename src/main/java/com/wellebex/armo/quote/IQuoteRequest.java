package com.wellebex.armo.quote;

/**
 * One item of a quote request body.
 */
public interface IQuoteRequest {
    /** Byte length of toByteArray(). */
    int getLength();

    byte[] toByteArray();

    /** Throws when the item is not complete enough to send. */
    void check() throws Exception;
}
