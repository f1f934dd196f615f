/*
 * Reads one 64-bit ELF program-header entry. The type stays a 4-byte int, while file offset,
 * virtual address and memory size are longs at 8, 16 and 40 within the entry.
 */
package com.lanvezo.ott.sdk.access.oc;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Record64 extends ElfFormat.Record {
    public Record64(ElfReader reader, ElfFormat.Header header, long index) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(8);
        b.order(header.bigEndian?ByteOrder.BIG_ENDIAN:ByteOrder.LITTLE_ENDIAN);
        long recOffset = header.programHeaderOffset+index*header.programHeaderSize;
        this.type = reader.readInt(b,recOffset);
        this.offset = reader.readLong(b,recOffset+8L);
        this.virtualAddress = reader.readLong(b,recOffset+16L);
        this.memorySize = reader.readLong(b,recOffset+40L);
    }
}
