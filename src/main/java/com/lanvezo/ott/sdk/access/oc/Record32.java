/*
 * Reads one 32-bit ELF program-header entry, located from the header's table offset and entry
 * size, and keeps its type, file offset, virtual address and memory size.
 */
package com.lanvezo.ott.sdk.access.oc;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Record32 extends ElfFormat.Record {

    public Record32(ElfReader reader, ElfFormat.Header header, long index) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(4);
        b.order(header.bigEndian?ByteOrder.BIG_ENDIAN:ByteOrder.LITTLE_ENDIAN);
        // E.g. a table at 52 with entry size 32 and index 2 gives 116.
        long recOffset = header.programHeaderOffset+index*header.programHeaderSize;
        this.type = reader.readInt(b,recOffset);
        this.offset = reader.readInt(b,recOffset+4L);
        this.virtualAddress = reader.readInt(b,recOffset+8L);
        this.memorySize = reader.readInt(b,recOffset+20L);
    }
}
