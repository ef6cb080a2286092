package com.syteria.views;

/**
 * The kinds of resource ResourceLoader can load.
 */
public enum ResourceType {
    String, ColorStateList, Color, Dimension, DimensionPixelSize, DimensionPixelOffset, Boolean,
    Integer, IntArray, Movie, StringArray, TextArray, Drawable, Text, Xml, Animation
}
