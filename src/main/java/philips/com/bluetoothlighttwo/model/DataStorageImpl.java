/*
 * Implements the store over one protected ArrayList that subclasses share. Single adds skip
 * elements already present by equals, while bulk adds do not. Field-based lookups use reflection:
 * each element's public field with the given name is read and compared with the condition through
 * Objects.equals. They stop at the first match in list order.
 */
package philips.com.bluetoothlighttwo.model;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Data storage abstract class, implement DataStorage interface
 *
 */
abstract public class DataStorageImpl<E> implements DataStorage<E> {

    protected List<E> data = new ArrayList<>();

    @Override
    public void add(E e) {
        // Duplicates are judged by the element's equals, so two distinct but equal objects are
        // stored once.
        if (!contains(e))
            data.add(e);

    }

    @Override
    public void add(E e, int index) {
        // check if list has no the data ,add it to the list header(index 0)
        if (!contains(e)) {
            data.add(0, e);
        }

    }

    @Override
    public void add(List<E> es) {
        // Appends every element as given, even ones already stored or repeated inside es.
        data.addAll(es);
    }

    @Override
    public boolean contains(E e) {
        return data.contains(e);
    }

    /**
     * check list contain the data by condition
     *
     * @param field
     * @param condition
     * @return
     */
    @Override
    public boolean contains(String field, Object condition) {
        for (E e : data) {
            Class<?> clazz = e.getClass();
            Field publicField;
            try {
                // getField finds only public fields, including inherited ones, and elements
                // lacking the field are skipped through the empty catch. A primitive field is read
                // boxed, so for an int field a condition of 5 (boxed to Integer) matches while 5L
                // does not.
                publicField = clazz.getField(field);
                if (Objects.equals(publicField.get(e), condition))
                    return true;
            } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e1) {

            }
        }
        return false;
    }

    @Override
    public E get(String field, Object condition) {
        for (E e : data) {
            Class<?> clazz = e.getClass();
            Field publicField;
            try {
                publicField = clazz.getField(field);
                if (Objects.equals(publicField.get(e), condition))
                    return e;
            } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e1) {

            }
        }
        return null;
    }

    @Override
    public List<E> get() {
        // Returns the backing list itself, so changes made through it change the store.
        return data;
    }

    @Override
    public E get(int index) {
        return data.get(index);
    }

    @Override
    public void remove(int index) {
        // Out-of-range indexes are ignored here, while get(int) lets ArrayList throw for them.
        if (index < 0 || index >= data.size())
            return;
        data.remove(index);
    }

    @Override
    public void remove(E e) {
        data.remove(e);
    }

    @Override
    public int size() {
        return data.size();
    }

    @Override
    public boolean isEmpty() {
        return data.isEmpty();
    }

    @Override
    public void clear() {
        data.clear();
    }
}
