package cloud.melsatia;

/**
 * Root of OssHelperFactory; like the other roots of this family (OssComponent, OssListener) it
 * declares no methods.
 */
public interface BaseOssFactory {
}
