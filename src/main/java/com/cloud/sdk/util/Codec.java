package com.cloud.sdk.util;

/**
 * Common abstraction over encoding formats
 */
interface Codec {

    /**
     * Encodes the given bytes
     */
    byte[] encode(byte[] data);

    /**
     * Decodes the given bytes
     */
    byte[] decode(byte[] data, int pattern);
}
