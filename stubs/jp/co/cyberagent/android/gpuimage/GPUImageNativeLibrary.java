/*
 * Stand-in for GPUImage's native library loader. GPUImage is a GPU renderer, which is not rebuilt
 * here; the served gpuimage has no initGpuNativeLibrary, so this one loads nothing.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

public class GPUImageNativeLibrary {
    public static void initGpuNativeLibrary(Context context) {
    }
}
