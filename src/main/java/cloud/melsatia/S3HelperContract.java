/*
 * Empty interface that only extends CosHelperContract, adding no members.
 */
package cloud.melsatia;

public interface S3HelperContract extends CosHelperContract {
}
