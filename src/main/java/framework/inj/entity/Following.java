/*
 * Generic marker interface bound to a Downloadable type; it declares no methods.
 */
package framework.inj.entity;

public interface Following<T extends Downloadable> {
}
