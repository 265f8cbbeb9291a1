/*
 * Empty interface that only extends OssProvider, adding no members.
 */
package cloud.melsatia;

public interface BaseOssHelper extends OssProvider {

}
