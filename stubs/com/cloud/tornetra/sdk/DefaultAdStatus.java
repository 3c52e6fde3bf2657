// Stand-in for the hs SDK's default-ad status record (not part of the plug-in).
package com.cloud.tornetra.sdk;

import java.util.LinkedHashMap;

/** Status code per creative id, in the order the checks set them; toString is the status text. */
public class DefaultAdStatus<K, V> extends LinkedHashMap<K, V> {
}
