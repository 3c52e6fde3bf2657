/*
 * Works out which game engine the app is built on and returns "Cocos", "Unity" or "Other". It
 * first probes four engine class names with Class.forName in a fixed order. Only if none of them
 * loads does it scan the app's native library folder.
 */
package com.transsion.gamead.proguard;

import com.transsion.core.CoreUtil;

import java.io.File;

public final class EngineDetector {

    public static String detectEngine() {
        String engine = "Other";
        try {
            // The first class that loads decides the result, so the Cocos names are checked before
            // the Unity ones.
            Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            engine = "Cocos";
        } catch (ClassNotFoundException ignore) {
            try {
                Class.forName("com.cocos.lib.CocosActivity");
                engine = "Cocos";
            } catch (ClassNotFoundException ignore2) {
                try {
                    Class.forName("com.unity3d.player.UnityPlayer");
                    engine = "Unity";
                } catch (ClassNotFoundException ignore3) {
                    try {
                        Class.forName("com.unity3d.player.UnityPlayerActivity");
                        engine = "Unity";
                    } catch (ClassNotFoundException ignore4) {
                        // Fall back to the bundled native libraries.
                        String[] fileList = new File(CoreUtil.getContext().getApplicationInfo().nativeLibraryDir).list();
                        // File.list returns null when the folder is missing or unreadable, and in
                        // that case the result stays "Other".
                        if (fileList != null) {
                            // The first matching file in listing order decides. File.list gives no
                            // set order, so a folder holding both libcocos.so and libunity.so may
                            // yield either label.
                            for (String fileName : fileList) {
                                if ("libgame.so".equals(fileName) || "libcocos.so".equals(fileName)) {
                                    engine = "Cocos";
                                    break;
                                } if ("libunity.so".equals(fileName)) {
                                    engine = "Unity";
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return engine;
    }
}
