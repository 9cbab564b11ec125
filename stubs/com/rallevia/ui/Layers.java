// Stand-in for the map SDK's layer list of a MapView, kept in drawing order.
package com.rallevia.ui;

import com.rallevia.layers.Layer;

import java.util.ArrayList;
import java.util.List;

public class Layers {
    private final List<Layer> layers = new ArrayList<>();

    Layers() {
    }

    public synchronized void add(Layer layer) {
        layers.add(layer);
    }

    public synchronized boolean remove(Layer layer) {
        return layers.remove(layer);
    }

    public synchronized int count() {
        return layers.size();
    }

    public synchronized Layer get(int index) {
        return layers.get(index);
    }

    synchronized void clear() {
        layers.clear();
    }
}
