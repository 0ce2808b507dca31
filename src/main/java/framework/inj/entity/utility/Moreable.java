/*
 * One callback that loads more data, given an entity of type T.
 */
package framework.inj.entity.utility;

public interface Moreable<T> {
    /**
     * 加载更多
     */
    void loadMore(T entity);
}
