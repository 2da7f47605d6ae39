/*
 * Unit tests for the ArpUtils helpers: IPv4 text validation, matching devices by MAC, and the MAC
 * lookup for an address with no neighbour entry.
 */
package com.zalbedor.model.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ArpUtilsTest {

    @Test
    public void onlyDottedIpv4AddressesAreValid() {
        // Four dot-separated decimal parts from 0 to 255 pass; a part of 256, three or five parts,
        // a word and IPv6 text all fail.
        assertTrue(ArpUtils.isValidIp("192.168.43.1"));
        assertTrue(ArpUtils.isValidIp("0.0.0.0"));
        assertTrue(ArpUtils.isValidIp("255.255.255.255"));
        assertFalse(ArpUtils.isValidIp("256.1.1.1"));
        assertFalse(ArpUtils.isValidIp("1.2.3"));
        assertFalse(ArpUtils.isValidIp("1.2.3.4.5"));
        assertFalse(ArpUtils.isValidIp("IP"));
        assertFalse(ArpUtils.isValidIp("fe80::1"));
    }

    @Test
    public void aDeviceIsKnownByItsMacAlone() {
        // Matching ignores the IP: the same MAC at another address counts as present, a different
        // MAC at the same address does not, and an empty list contains nothing.
        HotspotInfo seen = new HotspotInfo("192.168.43.2", true, "02:00:00:00:00:01", "");
        HotspotInfo sameMac = new HotspotInfo("192.168.43.9", true, "02:00:00:00:00:01", "");
        HotspotInfo otherMac = new HotspotInfo("192.168.43.2", true, "02:00:00:00:00:02", "");
        assertTrue(ArpUtils.containsDevice(Arrays.asList(seen), sameMac));
        assertFalse(ArpUtils.containsDevice(Arrays.asList(seen), otherMac));
        assertFalse(ArpUtils.containsDevice(Collections.emptyList(), seen));
        // An address from a reserved documentation range has no entry, so the lookup yields an
        // empty string.
        assertEquals("", ArpUtils.lookupMac("203.0.113.250"));
    }
}
