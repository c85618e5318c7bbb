// Stands in for Realm's io.realm.Realm (Realm is not served here and its native core has no build for
// this host). Each named realm is one JSON file under the app's files folder: class name -> the list
// of its objects, written by Gson. getInstance reads the file, so a new instance (as after a restart)
// sees what was committed; commitTransaction writes it back. Objects are upserted by their
// @PrimaryKey field.
package io.realm;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {
    private static final Gson GSON = new Gson();
    private static RealmConfiguration defaultConfiguration;

    private final File file;
    private final JsonObject json;
    private final Map<Class<?>, List<Object>> tables = new HashMap<>();
    private boolean inTransaction;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(File file) {
        this.file = file;
        JsonObject read = new JsonObject();
        if (file.exists()) {
            try {
                read = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()),
                        StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read realm " + file, e);
            }
        }
        json = read;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration.file);
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /** Copies of the objects that belong to no realm: changes to them, or to the realm, leave the other alone. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add((E) GSON.fromJson(GSON.toJsonTree(object), object.getClass()));
        }
        return copies;
    }

    /** A closed instance can no longer be queried or changed. */
    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This realm instance is closed");
        }
    }

    @SuppressWarnings("unchecked")
    <E> List<E> objects(Class<E> clazz) {
        List<Object> table = tables.get(clazz);
        if (table == null) {
            JsonElement stored = json.get(clazz.getName());
            table = stored == null ? new ArrayList<>()
                    : GSON.fromJson(stored, TypeToken.getParameterized(ArrayList.class, clazz).getType());
            tables.put(clazz, table);
        }
        return (List<E>) table;
    }

    public void beginTransaction() {
        checkOpen();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        for (Map.Entry<Class<?>, List<Object>> table : tables.entrySet()) {
            json.add(table.getKey().getName(), GSON.toJsonTree(table.getValue()));
        }
        try {
            Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write realm " + file, e);
        }
        inTransaction = false;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing a realm is only allowed inside a transaction");
        }
    }

    /** Adds each object, replacing a stored one of the same class with an equal primary key. */
    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkInTransaction();
        List<E> copied = new ArrayList<>();
        for (E object : objects) {
            @SuppressWarnings("unchecked")
            List<E> table = objects((Class<E>) object.getClass());
            Field key = primaryKey(object.getClass());
            int found = -1;
            for (int i = 0; i < table.size() && found < 0; i++) {
                if (Objects.equals(keyOf(key, table.get(i)), keyOf(key, object))) {
                    found = i;
                }
            }
            if (found < 0) {
                table.add(object);
            } else {
                table.set(found, object);
            }
            copied.add(object);
        }
        return copied;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                field.setAccessible(true);
                return field;
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey field");
    }

    private static Object keyOf(Field key, Object object) {
        try {
            return key.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
