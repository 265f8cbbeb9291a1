/*
 * Empty interface that only extends OssListener, adding no members.
 */
package cloud.melsatia;

public interface OssLifecycleListener extends OssListener {
}
