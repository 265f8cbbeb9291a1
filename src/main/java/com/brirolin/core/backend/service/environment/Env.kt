/*
 * Backend environments are stored by constant name, so renaming a constant makes an already-saved
 * value unreadable.
 */
package com.brirolin.core.backend.service.environment

enum class Env {
    PRODUCT,
    PRE_PRODUCT,
    TEST
}
