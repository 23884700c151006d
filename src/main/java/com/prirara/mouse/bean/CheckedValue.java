/*
 * Immutable pair of an int value and a checked flag; its only factory, of(), always leaves checked
 * false.
 */
package com.prirara.mouse.bean;

public class CheckedValue {
    public final boolean checked;
    public final int value;

    private CheckedValue(int value, boolean checked) {
        this.value = value;
        this.checked = checked;
    }

    public static CheckedValue of(int value) {
        return new CheckedValue(value, false);
    }
}
