// Stand-in for the map SDK's ClusteredVectorLayer: a vector layer that groups close elements through a ClusterElementBuilder.
package com.rallevia.layers;

import com.rallevia.datasources.LocalVectorDataSource;

/**
 * Elements are never grouped here: the builder and the cluster settings are only stored, whereas
 * the SDK's layer calls the builder to draw each cluster.
 */
public class ClusteredVectorLayer extends VectorLayer {
    private final ClusterElementBuilder clusterElementBuilder;
    private float maximumClusterZoom;
    private float minimumClusterDistance;
    private boolean animatedClusters;

    public ClusteredVectorLayer(LocalVectorDataSource dataSource, ClusterElementBuilder clusterElementBuilder) {
        super(dataSource);
        this.clusterElementBuilder = clusterElementBuilder;
    }

    public ClusterElementBuilder getClusterElementBuilder() {
        return clusterElementBuilder;
    }

    public float getMaximumClusterZoom() {
        return maximumClusterZoom;
    }

    public void setMaximumClusterZoom(float maximumClusterZoom) {
        this.maximumClusterZoom = maximumClusterZoom;
    }

    public float getMinimumClusterDistance() {
        return minimumClusterDistance;
    }

    public void setMinimumClusterDistance(float minimumClusterDistance) {
        this.minimumClusterDistance = minimumClusterDistance;
    }

    public boolean isAnimatedClusters() {
        return animatedClusters;
    }

    public void setAnimatedClusters(boolean animatedClusters) {
        this.animatedClusters = animatedClusters;
    }
}
