/*
 * Reads the 4-byte info word at byte 44 of a 64-bit ELF section-header entry; e.g. a table at 2000
 * with size 64 and idx 1 reads at 2108.
 */
package com.lanvezo.ott.sdk.access.oc;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Single64 extends ElfFormat.SingleEntry {
    public Single64(ElfReader reader, ElfFormat.Header header, int idx) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(8);
        b.order(header.bigEndian?ByteOrder.BIG_ENDIAN:ByteOrder.LITTLE_ENDIAN);
        this.info = reader.readInt(b,header.sectionHeaderOffset+idx*header.sectionHeaderSize+44L);
    }
}
