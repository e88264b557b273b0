// Stand-in for the Realm API (in-memory, because the real one needs a device's native library).
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmMigrationNeededException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The one in-memory store of this process, shared by every Realm instance (the app's and its
 * tests'). A test in package io.realm may set schemaVersion and schema to stand for a store
 * written by an older app version, e.g. schemaVersion = 1 and schema.put(Cell.class, the names
 * without color and index); the next open then needs a migration.
 */
final class RealmStore {
    /** Schema version of the store; -1 until the first open creates the store. */
    static long schemaVersion = -1;
    /** Stored field names per model class, taken from the class's fields when it is first used. */
    static final Map<Class<?>, Set<String>> schema = new LinkedHashMap<>();
    /** Stored objects per model class, in the order first stored. */
    static final Map<Class<?>, List<RealmObject>> objects = new LinkedHashMap<>();
    static boolean inTransaction;

    /**
     * Creates the store at the configuration's version, or checks it: a lower configured version
     * throws; a higher one runs the configuration's migration; afterwards every stored class must
     * have exactly its model's fields, or RealmMigrationNeededException is thrown.
     */
    static void open(RealmConfiguration config) {
        if (schemaVersion < 0) {
            schemaVersion = config.schemaVersion;
            return;
        }
        if (config.schemaVersion < schemaVersion) {
            throw new IllegalArgumentException("Configured schema version " + config.schemaVersion
                    + " is lower than the stored version " + schemaVersion);
        }
        if (config.schemaVersion > schemaVersion && config.migration != null) {
            config.migration.migrate(new DynamicRealm(), schemaVersion, config.schemaVersion);
        }
        for (Map.Entry<Class<?>, Set<String>> entry : schema.entrySet()) {
            if (!fieldNames(entry.getKey()).equals(entry.getValue())) {
                throw new RealmMigrationNeededException("Migration is required: "
                        + entry.getKey().getSimpleName() + " declares " + fieldNames(entry.getKey())
                        + ", the store has " + entry.getValue());
            }
        }
        schemaVersion = config.schemaVersion;
    }

    static void requireTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changes are only allowed inside a write transaction");
        }
    }

    /** The class's stored objects; its schema is recorded the first time it is used. */
    static List<RealmObject> objectsOf(Class<?> type) {
        schema.computeIfAbsent(type, RealmStore::fieldNames);
        return objects.computeIfAbsent(type, t -> new ArrayList<>());
    }

    /** The stored fields: declared, neither static nor @Ignore. */
    static List<Field> fields(Class<?> type) {
        List<Field> result = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()
                    && !field.isAnnotationPresent(Ignore.class)) {
                field.setAccessible(true);
                result.add(field);
            }
        }
        return result;
    }

    static Set<String> fieldNames(Class<?> type) {
        Set<String> names = new LinkedHashSet<>();
        for (Field field : fields(type)) {
            names.add(field.getName());
        }
        return names;
    }

    static Field primaryKey(Class<?> type) {
        for (Field field : fields(type)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /** The value of the object's stored field with this name. */
    static Object read(Object object, String fieldName) {
        for (Field field : fields(object.getClass())) {
            if (field.getName().equals(fieldName)) {
                return get(field, object);
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in "
                + object.getClass().getSimpleName());
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores the object and, recursively, the objects its fields and lists link to. */
    static void store(RealmObject object) {
        requireTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm");
        }
        store(object, Collections.newSetFromMap(new IdentityHashMap<RealmObject, Boolean>()));
    }

    private static void store(RealmObject object, Set<RealmObject> seen) {
        if (object == null || !seen.add(object)) {
            return;
        }
        if (!object.isValid()) {
            throw new IllegalArgumentException("A deleted object cannot be stored again");
        }
        Class<?> type = object.getClass();
        List<RealmObject> stored = objectsOf(type);
        if (indexOf(stored, object) < 0) {
            Field key = primaryKey(type);
            int same = -1;
            for (int i = 0; key != null && i < stored.size() && same < 0; i++) {
                if (Objects.equals(get(key, stored.get(i)), get(key, object))) {
                    same = i;
                }
            }
            if (same < 0) {
                stored.add(object);
            } else {
                relink(stored.set(same, object), object);
            }
        }
        for (Field field : fields(type)) {
            Object value = get(field, object);
            if (value == null && field.getType() == RealmList.class) {
                // A stored object's lists are never null, as with Realm's managed objects.
                set(field, object, new RealmList<>());
            } else if (value instanceof RealmObject) {
                store((RealmObject) value, seen);
            } else if (value instanceof RealmList) {
                for (Object item : (RealmList<?>) value) {
                    if (item instanceof RealmObject) {
                        store((RealmObject) item, seen);
                    }
                }
            }
        }
    }

    /** Removes the object from the store; links to it are cleared and lists drop it. */
    static void delete(RealmObject object) {
        requireTransaction();
        if (!object.isValid()) {
            throw new IllegalStateException("The object was already deleted");
        }
        List<RealmObject> stored = objects.get(object.getClass());
        int i = stored == null ? -1 : indexOf(stored, object);
        if (i < 0) {
            throw new IllegalArgumentException("The object is not stored in the Realm");
        }
        stored.remove(i);
        object.deleted = true;
        relink(object, null);
    }

    /** Points every stored link to old at replacement; with null, lists drop old instead. */
    @SuppressWarnings("unchecked")
    private static void relink(RealmObject old, RealmObject replacement) {
        for (List<RealmObject> stored : objects.values()) {
            for (RealmObject holder : stored) {
                for (Field field : fields(holder.getClass())) {
                    Object value = get(field, holder);
                    if (value == old) {
                        set(field, holder, replacement);
                    } else if (value instanceof RealmList) {
                        List<Object> links = (List<Object>) value;
                        for (int i = links.size() - 1; i >= 0; i--) {
                            if (links.get(i) == old && replacement == null) {
                                links.remove(i);
                            } else if (links.get(i) == old) {
                                links.set(i, replacement);
                            }
                        }
                    }
                }
            }
        }
    }

    private static int indexOf(List<RealmObject> list, RealmObject object) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == object) {
                return i;
            }
        }
        return -1;
    }
}
