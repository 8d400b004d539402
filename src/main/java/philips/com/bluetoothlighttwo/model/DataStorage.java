/*
 * Declares a generic store that acts like a list: adding, checking membership, looking up by
 * element, by index or by the value of a named field, removing, sizing and clearing.
 */
package philips.com.bluetoothlighttwo.model;

import java.util.List;

public interface DataStorage<E> {
    void add(E e);

    void add(E e, int index);

    void add(List<E> es);

    boolean contains(E e);

    boolean contains(String field, Object conditon);

    E get(String field, Object conditon);

    List<E> get();

    E get(int index);

    void remove(int index);

    void remove(E e);

    int size();

    boolean isEmpty();

    void clear();
}
