/*
 * An empty interface that requires no methods of its implementers.
 */
package app.marker;

public interface Marker2
{
}
