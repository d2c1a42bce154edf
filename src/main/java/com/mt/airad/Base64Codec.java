package com.mt.airad;

/**
 * A simple Base64 class that performs encoding and decoding on byte arrays.
 * Encoding uses the URL-safe alphabet ('-' and '_'); decoding expects '+' and '/'.
 */
class Base64Codec {

  // Alphabet used for encoding.
  private static final byte [] ENCODE_TABLE = {
         (byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E', (byte)'F', 
         (byte)'G', (byte)'H', (byte)'I', (byte)'J', (byte)'K', (byte)'L', 
         (byte)'M', (byte)'N', (byte)'O', (byte)'P', (byte)'Q', (byte)'R', 
         (byte)'S', (byte)'T', (byte)'U', (byte)'V', (byte)'W', (byte)'X', 
         (byte)'Y', (byte)'Z', (byte)'a', (byte)'b', (byte)'c', (byte)'d', 
         (byte)'e', (byte)'f', (byte)'g', (byte)'h', (byte)'i', (byte)'j', 
         (byte)'k', (byte)'l', (byte)'m', (byte)'n', (byte)'o', (byte)'p', 
         (byte)'q', (byte)'r', (byte)'s', (byte)'t', (byte)'u', (byte)'v', 
         (byte)'w', (byte)'x', (byte)'y', (byte)'z', (byte)'0', (byte)'1', 
         (byte)'2', (byte)'3', (byte)'4', (byte)'5', (byte)'6', (byte)'7', 
         (byte)'8', (byte)'9', (byte)'-', (byte)'_'
  };

  /**
   * The table covers ASCII 0 to 127, and -1 marks characters that are not valid. '-', '_' and '='
   * are -1, so encoder output must be mapped to '+' and '/' before decoding.
   */
  private static final byte [] DECODE_TABLE;
  static {
    // Identify each legal Base 64 character in the decode table.
    DECODE_TABLE = new byte[128];
    for (int i = 0; i < 128; i++) {
      DECODE_TABLE[i] = (byte) -1;
    }
    for (int i = 'A'; i <= 'Z'; i++) {
      DECODE_TABLE[i] = (byte) (i - 'A');
    }
    for (int i = 'a'; i <= 'z'; i++) {
      DECODE_TABLE[i] = (byte) (i - 'a' + 26);
    }
    for (int i = '0'; i <= '9'; i++) {
      DECODE_TABLE[i] = (byte) (i - '0' + 52);
    }
    DECODE_TABLE['+'] = 62;
    DECODE_TABLE['/'] = 63;
  }

  /**
   * Encodes a byte array into Base64 format.
   *
   * @param  in       An array containing the data bytes to be encoded.
   * @return          A byte array containing the Base64 encoded data.
   */
  protected static byte[] encode(byte[] in) {

    byte buffer[];

    // The remainder decides the padding: 1 gives "==", 2 gives "=".
    int _iLen = in.length %3; //iLen is always 0, 1 or 2.

    if (_iLen == 0) {
      // For example, 6 bytes give 8 characters, and 7 bytes give (2 + 1) * 4 = 12. Empty input
      // gives an empty array.
      buffer = new byte[(in.length * 4) / 3];
    }
    else {
      buffer = new byte[ ( (in.length / 3) + 1) * 4];
    }

    int i0 = 0;
    // Read groups of three bytes and encode them into groups of four.
    for (i0 = 0; i0 < (in.length - _iLen); i0 += 3) {
      int i1 = in[i0] & 0xFF;
      int i2 = in[i0 + 1] & 0xFF;
      int i3 = in[i0 + 2] & 0xFF;
      // Input offset i0 maps to output offset i0 * 4 / 3, so the group starting at byte 3 fills
      // characters 4 to 7.
      buffer[i0 * 4 / 3] = ENCODE_TABLE[i1 >>> 2 & 0x3F];
      // The mask keeps the low 2 bits of the first byte and the high 4 bits of the second. Bits
      // shifted above bit 5 are discarded.
      buffer[i0 * 4 / 3 + 1] = ENCODE_TABLE[ (i1 << 4 | i2 >>> 4) &
                                              0x3F];
      buffer[i0 * 4 / 3 + 2] = ENCODE_TABLE[ (i2 << 2 | i3 >>> 6) &
                                              0x3F];
      buffer[i0 * 4 / 3 + 3] = ENCODE_TABLE[i3 & 0x3F];
    }

    switch (_iLen) {
      case 1:
        // One leftover byte becomes two characters; the second carries its low 2 bits followed by
        // four zero bits.
        i0 = in[in.length-1] & 0xFF;
        buffer[buffer.length-4] = ENCODE_TABLE[(i0>>>2) & 0x3F];
        buffer[buffer.length-3] = ENCODE_TABLE[ (i0 << 4) & 0x3F];
        buffer[buffer.length-2] = (byte)'=';
        buffer[buffer.length-1] = (byte)'=';
        break;
      case 2:
        // Two leftover bytes become three characters plus one '='.
        i0 = in[in.length-2] & 0xFF;
        int i1 = in[in.length-1] & 0xFF;
        buffer[buffer.length-4] = ENCODE_TABLE[ (i0>>>2) & 0x3F];
        buffer[buffer.length-3] = ENCODE_TABLE[ (i0<<4 | i1>>>4) & 0x3F];
        buffer[buffer.length-2] = ENCODE_TABLE[ (i1<<2) & 0x3F];
        buffer[buffer.length-1] = (byte)'=';
        break;
      default:
        break;
    }

    return buffer;
  }

  /**
   * Decodes a byte array from Base64 format.
   *
   * @param in                  A byte array containing Base64 character data.
   * @return                    An array containing the decoded data bytes.
   */
  protected static byte[] decode(byte[] in) {

    byte data[];
    // Input with fewer than two valid bytes throws ArrayIndexOutOfBoundsException below, because
    // nothing is caught in this method.
    byte tranStr [] = stripInvalidBytes(in);
    //Removes whitespace and invalid characters
    if (tranStr[tranStr.length - 2] == (byte)'=') {
        // For example, 8 characters ending in "==" give (2 - 1) * 3 + 1 = 4 bytes.
        data = new byte[ (tranStr.length / 4 - 1) * 3 + 1];
    }
    else if (tranStr[tranStr.length-1] == (byte)'=') {
        data = new byte[ (tranStr.length / 4 - 1) * 3 + 2];
    }
    else {
      data = new byte[ (tranStr.length / 4) * 3];
    }

    // Convert each group of four characters into three bytes, except the last group
    for (int ii = 0; ii < ( tranStr.length - 4); ii += 4) {
      int i0 = DECODE_TABLE[tranStr[ii]];
      int i1 = DECODE_TABLE[tranStr[ii + 1]];
      int i2 = DECODE_TABLE[tranStr[ii + 2]];
      int i3 = DECODE_TABLE[tranStr[ii + 3]];
      // The casts keep the low 8 bits. i1 >> 4 contributes the top 2 of its 6 bits.
      data[ii * 3 / 4 + 0] = (byte) ((i0 << 2 | i1 >> 4));
      data[ii * 3 / 4 + 1] = (byte) ( (i1 << 4 | i2 >> 2));
      data[ii * 3 / 4 + 2] = (byte) ( (i2 << 6 | i3));
    }

    if (tranStr[tranStr.length - 2] == (byte)'=') {
        int i0 = DECODE_TABLE[tranStr[tranStr.length - 4]];
        int i1 = DECODE_TABLE[tranStr[tranStr.length - 3]];
        data[data.length - 1] = (byte) ( (i0 << 2 | i1 >> 4));
    }
    else if (tranStr[tranStr.length-1] == (byte)'=') {
        int i0 = DECODE_TABLE[tranStr[tranStr.length - 4]];
        int i1 = DECODE_TABLE[tranStr[tranStr.length - 3]];
        int i2 = DECODE_TABLE[tranStr[tranStr.length - 2]];
        data[data.length - 2] = (byte) ( (i0 << 2 | i1 >> 4));
        data[data.length - 1] = (byte) ( (i1 << 4 | i2 >> 2));
    }
    else {
        int i0 = DECODE_TABLE[tranStr[tranStr.length - 4]];
        int i1 = DECODE_TABLE[tranStr[tranStr.length - 3]];
        int i2 = DECODE_TABLE[tranStr[tranStr.length - 2]];
        int i3 = DECODE_TABLE[tranStr[tranStr.length - 1]];
        data[data.length - 3] = (byte) ( (i0 << 2 | i1 >> 4));
        data[data.length - 2] = (byte) ( (i1 << 4 | i2 >> 2));
        data[data.length - 1] = (byte) ( (i2 << 6 | i3));
    }

    return data;
  }

  /**
   * Decodes a string from Base64 format.
   *
   * @param s A Base64 String to be decoded.
   * @return  The decoded bytes, or null if the input is too short.
   */
  protected static byte[] decode(String s) {
    byte data[] = null;
    String tranStr = stripInvalidChars(s); //Removes whitespace and invalid characters
    // If fewer than two characters remain after stripping, the first charAt throws, the exception
    // is caught, and null is returned.
    try {
        // Two padding characters: the last group holds one byte
        if (tranStr.charAt(tranStr.length() - 2) == '=') {
            data = new byte[ (tranStr.length() / 4 - 1) * 3 + 1];
        }
        // One padding character: the last group holds two bytes
        else if (tranStr.charAt(tranStr.length()-1) == '=') {
            data = new byte[ (tranStr.length() / 4 - 1) * 3 + 2];
        }
        // No padding
        else {
          data = new byte[ (tranStr.length() / 4) * 3];
        }
        // Convert each group of four characters into three bytes, except the last group
        for (int ii = 0; ii < ( tranStr.length() - 4); ii += 4) {
          int i0 = DECODE_TABLE[tranStr.charAt(ii)];
          int i1 = DECODE_TABLE[tranStr.charAt(ii + 1)];
          int i2 = DECODE_TABLE[tranStr.charAt(ii + 2)];
          int i3 = DECODE_TABLE[tranStr.charAt(ii + 3)];
          data[ii * 3 / 4 + 0] = (byte) ( (i0 << 2 | i1 >> 4));
          data[ii * 3 / 4 + 1] = (byte) ( (i1 << 4 | i2 >> 2));
          data[ii * 3 / 4 + 2] = (byte) ( (i2 << 6 | i3));
        }

        if (tranStr.charAt(tranStr.length() - 2) == '=') {
            // Last group has two padding characters
            int i0 = DECODE_TABLE[tranStr.charAt(tranStr.length() - 4)];
            int i1 = DECODE_TABLE[tranStr.charAt(tranStr.length() - 3)];
            data[data.length - 1] = (byte) ( (i0 << 2 | i1 >> 4));
        }
        else if (tranStr.charAt(tranStr.length()-1) == '=') {
            // Last group has one padding character
            int i0 = DECODE_TABLE[tranStr.charAt(tranStr.length() - 4)];
            int i1 = DECODE_TABLE[tranStr.charAt(tranStr.length() - 3)];
            int i2 = DECODE_TABLE[tranStr.charAt(tranStr.length() - 2)];
            data[data.length - 2] = (byte) ( (i0 << 2 | i1 >> 4));
            data[data.length - 1] = (byte) ( (i1 << 4 | i2 >> 2));
        }
        else { // Last group is complete
            int i0 = DECODE_TABLE[tranStr.charAt(tranStr.length() - 4)];
            int i1 = DECODE_TABLE[tranStr.charAt(tranStr.length() - 3)];
            int i2 = DECODE_TABLE[tranStr.charAt(tranStr.length() - 2)];
            int i3 = DECODE_TABLE[tranStr.charAt(tranStr.length() - 1)];
            data[data.length - 3] = (byte) ( (i0 << 2 | i1 >> 4));
            data[data.length - 2] = (byte) ( (i1 << 4 | i2 >> 2));
            data[data.length - 1] = (byte) ( (i2 << 6 | i3));
        }
        
   } catch (IndexOutOfBoundsException e) {
       e.printStackTrace();
   }    

    return data;
  }

  /**
   * Copies the valid Base64 bytes (including '=') into a new array.
   * Bytes that are invalid as per DECODE_TABLE are dropped, so the new
   * array may be shorter than the parameter.
   * @param b The byte array to filter.
   * @return A new array holding only the valid bytes.
   */
  private static byte[] stripInvalidBytes(byte [] b) {

      // The copy is sized to the input as an upper bound and trimmed below.
      byte _bCopy [] = new byte[b.length];
      int _iLen = 0;

      for (int i = 0; i < b.length; i++) {
          if (isValidChar(b[i])) {
              _bCopy[_iLen] = b[i];
              _iLen++;
          }
      }
      //to remove any unused or empty byte slots in _bCopy. this will have to be 
      //pared down since _bCopy can be the same size as the byte[] b passed as an arg.
      byte _bCopy2[] = new byte[_iLen];
      System.arraycopy(_bCopy, 0, _bCopy2, 0, _iLen);
      return _bCopy2;
  }

  /**
   * Strips invalid characters from a given string object and stores the resulting 
   * characters in a new, leaner string. Strips invalid characters as per DECODE_TABLE. 
   * @param s Passed in as a string object.
   * @return New string missing non base 64 characters.
   */
  private static String stripInvalidChars(String s) {

    StringBuffer sb = new StringBuffer();
    int len = s.length();

    for (int i = 0; i < len; i++) {
        try {
            if (isValidChar((byte)s.charAt(i))) {
                sb.append(s.charAt(i));
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    return sb.toString();
  }

  /**
   * Checks whether a byte is the padding character or appears in DECODE_TABLE.
   * @param b Byte value to check.
   * @return true if the byte value is acceptable, else false.
   */
  private static boolean isValidChar(byte b) {

      // The padding character is kept.
      if (b == (byte)'=') {
          return true;
      }
      // Java bytes are signed, so values 128 to 255 arrive negative and are rejected here, which
      // keeps the table index in range.
      if (0 <= b &&  b < 128) {
          if (DECODE_TABLE[b] == (byte)-1) {
              return false;
          }
          else {
              return true;
          }
      }
      else {
          return false;
      }
  }
}
