// Stand-in for the map SDK's VectorElement: the base of the map elements (id, visibility, metadata).
package com.rallevia.vectorelements;

import com.rallevia.core.StringVariantMap;
import com.rallevia.core.Variant;
import com.rallevia.geometry.Geometry;

public abstract class VectorElement {
    private long id = -1;
    private boolean visible = true;
    private final StringVariantMap metaData = new StringVariantMap();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public StringVariantMap getMetaData() {
        return metaData;
    }

    // null when the key was never set.
    public Variant getMetaDataElement(String key) {
        return metaData.get(key);
    }

    public void setMetaDataElement(String key, Variant value) {
        metaData.set(key, value);
    }

    public boolean containsMetaDataKey(String key) {
        return metaData.has_key(key);
    }

    public abstract Geometry getGeometry();
}
