/*
 * Empty marker annotation with source retention; the compiler drops it before class files exist.
 */
package com.welveto.custom.app;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AppStatus {
}
