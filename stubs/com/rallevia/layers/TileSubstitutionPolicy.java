// Stand-in for the map SDK's TileSubstitutionPolicy: which tiles may stand in while others load.
package com.rallevia.layers;

public enum TileSubstitutionPolicy {
    TILE_SUBSTITUTION_POLICY_ALL,
    TILE_SUBSTITUTION_POLICY_VISIBLE,
    TILE_SUBSTITUTION_POLICY_NONE
}
