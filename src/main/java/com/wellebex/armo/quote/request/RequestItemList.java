/*
 * Builds a daily-bar list request by appending an item count and the serialized items after the
 * bytes of the parent K-line request.
 */
package com.wellebex.armo.quote.request;

import com.wellebex.armo.quote.kline.KLineRequest;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * Body of a daily-bar list request: the K-line request fields, item count (i32), then the items.
 */
public class RequestItemList extends KLineRequest {
    private int count;
    /**
     * Never null: setItems replaces null with an empty array, so getLength and toByteArray can
     * always iterate.
     */
    private RequestItem[] items = new RequestItem[0];

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(RequestItem[] items) {
        this.items = items == null ? new RequestItem[0] : items;
    }

    @Override
    public int getLength() {
        // Example: a parent length L with three items gives L + 4 + 48.
        return super.getLength() + 4 + this.items.length * RequestItem.SIZE;
    }

    @Override
    public byte[] toByteArray() {
        byte[] b = new byte[getLength()];
        System.arraycopy(super.toByteArray(), 0, b, 0, super.getLength());
        int pos = super.getLength();
        // The count written is the value passed to setCount, not items.length, so callers must
        // keep the two in step.
        System.arraycopy(ByteConverter.intToBytes(this.count), 0, b, pos, 4);
        pos += 4;
        for (RequestItem item : this.items) {
            System.arraycopy(item.toByteArray(), 0, b, pos, RequestItem.SIZE);
            pos += RequestItem.SIZE;
        }
        return b;
    }

    @Override
    public void check() {
    }
}
