// Stand-in for the map SDK's LocalVectorDataSource: holds vector elements in insertion order.
package com.rallevia.datasources;

import com.rallevia.projections.Projection;
import com.rallevia.vectorelements.VectorElement;
import com.rallevia.vectorelements.VectorElementVector;

import java.util.LinkedHashSet;
import java.util.Set;

public class LocalVectorDataSource {
    private final Projection projection;
    private final LocalSpatialIndexType spatialIndexType;
    private final Set<VectorElement> elements = new LinkedHashSet<>();

    public LocalVectorDataSource(Projection projection) {
        this(projection, null);
    }

    public LocalVectorDataSource(Projection projection, LocalSpatialIndexType spatialIndexType) {
        this.projection = projection;
        this.spatialIndexType = spatialIndexType;
    }

    public Projection getProjection() {
        return projection;
    }

    public LocalSpatialIndexType getSpatialIndexType() {
        return spatialIndexType;
    }

    /**
     * Changes here reach no layer, whereas the SDK's source tells the layers showing it to redraw.
     */
    public synchronized void add(VectorElement element) {
        elements.add(element);
    }

    public synchronized boolean remove(VectorElement element) {
        return elements.remove(element);
    }

    public synchronized void addAll(VectorElementVector vector) {
        for (int i = 0; i < vector.size(); i++) {
            elements.add(vector.get(i));
        }
    }

    public synchronized boolean removeAll(VectorElementVector vector) {
        boolean removed = false;
        for (int i = 0; i < vector.size(); i++) {
            removed |= elements.remove(vector.get(i));
        }
        return removed;
    }

    public synchronized void clear() {
        elements.clear();
    }

    // A copy, in the order the elements were added.
    public synchronized VectorElementVector getAll() {
        VectorElementVector all = new VectorElementVector();
        for (VectorElement element : elements) {
            all.add(element);
        }
        return all;
    }

    // Nothing native to free.
    public void delete() {
    }
}
