// Stand-in for the map SDK's MapRendererListener: the type MapRenderer.setMapRendererListener takes.
package com.rallevia.renderers;

public class MapRendererListener {
}
