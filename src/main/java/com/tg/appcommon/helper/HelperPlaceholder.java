/*
 * Declares an empty final class that has no fields or methods.
 */
package com.tg.appcommon.helper;

public final class HelperPlaceholder
{
}
