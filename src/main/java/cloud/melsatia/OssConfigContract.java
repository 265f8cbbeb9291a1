/*
 * Empty interface that only extends CosHelperContract, adding no members.
 */
package cloud.melsatia;

public interface OssConfigContract extends CosHelperContract {
}
