/*
 * Exposes a single entity whose type must be a Collection, chosen by T.
 */
package framework.inj.entity;

import java.util.Collection;

public interface Listable<T extends Collection> {
    public T getEntity();
}
