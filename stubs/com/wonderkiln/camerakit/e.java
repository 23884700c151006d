// Stand-in for the camera view library's error event.
package com.wonderkiln.camerakit;

public class e {
}
