/*
 * Empty interface that only extends OssComponent, adding no members.
 */
package cloud.melsatia;

public interface CosHelperContract extends OssComponent {
}
