// Stand-in for the map SDK's ClickType: the kind of a tap.
package com.rallevia.ui;

public enum ClickType {
    CLICK_TYPE_SINGLE(0),
    CLICK_TYPE_DOUBLE(1),
    CLICK_TYPE_DUAL(2);

    private final int value;

    ClickType(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }
}
