/*
 * Parses the fixed fields of a 32-bit ELF header through ElfReader, then acts as the factory for
 * the 32-bit record, section and pair classes. Those classes read their own fields using this
 * header's table offsets, entry sizes and byte order.
 */
package com.lanvezo.ott.sdk.access.oc;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Header32 extends ElfFormat.Header {
    public final ElfReader reader;

    public Header32(boolean bigEndian, ElfReader reader) throws IOException {
        this.bigEndian = bigEndian;
        this.reader = reader;
        // Four bytes fit the widest field read here. The order is set before any read so that
        // every field decodes in the file's endianness.
        ByteBuffer b = ByteBuffer.allocate(4);
        b.order(bigEndian?ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        this.type = reader.readShort(b,16L);
        this.programHeaderOffset = reader.readInt(b,28L);
        this.sectionHeaderOffset = reader.readInt(b,32L);
        this.programHeaderSize = reader.readShort(b,42L);
        this.programHeaderCount = reader.readShort(b,44L);
        this.sectionHeaderSize = reader.readShort(b,46L);
        this.sectionHeaderCount = reader.readShort(b,48L);
        this.sectionNameIndex = reader.readShort(b, 50);
    }

    @Override
    public ElfFormat.PairEntry getPairEntry(long start, int idx) throws IOException {
        return new IntPairEntry(reader, this, start, idx);
    }

    @Override
    public ElfFormat.SingleEntry getSingleEntry(int idx) throws IOException {
        return new Single32(reader, this, idx);
    }

    @Override
    public ElfFormat.Record getRecord(long idx) throws IOException {
        return new Record32(reader, this, idx);
    }
}
