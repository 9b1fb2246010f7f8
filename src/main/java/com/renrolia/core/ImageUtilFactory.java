/*
 * Declares a class with no fields or methods of its own, holding no state.
 */
package com.renrolia.core;

public class ImageUtilFactory {
}
