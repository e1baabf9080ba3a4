/*
 * Computes the CRC-16/MODBUS checksum of a string's UTF-8 bytes as four uppercase hex digits, and
 * content must not be null.
 */
package com.obvanix.sdk.game.platform.tools;

import java.nio.charset.StandardCharsets;

/**
 * CRC16校验码（CRC-16/MODBUS），结果为4位大写十六进制
 */
public class CRC16Utils {

	public static String ToCRC16(String content) {
		int crc = 0xFFFF;
		for (byte b : content.getBytes(StandardCharsets.UTF_8)) {
			crc ^= (b & 0xFF);
			for (int i = 0; i < 8; i++) {
				if ((crc & 0x0001) != 0) {
					// 0xA001 is the bit-reversed polynomial 0x8005, so bits are shifted out least
					// significant first.
					crc = (crc >> 1) ^ 0xA001;
				} else {
					crc >>= 1;
				}
			}
		}
		return String.format("%04X", crc);
	}
}
