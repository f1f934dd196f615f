/*
 * Sends one 48-byte client request stamped with the local send time and waits for the reply in the
 * same buffer. It then combines the server's receive and transmit timestamps with the local send
 * and arrival times into a corrected current time, held in mNtpTime. readTimeStamp and
 * writeTimeStamp convert between Unix milliseconds and NTP's 64-bit format: seconds since 1900
 * plus a 32-bit binary fraction.
 */
package com.lanvezo.ott.sdk.access;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Asks an NTP server for the time over UDP (SNTP, RFC 4330) and corrects it by half the round trip.
 */
public class SntpClient {
    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_VERSION = 3;
    private static final int TRANSMIT_TIME_OFFSET = 40;
    private static final int RECEIVE_TIME_OFFSET = 32;
    /** Seconds from 1900-01-01 (NTP) to 1970-01-01 (Unix). */
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    /**
     * Zero until a request succeeds; a failed request leaves the last value in place.
     */
    private long mNtpTime;

    /** Returns true when the server answered within timeoutMs; the time is then in {@link #getNtpTime()}. */
    public boolean requestTime(String host, int timeoutMs) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeoutMs);
            InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            // Mode goes in the low 3 bits and version in the next 3: 3 | 3 << 3 = 27, with the
            // leap indicator bits left at 0.
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);
            long requestTime = System.currentTimeMillis();
            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTime = System.currentTimeMillis();
            long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);
            // Example: sent at 1000, received by the server at 1600, sent back by it at 1610,
            // reply here at 1020: (600 + 590) / 2 = 595, so the time is 1020 + 595 = 1615.
            long clockOffset = ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;
            mNtpTime = responseTime + clockOffset;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The time from the last successful request, in milliseconds since 1970. */
    public long getNtpTime() {
        return mNtpTime;
    }

    private static long read32(byte[] buffer, int offset) {
        // Only the first byte is widened to long before its shift, so a set top bit does not make
        // the value negative; the other shifts stay within int range.
        return ((long) (buffer[offset] & 0xff) << 24) | ((buffer[offset + 1] & 0xff) << 16)
                | ((buffer[offset + 2] & 0xff) << 8) | (buffer[offset + 3] & 0xff);
    }

    private static long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // The fraction counts units of 1/2^32 s, so 0x80000000 gives 500 ms.
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    private static void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L + OFFSET_1900_TO_1970;
        long fraction = (time % 1000L) * 0x100000000L / 1000L;
        // Big-endian: byte 3 takes the lowest 8 bits and byte 0 the highest. Example: 500 ms past
        // a second gives a fraction of 500 × 2^32 / 1000 = 0x80000000.
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) (seconds & 0xff);
            seconds >>= 8;
            buffer[offset + 4 + i] = (byte) (fraction & 0xff);
            fraction >>= 8;
        }
    }
}
