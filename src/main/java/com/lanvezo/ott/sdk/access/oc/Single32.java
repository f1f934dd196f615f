/*
 * Reads the info word at byte 28 of a 32-bit ELF section-header entry; e.g. a table at 1000 with
 * entry size 40 and idx 2 reads at 1108.
 */
package com.lanvezo.ott.sdk.access.oc;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Single32 extends ElfFormat.SingleEntry {

    public Single32(ElfReader reader, ElfFormat.Header header, int idx) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(4);
        b.order(header.bigEndian?ByteOrder.BIG_ENDIAN:ByteOrder.LITTLE_ENDIAN);
        this.info = reader.readInt(b,header.sectionHeaderOffset+idx*header.sectionHeaderSize+28L);
    }
}
