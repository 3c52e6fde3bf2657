/*
 * Starts a StringBuilder holding the given text for chained appends; a null argument appends
 * "null".
 */
package com.transsion.gamead.proguard;

public final class StringBuilderHelper {

    public static StringBuilder newBuilder(String initialContent) {
        return new StringBuilder().append(initialContent);
    }
}
