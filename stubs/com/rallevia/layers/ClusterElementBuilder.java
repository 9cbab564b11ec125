// Stand-in for the map SDK's ClusterElementBuilder: builds the element drawn for a cluster.
package com.rallevia.layers;

import com.rallevia.core.MapPos;
import com.rallevia.vectorelements.VectorElement;
import com.rallevia.vectorelements.VectorElementVector;

public abstract class ClusterElementBuilder {
    public abstract VectorElement buildClusterElement(MapPos mapPos, VectorElementVector elements);
}
