// Stand-in for the map SDK's VectorLayer: shows the elements of a LocalVectorDataSource.
package com.rallevia.layers;

import com.rallevia.datasources.LocalVectorDataSource;

public class VectorLayer extends Layer {
    private final LocalVectorDataSource dataSource;
    private VectorElementEventListener vectorElementEventListener;

    public VectorLayer(LocalVectorDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public LocalVectorDataSource getDataSource() {
        return dataSource;
    }

    public VectorElementEventListener getVectorElementEventListener() {
        return vectorElementEventListener;
    }

    /**
     * The listener is only stored, and no click reaches it here, whereas the SDK's layer calls it
     * when an element is clicked.
     */
    public void setVectorElementEventListener(VectorElementEventListener listener) {
        this.vectorElementEventListener = listener;
    }
}
