package cloud.melsatia;

/**
 * Empty root of OssHelperFactory; declares no methods.
 */
public interface BaseOssFactory {
}
