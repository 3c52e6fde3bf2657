// Stand-in for the Unity engine's player class, which the game that loads this plug-in holds
// (not part of the plug-in). EngineDetector only probes for it by name.
package com.unity3d.player;

public class UnityPlayer {
}
