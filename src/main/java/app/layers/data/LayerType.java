/*
 * Names the three layer kinds; building each constant bumps a shared public counter, three
 * increments in all.
 */
package app.layers.data;

public enum LayerType {
    B_VECTOR_LAYER,
    B_CLUSTER_LAYER,
    B_RASTER_LAYER;

    LayerType() {
        IdGenerator.nextId();
    }

    public static class IdGenerator {
        public static int counter = 0;

        public static int nextId() {
            return counter++;
        }
    }
}
