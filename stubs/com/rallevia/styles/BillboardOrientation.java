// Stand-in for the map SDK's BillboardOrientation: how a billboard faces the camera.
package com.rallevia.styles;

public enum BillboardOrientation {
    BILLBOARD_ORIENTATION_FACE_CAMERA,
    BILLBOARD_ORIENTATION_FACE_CAMERA_GROUND,
    BILLBOARD_ORIENTATION_GROUND
}
