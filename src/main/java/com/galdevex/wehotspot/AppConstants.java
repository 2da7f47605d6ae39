/*
 * Declares an empty final class with no declared fields, methods or constructors.
 */
package com.galdevex.wehotspot;

public final class AppConstants {
}
