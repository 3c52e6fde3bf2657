// Stand-in for the hs SDK's unzip callback (not part of the plug-in).
package com.cloud.hisavana.sdk.common.util;

public interface FolderHandleCallback {
    void onUnZipFinish(boolean success);
}
