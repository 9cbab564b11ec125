// Stand-in for the map SDK's BillboardScaling: how a billboard is sized.
package com.rallevia.styles;

public enum BillboardScaling {
    BILLBOARD_SCALING_CONST_SCREEN_SIZE,
    BILLBOARD_SCALING_SCREEN_SIZE,
    BILLBOARD_SCALING_WORLD_SIZE
}
