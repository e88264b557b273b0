/*
 * Adds the Cell fields introduced after the first two schema versions when Realm opens an older
 * file. The migrate method reads the Cell schema once and then adds each missing field by name, so
 * each branch adds only what that version lacks. Each add is guarded by hasField, so a field that
 * already exists is left alone rather than added twice.
 */
package com.galritor.commboards;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;

public class MyMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // Gets the Cell schema once for the hasField checks; the additions below look up the
        // "Cell" schema again through realm.getSchema().
        RealmObjectSchema cellSchema = realm.getSchema().get("Cell");

        // Migrate from version 0: add ignoreWordAndSound, color and index fields.
        if (oldVersion == 0) {
            if (!cellSchema.hasField("ignoreWordAndSound")) {
                realm.getSchema()
                        .get("Cell")
                        .addField("ignoreWordAndSound", Boolean.class);
            }
            if (!cellSchema.hasField("color")) {
                realm.getSchema()
                        .get("Cell")
                        .addField("color", String.class);
            }
            if (!cellSchema.hasField("index")) {
                realm.getSchema()
                        .get("Cell")
                        .addField("index", String.class);
            }
            // Moves the version on after the step; the else-if below is not reached in this same
            // call.
            oldVersion++;
        }
        // Migrate from version 1: add color and index fields.
        else if (oldVersion == 1) {
            if (!cellSchema.hasField("color")) {
                realm.getSchema()
                        .get("Cell")
                        .addField("color", String.class);
            }
            if (!cellSchema.hasField("index")) {
                realm.getSchema()
                        .get("Cell")
                        .addField("index", String.class);
            }
            oldVersion++;
        }
    }
}
