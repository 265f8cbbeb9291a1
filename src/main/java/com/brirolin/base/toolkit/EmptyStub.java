package com.brirolin.base.toolkit;

/**
 * 空对象
 */
final public class EmptyStub {
}
