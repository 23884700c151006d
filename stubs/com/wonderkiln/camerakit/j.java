// Stand-in for the camera view library's video event; the stand-in camera records no video.
package com.wonderkiln.camerakit;

public class j {
}
