// Stand-in for the map SDK's Variant: a metadata value holding a string or a long.
package com.rallevia.core;

public class Variant {
    private final String string;
    private final Long number;

    public Variant(long value) {
        this.string = null;
        this.number = value;
    }

    private Variant(String value) {
        this.string = value;
        this.number = null;
    }

    public static Variant fromString(String value) {
        return new Variant(value);
    }

    public String getString() {
        return (number != null) ? Long.toString(number) : string;
    }

    // A string that is not a whole number reads as 0.
    public long getLong() {
        if (number != null) {
            return number;
        }
        try {
            return Long.parseLong(string);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}
