/*
 * Converts between byte arrays and standard Base64 text using the A-Z, a-z, 0-9, '+', '/' alphabet
 * with '=' padding. Two lookup tables built in the static block drive both directions. encode
 * packs each 3 bytes into 4 table characters and pads a trailing 1 or 2 bytes. decode strips
 * whitespace, requires a multiple of 4 characters and maps each character back to 6 bits. It
 * returns null on any invalid character, misplaced padding or nonzero leftover bits.
 */
package com.obvanix.utils.http;

/**Base64编解码工具*/
public final class Base64Codec {
    /**
     * Maps an ASCII code to its 6-bit value, or to -1 for characters outside the alphabet; it is
     * sized 128, so only 7-bit characters can be looked up.
     */
    private static final byte[] decodeTable = new byte[128];
    private static final char[] encodeTable;

    /**
     * Removes space, CR, LF and tab by shifting the kept characters left within the same array,
     * and returns how many were kept; characters past that count are leftovers the caller must
     * ignore. A null array yields 0.
     */
    private static int cleanWhitespace(char[] data) {
        int newSize = 0;
        if(data == null) {
            return 0;
        } else {
            char[] chars = data;
            int length = data.length;

            for(int i = 0; i < length; ++i) {
                char c = chars[i];
                if(!isWhitespace(c)) {
                    data[newSize++] = c;
                }
            }

            return newSize;
        }
    }

    public static String encode(byte[] data) {
        if(data == null) {
            return null;
        } else {
            // Counts bits first: the quotient by 24 is the number of full 3-byte groups, and the
            // remainder (0, 8 or 16) tells whether 1 or 2 bytes are left over. For 5 bytes: 40
            // bits, 1 full group, remainder 16, so 8 output characters.
            int numberTriplets = data.length * 8;
            if(numberTriplets == 0) {
                return "";
            } else {
                int remainder = numberTriplets % 24;
                numberTriplets /= 24;
                // Rounds up to a whole 4-character block when bytes are left over.
                char[] encodedData = new char[(remainder != 0?numberTriplets + 1:numberTriplets) * 4];
                int dataIndex = 0;
                int encodedIndex = 0;

                byte byte1;
                byte byte4;
                byte byte3;
                byte byte2;
                byte byte5;
                byte byte6;
                byte byte7;
                byte shiftedByte;
                for(int tripletIndex = 0; tripletIndex < numberTriplets; ++tripletIndex) {
                    byte1 = data[dataIndex++];
                    byte2 = data[dataIndex++];
                    byte3 = data[dataIndex++];
                    byte4 = (byte)(byte2 & 15);
                    byte5 = (byte)(byte1 & 3);
                    // Java's >> keeps the sign, so for a negative byte the top bits fill with
                    // ones; XOR with 192 clears the two extra bits. For byte1 = -1 (0xFF), -1 >> 2
                    // is still -1, and after ^192 and the byte cast it is 63, the correct top six
                    // bits.
                    if((byte1 & -128) == 0) {
                        byte6 = (byte)(byte1 >> 2);
                    } else {
                        byte6 = (byte)(byte1 >> 2 ^ 192);
                    }

                    // Same sign correction for a 4-bit shift: XOR with 240 clears the four filled
                    // bits.
                    if((byte2 & -128) == 0) {
                        byte7 = (byte)(byte2 >> 4);
                    } else {
                        byte7 = (byte)(byte2 >> 4 ^ 240);
                    }

                    // Same sign correction for a 6-bit shift: XOR with 252 leaves only the top 2
                    // bits of byte3.
                    if((byte3 & -128) == 0) {
                        shiftedByte = (byte)(byte3 >> 6);
                    } else {
                        shiftedByte = (byte)(byte3 >> 6 ^ 252);
                    }

                    // The first character takes byte1's top 6 bits, the second joins byte1's low 2
                    // bits with byte2's top 4, the third joins byte2's low 4 bits with byte3's top
                    // 2, and the fourth is byte3's low 6 bits.
                    encodedData[encodedIndex++] = encodeTable[byte6];
                    encodedData[encodedIndex++] = encodeTable[byte7 | byte5 << 4];
                    encodedData[encodedIndex++] = encodeTable[shiftedByte | byte4 << 2];
                    encodedData[encodedIndex++] = encodeTable[byte3 & 63];
                }

                char b1;
                char b2;
                char b3;
                char b4;
                // One leftover byte gives two characters plus "==" (61 is '='); its low 2 bits are
                // shifted up, so the second character's lower 4 bits are zero.
                if(remainder == 8) {
                    byte1 = data[dataIndex];
                    byte5 = (byte)(byte1 & 3);
                    if((byte1 & -128) == 0) {
                        byte6 = (byte)(byte1 >> 2);
                    } else {
                        byte6 = (byte)(byte1 >> 2 ^ 192);
                    }

                    b1 = encodeTable[byte6];
                    b2 = encodeTable[byte5 << 4];
                    b3 = 61;
                    b4 = 61;
                    encodedData[encodedIndex++] = b1;
                    encodedData[encodedIndex++] = b2;
                    encodedData[encodedIndex++] = b3;
                    encodedData[encodedIndex++] = b4;
                } else if(remainder == 16) {
                    byte1 = data[dataIndex];
                    byte2 = data[dataIndex + 1];
                    byte5 = (byte)(byte2 & 15);
                    byte6 = (byte)(byte1 & 3);
                    if((byte1 & -128) == 0) {
                        shiftedByte = (byte)(byte1 >> 2);
                    } else {
                        shiftedByte = (byte)(byte1 >> 2 ^ 192);
                    }

                    if((byte2 & -128) == 0) {
                        byte7 = (byte)(byte2 >> 4);
                    } else {
                        byte7 = (byte)(byte2 >> 4 ^ 240);
                    }

                    char b5 = encodeTable[shiftedByte];
                    char b6 = encodeTable[byte7 | byte6 << 4];
                    char b7 = encodeTable[byte5 << 2];
                    char b8 = 61;
                    encodedData[encodedIndex++] = b5;
                    encodedData[encodedIndex++] = b6;
                    encodedData[encodedIndex++] = b7;
                    encodedData[encodedIndex++] = b8;
                }

                return new String(encodedData);
            }
        }
    }

    private static boolean isBase64Char(char c) {
        // The c < 128 check keeps the table index in range before the -1 test.
        return c < 128 && decodeTable[c] != -1;
    }

    public static byte[] decode(String encodedData) {
        if(encodedData == null) {
            return null;
        } else {
            char[] dataOrig = encodedData.toCharArray();
            // Whitespace is stripped before the length check, so line-wrapped input of a valid
            // length is accepted.
            int dataLength = cleanWhitespace(dataOrig);
            if(dataLength % 4 != 0) {
                return null;
            } else {
                int numberQuadruple = dataLength / 4;
                char decodedData1;
                char decodedData2;
                char decodedData3;
                char decodedData4;
                // Empty or whitespace-only input gives an empty array, not null.
                if(numberQuadruple == 0) {
                    return new byte[0];
                } else {
                    // Sized for full groups; when the last group is padded, a shorter copy is
                    // returned instead.
                    byte[] encodedData1 = new byte[numberQuadruple * 3];
                    int lastData = 0;
                    int ret = 0;

                    int i;
                    // Every group except the last must be four alphabet characters; padding is
                    // examined only in the last group.
                    for(i = 0; i < numberQuadruple - 1; ++i) {
                        decodedData3 = dataOrig[lastData++];
                        decodedData4 = dataOrig[lastData++];
                        char decodedData5 = dataOrig[lastData++];
                        char decodedData6 = dataOrig[lastData++];
                        if(isBase64Char(decodedData3) && isBase64Char(decodedData4) && isBase64Char(decodedData5) && isBase64Char(decodedData6)) {
                            byte encodedData2 = decodeTable[decodedData3];
                            byte decodedData = decodeTable[decodedData4];
                            byte ling = decodeTable[decodedData5];
                            byte bing = decodeTable[decodedData6];
                            // Reverses the packing: the first character's 6 bits with the second's
                            // top 2, then the second's low 4 with the third's top 4, then the
                            // third's low 2 with the fourth's 6.
                            encodedData1[ret++] = (byte)(encodedData2 << 2 | decodedData >> 4);
                            encodedData1[ret++] = (byte)((decodedData & 15) << 4 | ling >> 2 & 15);
                            encodedData1[ret++] = (byte)(ling << 6 | bing);
                        } else {
                            return null;
                        }
                    }

                    decodedData3 = dataOrig[lastData++];
                    decodedData4 = dataOrig[lastData++];
                    if(!isBase64Char(decodedData3) || !isBase64Char(decodedData4)) {
                        return null;
                    } else {
                        byte b0 = decodeTable[decodedData3];
                        byte b1 = decodeTable[decodedData4];
                        decodedData1 = dataOrig[lastData++];
                        decodedData2 = dataOrig[lastData++];
                        if(isBase64Char(decodedData1) && isBase64Char(decodedData2)) {
                            byte encodedData3 = decodeTable[decodedData1];
                            byte tmp = decodeTable[decodedData2];
                            encodedData1[ret++] = (byte)(b0 << 2 | b1 >> 4);
                            encodedData1[ret++] = (byte)((b1 & 15) << 4 | encodedData3 >> 2 & 15);
                            encodedData1[ret++] = (byte)(tmp | encodedData3 << 6);
                            return encodedData1;
                        } else if(isPadding(decodedData1) && isPadding(decodedData2)) {
                            if((b1 & 15) != 0) {
                                return null;
                            } else {
                                // Here i equals numberQuadruple - 1 and ret equals i * 3, so the
                                // extra byte lands right after the copied full groups.
                                byte[] tmp2 = new byte[i * 3 + 1];
                                System.arraycopy(encodedData1, 0, tmp2, 0, i * 3);
                                tmp2[ret] = (byte)(b0 << 2 | b1 >> 4);
                                return tmp2;
                            }
                        } else if(!isPadding(decodedData1) && isPadding(decodedData2)) {
                            byte b = decodeTable[decodedData1];
                            if((b & 3) != 0) {
                                return null;
                            } else {
                                byte[] tmp1 = new byte[i * 3 + 2];
                                System.arraycopy(encodedData1, 0, tmp1, 0, i * 3);
                                tmp1[ret] = (byte)(b0 << 2 | b1 >> 4);
                                tmp1[ret + 1] = (byte)((b1 & 15) << 4 | b >> 2 & 15);
                                return tmp1;
                            }
                        } else {
                            // Any other mix, such as '=' followed by a non-padding character, is
                            // rejected.
                            return null;
                        }
                    }
                }
            }
        }
    }

    private static boolean isPadding(char octect) {
        return octect == 61;
    }

    private static boolean isWhitespace(char octect) {
        // Space, carriage return, line feed and tab.
        return octect == 32 || octect == 13 || octect == 10 || octect == 9;
    }

    static {
        // Every decode entry starts at -1, so any character not set below counts as invalid.
        int i;
        for(i = 0; i < 128; ++i) {
            decodeTable[i] = -1;
        }

        for(i = 90; i >= 65; --i) {
            decodeTable[i] = (byte)(i - 65);
        }

        for(i = 122; i >= 97; --i) {
            decodeTable[i] = (byte)(i - 97 + 26);
        }

        for(i = 57; i >= 48; --i) {
            decodeTable[i] = (byte)(i - 48 + 52);
        }

        decodeTable[43] = 62;
        decodeTable[47] = 63;
        // encodeTable is the inverse: indexes 0-25 give 'A'-'Z', 26-51 give 'a'-'z', 52-61 give
        // '0'-'9', 62 gives '+' and 63 gives '/'.
        encodeTable = new char[64];

        for(i = 0; i <= 25; ++i) {
            encodeTable[i] = (char)(i + 65);
        }

        i = 0;

        for(int lowerIndex = 26; i <= 25; ++lowerIndex) {
            encodeTable[lowerIndex] = (char)(i + 97);
            ++i;
        }

        i = 0;

        for(int digitIndex = 52; i <= 9; ++digitIndex) {
            encodeTable[digitIndex] = (char)(i + 48);
            ++i;
        }

        encodeTable[62] = 43;
        encodeTable[63] = 47;
    }
}
