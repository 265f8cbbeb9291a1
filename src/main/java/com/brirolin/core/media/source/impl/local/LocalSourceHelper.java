/*
 * Declares an empty final class with no fields or methods.
 */
package com.brirolin.core.media.source.impl.local;

public final class LocalSourceHelper {
}
