// Stand-in for the map SDK's LocalSpatialIndexType: the index kind of a local vector source.
package com.rallevia.datasources;

public enum LocalSpatialIndexType {
    LOCAL_SPATIAL_INDEX_TYPE_KDTREE
}
