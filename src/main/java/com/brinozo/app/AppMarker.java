/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.brinozo.app;

public class AppMarker
{
}
