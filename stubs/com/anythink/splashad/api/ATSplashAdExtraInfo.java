// Stand-in for the AnyThink SDK's ATSplashAdExtraInfo (not part of the plug-in).
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
