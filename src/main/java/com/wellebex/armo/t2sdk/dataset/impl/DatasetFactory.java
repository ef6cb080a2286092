/*
 * Supplies a shared factory for datasets bound to a dataset attribute, which provides the defaults
 * used by reads. The static instance is built from the shared default attribute, and the
 * constructor replaces a null attribute with a fresh default. createDataset passes the static
 * default attribute, not this instance's attribute field.
 */
package com.wellebex.armo.t2sdk.dataset.impl;

import com.wellebex.armo.t2sdk.impl.dataset.common.cell.CellFactory;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDatasetAttribute;

public class DatasetFactory {
    /**
     * Declared before instance because static fields initialize in textual order and the instance
     * is built from this value.
     */
    protected static IDatasetAttribute defaultAttribute = new DefaultDatasetAttribute();

    protected static DatasetFactory instance = new DatasetFactory(defaultAttribute);

    protected IDatasetAttribute attribute;

    protected CellFactory cellFactory;

    protected DatasetFactory(IDatasetAttribute attribute) {
        if (attribute == null) {
            this.attribute = new DefaultDatasetAttribute();
        } else {
            this.attribute = attribute;
        }
        this.cellFactory = CellFactory.getInstance(this.attribute);
    }

    public static DatasetFactory getInstance() {
        return instance;
    }

    public DefaultDataset createDataset() {
        return newDataset(defaultAttribute);
    }

    public DefaultDataset newDataset(IDatasetAttribute attribute) {
        return new DefaultDataset(attribute);
    }
}
