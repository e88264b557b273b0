// Stand-in for the Realm API (in-memory, because the real one needs a device's native library).
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Equality conditions on stored fields, evaluated against the source when a result is asked for. */
public class RealmQuery<E> {
    private final Class<?> type;
    private final List<? extends E> source;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    /** type, when known, lets conditions on unknown fields fail at once. */
    RealmQuery(Class<?> type, List<? extends E> source) {
        this.type = type;
        this.source = source;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        if (type != null && !RealmStore.fieldNames(type).contains(fieldName)) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + type.getSimpleName());
        }
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    private List<E> matches() {
        List<E> result = new ArrayList<>();
        for (E item : source) {
            boolean match = true;
            for (int i = 0; i < fields.size() && match; i++) {
                Object actual = RealmStore.read(item, fields.get(i));
                Object wanted = values.get(i);
                match = actual instanceof Number && wanted instanceof Number
                        ? ((Number) actual).longValue() == ((Number) wanted).longValue()
                        : Objects.equals(actual, wanted);
            }
            if (match) {
                result.add(item);
            }
        }
        return result;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(matches());
    }

    /** The first match in store order, or null. */
    public E findFirst() {
        List<E> matches = matches();
        return matches.isEmpty() ? null : matches.get(0);
    }

    /** The largest non-null value of the field among the matches (Long for whole numbers), or null. */
    public Number max(String fieldName) {
        Number max = null;
        for (E item : matches()) {
            Object value = RealmStore.read(item, fieldName);
            if (value != null && !(value instanceof Number)) {
                throw new IllegalArgumentException("Field '" + fieldName + "' is not a number");
            }
            if (value != null && (max == null || ((Number) value).doubleValue() > max.doubleValue())) {
                max = (Number) value;
            }
        }
        if (max instanceof Float || max instanceof Double) {
            return max.doubleValue();
        }
        return max == null ? null : (Number) max.longValue();
    }
}
