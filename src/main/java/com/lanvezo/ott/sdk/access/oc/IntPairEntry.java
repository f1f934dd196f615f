/*
 * Reads one 8-byte tag/value pair, made of two 32-bit ints, from a table at pointer; e.g. idx 3
 * starts at pointer+24, with the value at pointer+28.
 */
package com.lanvezo.ott.sdk.access.oc;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IntPairEntry extends ElfFormat.PairEntry {

    public IntPairEntry(ElfReader reader, ElfFormat.Header header, long pointer, int idx) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(4);
        b.order(header.bigEndian?ByteOrder.BIG_ENDIAN:ByteOrder.LITTLE_ENDIAN);
        long off = pointer + idx*8;
        tag = reader.readInt(b,off);
        value = reader.readInt(b,off+4L);
    }
}
