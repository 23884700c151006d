// Stand-in for the camera view library's listener: events, errors, images and videos.
package com.wonderkiln.camerakit;

public interface h {
    void a(f event);

    void a(e error);

    void a(i image);

    void a(j video);
}
