/*
 * Reads one 16-byte tag/value pair, made of two 64-bit longs, from a table at pointer; e.g. idx 2
 * starts at pointer+32, with the value at pointer+40.
 */
package com.lanvezo.ott.sdk.access.oc;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LongPairEntry extends ElfFormat.PairEntry {
    public LongPairEntry(ElfReader reader, ElfFormat.Header header, long pointer, int idx) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(8);
        b.order(header.bigEndian?ByteOrder.BIG_ENDIAN:ByteOrder.LITTLE_ENDIAN);
        long off = pointer + idx*16;
        tag = reader.readLong(b,off);
        value = reader.readLong(b,off+8L);
    }
}
