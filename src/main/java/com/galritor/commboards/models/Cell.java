/*
 * Defines the persisted board cell: a named node with an optional image, sound and color, linked
 * into a tree through parent, parentId and a child list. Every getter and setter goes through the
 * realmGet$/realmSet$ pair, which read and write plain fields on an unmanaged object. A Realm
 * proxy subclass can override that pair to use stored data instead. Only selected is marked
 * @Ignore and kept in memory. compareTo orders cells by their numeric index text.
 */
package com.galritor.commboards.models;

import android.support.annotation.NonNull;

import io.realm.CellRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class Cell extends RealmObject implements Comparable<Cell>, CellRealmProxyInterface {
    @PrimaryKey
    private int id;
    private String name;
    private Cell parent;
    private int parentId;
    private RealmList<Cell> cellList;
    private String soundUri;
    private boolean isParent;
    @Ignore
    private boolean selected;
    private String imageUri;
    private int resourceKey;
    private boolean recorded;
    private int imageType;
    private String color;
    private String index;

    /**
     * Added to the schema by the version-0 migration step together with color and index.
     */
    private boolean ignoreWordAndSound;

    /**
     * Realm needs the no-argument constructor to build instances and proxies.
     */
    public Cell() {
        // Managed proxies bind their Realm context on construction.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public boolean isIgnoreWordAndSound() {
        return realmGet$ignoreWordAndSound();
    }

    public void setIgnoreWordAndSound(boolean ignoreWordAndSound) {
        realmSet$ignoreWordAndSound(ignoreWordAndSound);
    }

    public boolean isParent() {
        return realmGet$isParent();
    }

    /**
     * This overload sets the isParent flag; the Cell overload further down sets the parent link.
     */
    public void setParent(boolean parent) {
        realmSet$isParent(parent);
    }

    public int getParentId() {
        return realmGet$parentId();
    }

    public void setParentId(int parentId) {
        realmSet$parentId(parentId);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public int getResourceKey() {
        return realmGet$resourceKey();
    }

    public Cell getParent() {
        return realmGet$parent();
    }

    /**
     * Starts the child list empty so callers can add children without a null check.
     */
    public Cell(String name) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$name(name);
        realmSet$cellList(new RealmList<Cell>());
    }

    public RealmList<Cell> getCellList() {
        return realmGet$cellList();
    }

    public void setCellList(RealmList<Cell> cellList) {
        realmSet$cellList(cellList);
    }

    public int getId() {
        return realmGet$id();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getImageUri() {
        return realmGet$imageUri();
    }

    public void setParent(Cell parent) {
        realmSet$parent(parent);
    }

    public void setImageUri(String imageUri) {
        realmSet$imageUri(imageUri);
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    /**
     * The argument is stored as the resourceKey field.
     */
    public void setResourceKey(int imageResId) {
        realmSet$resourceKey(imageResId);
    }

    public String getSoundUri() {
        return realmGet$soundUri();
    }

    public void setSoundUri(String soundUri) {
        realmSet$soundUri(soundUri);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isRecorded() {
        return realmGet$recorded();
    }

    public void setRecorded(boolean recorded) {
        realmSet$recorded(recorded);
    }

    /**
     * Reads the stored imageType field; the setter below writes the same field.
     */
    public int getImageTypeToSave() {
        return realmGet$imageType();
    }

    public void setImageTypeToSave(int imageType) {
        realmSet$imageType(imageType);
    }

    public String getColor() {
        return realmGet$color();
    }

    public void setColor(String color) {
        realmSet$color(color);
    }

    public String getIndex() {
        return realmGet$index();
    }

    public void setIndex(String index) {
        realmSet$index(index);
    }

    /**
     * Orders by index as a number, not as text: "2" before "10" gives a negative result. A cell
     * whose index is null or fails isNumeric comes before one with a numeric index, and two such
     * cells rank the same.
     */
    @Override
    public int compareTo(@NonNull Cell cell) {
        // Example: indexes "7" and "12" both parse, so Integer 7 is compared to 12, giving -1.
        if (this.getIndex() != null && cell.getIndex() != null &&
                isNumeric(this.getIndex()) && isNumeric(cell.getIndex())) {
            return Integer.valueOf(this.getIndex()).compareTo(Integer.valueOf(cell.getIndex()));
        } else {
            // Example: this index "abc" and the other "3" give Boolean.compare(false, true), which
            // is -1.
            return Boolean.compare(this.getIndex() != null && isNumeric(this.getIndex()),
                    cell.getIndex() != null && isNumeric(cell.getIndex()));
        }
    }

    /**
     * Accepts any text that Double.parseDouble parses and returns false when it throws
     * NumberFormatException. compareTo checks for null before calling it.
     */
    public static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * The realmGet$/realmSet$ methods below hold the only direct field access for persisted
     * values. The public accessors above all delegate to them.
     */
    @Override
    public RealmList<Cell> realmGet$cellList() {
        return cellList;
    }

    @Override
    public String realmGet$color() {
        return color;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$ignoreWordAndSound() {
        return ignoreWordAndSound;
    }

    @Override
    public int realmGet$imageType() {
        return imageType;
    }

    @Override
    public String realmGet$imageUri() {
        return imageUri;
    }

    @Override
    public String realmGet$index() {
        return index;
    }

    @Override
    public boolean realmGet$isParent() {
        return isParent;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public Cell realmGet$parent() {
        return parent;
    }

    @Override
    public int realmGet$parentId() {
        return parentId;
    }

    @Override
    public boolean realmGet$recorded() {
        return recorded;
    }

    @Override
    public int realmGet$resourceKey() {
        return resourceKey;
    }

    @Override
    public String realmGet$soundUri() {
        return soundUri;
    }

    @Override
    public void realmSet$cellList(RealmList<Cell> cellList) {
        this.cellList = cellList;
    }

    @Override
    public void realmSet$color(String color) {
        this.color = color;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$ignoreWordAndSound(boolean ignoreWordAndSound) {
        this.ignoreWordAndSound = ignoreWordAndSound;
    }

    @Override
    public void realmSet$imageType(int imageType) {
        this.imageType = imageType;
    }

    @Override
    public void realmSet$imageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    @Override
    public void realmSet$index(String index) {
        this.index = index;
    }

    @Override
    public void realmSet$isParent(boolean isParent) {
        this.isParent = isParent;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$parent(Cell parent) {
        this.parent = parent;
    }

    @Override
    public void realmSet$parentId(int parentId) {
        this.parentId = parentId;
    }

    @Override
    public void realmSet$recorded(boolean recorded) {
        this.recorded = recorded;
    }

    @Override
    public void realmSet$resourceKey(int resourceKey) {
        this.resourceKey = resourceKey;
    }

    @Override
    public void realmSet$soundUri(String soundUri) {
        this.soundUri = soundUri;
    }
}
