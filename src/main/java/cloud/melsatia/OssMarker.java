/*
 * Empty interface with no members and no supertypes.
 */
package cloud.melsatia;

public interface OssMarker {
}
