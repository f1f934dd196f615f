/*
 * Parses the fixed fields of a 64-bit ELF header through ElfReader and serves as the factory for
 * the 64-bit record, section and pair classes. Those classes locate their data from this header's
 * table offsets and entry sizes.
 */
package com.lanvezo.ott.sdk.access.oc;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Header64 extends ElfFormat.Header {
    public final ElfReader reader;

    public Header64(boolean bigEndian, ElfReader reader) throws IOException {
        this.bigEndian = bigEndian;
        this.reader = reader;
        // Eight bytes are needed because the two table offsets are read as longs. The ELF64 layout
        // puts them at 32 and 40 and shifts the later fields to 54 through 62.
        ByteBuffer b = ByteBuffer.allocate(8);
        b.order(bigEndian?ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        this.type = reader.readShort(b, 16L);
        this.programHeaderOffset = reader.readLong(b, 32L);
        this.sectionHeaderOffset = reader.readLong(b, 40L);
        this.programHeaderSize = reader.readShort(b, 54);
        this.programHeaderCount = reader.readShort(b, 56);
        this.sectionHeaderSize = reader.readShort(b, 58);
        this.sectionHeaderCount = reader.readShort(b, 60);
        this.sectionNameIndex = reader.readShort(b, 62);
    }

    @Override
    public ElfFormat.PairEntry getPairEntry(long start, int idx) throws IOException {
        return new LongPairEntry(reader, this, start, idx);
    }

    @Override
    public ElfFormat.SingleEntry getSingleEntry(int idx) throws IOException {
        return new Single64(reader, this, idx);
    }

    @Override
    public ElfFormat.Record getRecord(long idx) throws IOException {
        return new Record64(reader, this, idx);
    }
}
