/*
 * Pluggable conversion of a stream failure into error text.
 */
package com.brirolin.core.backend.service.http;

public interface ErrorMessageFormatter {
    String formatError(Throwable e);
}
