// Stand-in for the map SDK's Geometry: the shape of a vector element.
package com.rallevia.geometry;

import com.rallevia.core.MapPos;

public abstract class Geometry {
    public abstract MapPos getCenterPos();
}
