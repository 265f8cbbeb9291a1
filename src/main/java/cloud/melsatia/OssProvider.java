/*
 * Empty interface that only extends OssComponent, adding no members.
 */
package cloud.melsatia;

public interface OssProvider extends OssComponent {
}
