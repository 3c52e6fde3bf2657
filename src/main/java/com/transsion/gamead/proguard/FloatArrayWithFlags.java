/*
 * Pairs a float array with a reversed flag set at construction and an enabled flag that starts
 * false.
 */
package com.transsion.gamead.proguard;

public final class FloatArrayWithFlags {
    public float[] values;

    public boolean enabled;

    public boolean reversed;

    public FloatArrayWithFlags(float[] values, boolean reversed) {
        this.values = values;
        this.reversed = reversed;
    }
}
