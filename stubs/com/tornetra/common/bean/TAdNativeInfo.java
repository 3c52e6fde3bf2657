// Stand-in for the hs ad SDK's native ad info (not part of the plug-in).
package com.tornetra.common.bean;

public class TAdNativeInfo {
}
