/*
 * Class loading creates an empty ArrayList and discards it at once; nothing else happens here.
 */
package app.registry;

import java.util.ArrayList;

public final class ArrayHolder {
    static {
        new ArrayList<>();
    }
}
