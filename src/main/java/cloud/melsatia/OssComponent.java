/*
 * Empty root interface, with no members, that other contracts here extend.
 */
package cloud.melsatia;

public interface OssComponent {
}
