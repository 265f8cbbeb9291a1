/*
 * Empty base interface, with no members, that the listener and callback interfaces here extend.
 */
package cloud.melsatia;

public interface OssListener {
}
