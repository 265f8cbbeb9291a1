/*
 * Empty interface that only extends OssProvider, adding no members.
 */
package cloud.melsatia;

public interface StreamProvider extends OssProvider {
}
