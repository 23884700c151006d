// Stand-in for the camera view library's camera event.
package com.wonderkiln.camerakit;

public class f {
}
