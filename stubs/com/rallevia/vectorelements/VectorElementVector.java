// Stand-in for the map SDK's VectorElementVector: a list of vector elements.
package com.rallevia.vectorelements;

import java.util.ArrayList;
import java.util.List;

public class VectorElementVector {
    private final List<VectorElement> items = new ArrayList<>();

    public void add(VectorElement element) {
        items.add(element);
    }

    public VectorElement get(int i) {
        return items.get(i);
    }

    public long size() {
        return items.size();
    }
}
