/*
 * Carries a business request or response as a single dataset and converts it to and from the T2
 * packed byte form. A packet built from ids starts with an empty dataset to be filled. One built
 * from bytes gets its dataset from unpack, which keeps only the first dataset of the received
 * pack. The cursor helpers and value accessors then work on that dataset's current row. Most
 * accessors check for a null dataset, which is the state left when the byte constructor receives
 * null.
 */
package com.wellebex.armo.sdk.common.busi;

import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.log.DebugLogger;
import com.wellebex.armo.sdk.log.PacketDumper;
import com.wellebex.armo.t2sdk.dataset.impl.DatasetFactory;
import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.armo.t2sdk.interfaces.share.event.IPack;

public class DatasetBizPacket extends BizPacket {
    /**
     * Replaced on every unpack of non-null bytes, with an empty dataset when the bytes hold none.
     */
    protected DefaultDataset dataset;

    public DatasetBizPacket(int subSystemNo, int functionId) {
        super(subSystemNo, functionId);
        this.dataset = DatasetFactory.getInstance().createDataset();
    }

    public DatasetBizPacket(byte[] rawContent) {
        super(rawContent);
        unpack(rawContent);
    }

    /**
     * Only the current dataset is placed into the new pack, so the ids held in the base fields are
     * not written by this method.
     */
    public byte[] pack() {
        IPack pack = com.wellebex.armo.t2sdk.a.a.b.T2PackFactory.newPack(2, "UTF8");
        pack.addDataset(this.dataset);
        return pack.Pack();
    }

    public boolean unpack(byte[] rawContent) {
        boolean flag;
        if (rawContent == null) {
            return false;
        }
        IPack pack = com.wellebex.armo.t2sdk.a.a.b.T2PackFactory.readPack(rawContent, "UTF8");
        // An unreadable pack and a pack with no datasets are handled alike: the packet gets a
        // fresh empty dataset and false is returned, so later accessors see zero rows instead of
        // null.
        if (pack == null || pack.getDatasetCount() <= 0) {
            this.dataset = DatasetFactory.getInstance().createDataset();
            flag = false;
        } else {
            this.dataset = (DefaultDataset) pack.getDataset(0);
            // Dumping rewinds the cursor, so the dataset is handed over positioned before its
            // first row.
            if (DtkConfig.getInstance().isLogEnabled()) {
                DebugLogger.log("DTK------", PacketDumper.dump("response", this, false));
            }
            flag = true;
        }
        return flag;
    }

    @Override // com.wellebex.armo.sdk.common.busi.BizPacket, com.wellebex.armo.sdk.interfaces.business.IBizPacket
    public String getErrorInfo() {
        String datasetErrorInfo;
        // Text set explicitly through setErrorInfo takes priority over the dataset's error_info
        // column.
        String errorInfo = super.getErrorInfo();
        if (errorInfo != null) {
            return errorInfo;
        }
        if (this.dataset == null) {
            datasetErrorInfo = "";
        } else {
            datasetErrorInfo = this.dataset.getString("error_info");
        }
        return datasetErrorInfo;
    }

    public DefaultDataset getDataset() {
        return this.dataset;
    }

    public int getRowCount() {
        if (this.dataset == null) {
            return 0;
        }
        return this.dataset.getRowCount();
    }

    public void rewind() {
        if (this.dataset != null) {
            this.dataset.beforeFirst();
        }
    }

    public boolean moveToPrevious() {
        // Index 0 is the first row, so stepping back from it fails; for example, at index 2 the
        // cursor moves to 1 and true is returned.
        if (this.dataset == null || this.dataset.getIndex() <= 0) {
            return false;
        }
        this.dataset.setIndex(this.dataset.getIndex() - 1);
        return true;
    }

    public boolean moveToNext() {
        if (this.dataset == null || !this.dataset.hasNext()) {
            return false;
        }
        this.dataset.next();
        return true;
    }

    public void setRowIndex(int rowIndex) {
        if (this.dataset != null) {
            this.dataset.setIndex(rowIndex);
        }
    }

    public Object getRawDataset() {
        return this.dataset;
    }

    public String getStringValue(String colName) {
        if (this.dataset == null) {
            return null;
        }
        return this.dataset.getString(colName);
    }

    public void setStringValue(String colName, String value) {
        if (this.dataset != null) {
            this.dataset.insertString(colName, value);
        }
    }

    public boolean deleteRow(int atRow) {
        if (this.dataset == null) {
            return false;
        }
        return this.dataset.deleteRow(atRow);
    }

    public boolean copyRowsFrom(DatasetBizPacket packet) {
        IDataset tmpDataset;
        // Fails when either dataset is null or the source is not a DefaultDataset. Rows are appended after
        // existing ones, and the source cursor ends past its last row.
        if (this.dataset == null || !((tmpDataset = packet.getDataset()) instanceof DefaultDataset) || tmpDataset == null) {
            return false;
        }
        tmpDataset.beforeFirst();
        while (tmpDataset.hasNext()) {
            tmpDataset.next();
            this.dataset.addRow(((DefaultDataset) tmpDataset).getCurrentRow());
        }
        return true;
    }
}
