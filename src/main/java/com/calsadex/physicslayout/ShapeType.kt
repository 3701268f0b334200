/*
 * Physics body outlines; the XML value 1 maps to CIRCLE, and any other value maps to RECTANGLE.
 */
package com.calsadex.physicslayout

enum class ShapeType {
    RECTANGLE, CIRCLE
}
