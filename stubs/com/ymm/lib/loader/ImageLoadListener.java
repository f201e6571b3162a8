// Stand-in for the host's image-load callback (com.ymm.lib.loader.ImageLoadListener).
package com.ymm.lib.loader;

public interface ImageLoadListener {
    void onCompleted();

    void onError();
}
