package com.wellebex.armo.t2sdk.a.a.b;

import com.wellebex.armo.t2sdk.interfaces.share.event.IPack;

/**
 * Pack factory of the T2 SDK: newPack(version, charset) gives an empty pack,
 * readPack(bytes, charset) reads one and gives null when the bytes are not a T2 pack.
 */
public class T2PackFactory {
    public static IPack newPack(int version, String charset) {
        return new T2Pack(version, charset);
    }

    public static IPack readPack(byte[] data, String charset) {
        return T2Pack.read(data, 0, data == null ? 0 : data.length, charset);
    }
}
