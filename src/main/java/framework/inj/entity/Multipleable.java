/*
 * Marker interface with no methods, so it adds no behaviour to its implementers.
 */
package framework.inj.entity;

public interface Multipleable {
}
