/*
 * Empty interface that only extends BaseOssFactory, adding no members.
 */
package cloud.melsatia;

public interface OssHelperFactory extends BaseOssFactory {
}
