// Stand-in for the map SDK's BinaryData: a byte buffer.
package com.rallevia.core;

public class BinaryData {
    private final byte[] data;

    public BinaryData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
