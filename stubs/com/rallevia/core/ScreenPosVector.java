// Stand-in for the map SDK's ScreenPosVector: a list of screen positions.
package com.rallevia.core;

import java.util.ArrayList;
import java.util.List;

public class ScreenPosVector {
    private final List<ScreenPos> items = new ArrayList<>();

    public void add(ScreenPos pos) {
        items.add(pos);
    }

    public ScreenPos get(int i) {
        return items.get(i);
    }

    public long size() {
        return items.size();
    }
}
