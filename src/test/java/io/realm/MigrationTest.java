package io.realm;

import static org.junit.Assert.assertEquals;

import com.galritor.commboards.models.Cell;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A store written by an older app version is upgraded when the app starts. */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    /** Leaves the shared store with the current Cell fields for the tests that follow. */
    @After
    public void restoreSchema() {
        RealmStore.schema.put(Cell.class, RealmStore.fieldNames(Cell.class));
    }

    /** Sets the store as the given version left it, without the fields added since. */
    private static void oldStore(long version, String... missing) {
        Set<String> fields = new LinkedHashSet<>(RealmStore.fieldNames(Cell.class));
        fields.removeAll(Arrays.asList(missing));
        RealmStore.schema.put(Cell.class, fields);
        RealmStore.schemaVersion = version;
    }

    /** The app starts (BoardsApp.onCreate) and then opens the store as Repository does. */
    private static void startApp() {
        RuntimeEnvironment.getApplication().onCreate();
        Realm.getDefaultInstance();
    }

    @Test
    public void storesOfVersionZeroAndOneGainTheNewCellFields() {
        oldStore(0, "ignoreWordAndSound", "color", "index");
        startApp();
        assertEquals(2, RealmStore.schemaVersion);
        assertEquals(RealmStore.fieldNames(Cell.class), RealmStore.schema.get(Cell.class));

        oldStore(1, "color", "index");
        startApp();
        assertEquals(2, RealmStore.schemaVersion);
        assertEquals(RealmStore.fieldNames(Cell.class), RealmStore.schema.get(Cell.class));

        startApp();
        assertEquals(2, RealmStore.schemaVersion);
    }
}
