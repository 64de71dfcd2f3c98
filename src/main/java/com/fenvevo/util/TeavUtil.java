/*
 * Encrypts and decrypts data with a 32-round TEA block cipher over 8-byte blocks held as pairs of
 * big-endian ints, keyed by four int words. encode pads bytes with zeros to a multiple of 8 and
 * enciphers each pair, binToHex and hexToBin convert int arrays to and from hex, and decode
 * deciphers pairs back to bytes. encodePassword and decodePassword chain these steps with the
 * fixed key STR. writeKey and authKey store and check an encrypted known string in a ".key" file.
 * encode leaves its pad count in an instance field, so padding() is only meaningful after encode
 * on the same object.
 */
package com.fenvevo.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * TEA 分组加解密工具
 */
public final class TeavUtil {

	private int[] _key;
	/**
	 * Number of zero bytes the last encode call appended; 0 before any encode or when the length
	 * was already a multiple of 8.
	 */
	private int _padding;
	// 16 字节密钥
	private static byte[] STR = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00 };
	protected final static char[] hex = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Known plaintext: writeKey stores its encrypted form, and authKey accepts a file only when
	 * its first line decrypts back to it.
	 */
	private static final String testSql = "This is test sql!!!!!";

	/**
	 * Used as the whole file name inside the directory given to writeKey.
	 */
	public static final String fileSuffix = ".key";

	/**
	 * 通过16 字节key 构造一个对象
	 * @param key
	 */
	public TeavUtil(byte[] key) {
		int k1, i, j;

		k1 = key.length;
		_key = new int[4];

		// Other lengths are rejected before the loop, which reads key[i + 3] and so needs complete
		// groups of four bytes.
		if (k1 != 16)
			throw new ArrayIndexOutOfBoundsException(getClass().getName()
					+ ": Key is not 16 bytes");
		i = 0;
		j = 0;

		while (i < k1) {
			// Big-endian packing; key[i] needs no mask because its sign bits are shifted out by <<
			// 24. Bytes 01 02 03 FF give 0x010203FF.
			_key[j] = (key[i] << 24)
					| ((key[i + 1] & 0xFF) << 16)
					| (((key[i + 2] & 0xFF) << 8) | ((key[i + 3]) & 0xFF));

			i += 4;
			j++;

		}

	}

	/**
	 * 通过四个长度的int数组构造一个对象
	 * @param ibuf4
	 */
	public TeavUtil(int[] ibuf4) {
		// Keeps the caller's array itself with no length check; the rounds index it with values 0
		// to 3, so it needs at least four elements.
		_key = ibuf4;

	}

	/**
	 * 将两个int 大小的数据进行加密。
	 * 
	 * @param buf
	 *            buf[0], buf[1] 待加密数据
	 * @return 已加密数据
	 */

	public int[] encipher(int[] buf) {
		int sum;
		int y, z, n, DELTA;

		y = buf[0];
		z = buf[1];
		sum = 0;
		DELTA = 0x9E3779B9;
		n = 32;

		do {
			// Shifts bind tighter than ^, and + tighter than ^, so each half is mixed as ((z<<4 ^
			// z>>>5) + z) XOR (sum + key word); any regrouping must be mirrored in decipher.
			y += ((z << 4 ^ z >>> 5) + z) ^ sum + _key[sum & 3];
			// sum advances between the two half-updates, so z uses the new sum and picks its key
			// word from bits 11 and 12.
			sum += DELTA;
			z += ((y << 4 ^ y >>> 5) + y) ^ sum + _key[sum >>> 11 & 3];

		} while (--n > 0);

		int[] ret = new int[2];
		ret[0] = y;
		ret[1] = z;
		return ret;
	}

	/**
	 * 将两个int 大小的数据进行解密。
	 * 
	 * @param buf
	 *            buf[0], buf[1] 待解密数据
	 * @return 已解密数据
	 */

	public int[] decipher(int[] buf) {
		int sum;
		int y, z, n, DELTA;

		y = buf[0];
		z = buf[1];
		// Starts where encipher ends: 32 additions of DELTA give 0x13C6EF3720, which truncates to
		// 0xC6EF3720 in 32 bits.
		sum = 0xC6EF3720;
		DELTA = 0x9E3779B9;
		n = 32;

		do {
			// Undoes the steps in reverse order: z with the current sum, then sum steps back, then
			// y.
			z -= ((y << 4 ^ y >>> 5) + y) ^ sum + _key[sum >>> 11 & 3];
			sum -= DELTA;
			y -= ((z << 4 ^ z >>> 5) + z) ^ sum + _key[sum & 3];

		} while (--n > 0);
		int[] ret = new int[2];
		ret[0] = y;
		ret[1] = z;
		return ret;
	}

	/**
	 * 将byte数组类型的明文加密 <br>
	 * 长度不是8的倍数时补齐，补齐个数可通过padding()获得。
	 * 
	 * @param ibuf
	 *            待加密byte数组类型的明文
	 * @param desLenght
	 *            待加密的数据长度
	 * @return 已加密的int数组
	 */
	public int[] encode(byte[] ibuf, int desLenght) {
		// Example: 13 bytes gives 13 % 8 = 5, so 3 bytes are added and the 16 bytes become 4 ints
		// in two blocks.
		_padding = desLenght % 8;
		if (0 != _padding) { // 补齐
			_padding = 8 - (desLenght % 8);
			byte[] tmpbuf = new byte[desLenght + _padding];
			// The new array is zero-filled, so the pad bytes are 0x00; decodePassword removes them
			// with trim.
			System.arraycopy(ibuf, 0, tmpbuf, 0, desLenght);
			ibuf = tmpbuf;
			desLenght = ibuf.length;
		}

		// After padding, desLenght is a multiple of 8, so the result has an even number of ints; a
		// length of 0 yields an empty array.
		int ibuf1len = desLenght / 4;
		int[] intbuf = new int[2];
		int[] outbuf = new int[ibuf1len];

		int i, j;

		i = 0;
		j = 0;

		while (i < desLenght) {
			intbuf[0] = (ibuf[i] << 24)
					| ((ibuf[i + 1] & 0xFF) << 16)
					| (((ibuf[i + 2] & 0xFF) << 8) | ((ibuf[i + 3]) & 0xFF));
			intbuf[1] = (ibuf[i + 4] << 24)
					| ((ibuf[i + 5] & 0xFF) << 16)
					| (((ibuf[i + 6] & 0xFF) << 8) | ((ibuf[i + 7]) & 0xFF));

			intbuf = encipher(intbuf); // 使用核心算法加密
			outbuf[j] = intbuf[0];
			outbuf[j + 1] = intbuf[1];

			i += 8;
			j += 2;

		}
		return outbuf;
	}

	/**
	 * 获得加密结束后的补齐个数 <br>
	 * 将只有在调用encode后才能获得有效值，否则将返回默认，也就是0.
	 * 
	 * @return 数据加密后的内部补齐个数
	 */
	public int padding() {
		return _padding;
	}

	/**
	 * 对byte数组类型的加密数据解密
	 * 
	 * @param ibuf
	 * @param desLenght
	 *            数据长度
	 * @return 已解密的数据
	 */
	public byte[] decode(byte[] ibuf, int desLenght) {

		// desLenght must be a multiple of 8 and at most ibuf.length, because each pass reads 8
		// bytes and fills two ints.
		int ibuf1len = desLenght / 4;
		int[] intbuf = new int[ibuf1len];

		int i, j;

		i = 0;
		j = 0;

		while (j < ibuf1len) {
			intbuf[j] = (ibuf[i] << 24)
					| ((ibuf[i + 1] & 0xFF) << 16)
					| (((ibuf[i + 2] & 0xFF) << 8) | ((ibuf[i + 3]) & 0xFF));
			intbuf[j + 1] = (ibuf[i + 4] << 24)
					| ((ibuf[i + 5] & 0xFF) << 16)
					| (((ibuf[i + 6] & 0xFF) << 8) | ((ibuf[i + 7]) & 0xFF));
			i += 8;
			j += 2;

		}
		return decode(intbuf);
	}

	/**
	 * 对int数组类型的加密数据解密
	 * 
	 * @param ibuf
	 *            加密后的数据
	 * @return 已解密的原始数据
	 */
	public byte[] decode(int[] ibuf) {
		int ibuf1len = ibuf.length;

		// Four bytes per int; pad bytes added by encode stay in the result.
		byte[] outbuf = new byte[ibuf1len * 4];
		int[] intbuff = new int[2];

		int i, j;

		i = 0;
		j = 0;

		while (i < ibuf1len) {
			intbuff[0] = ibuf[i];
			intbuff[1] = ibuf[i + 1];
			intbuff = decipher(intbuff);

			outbuf[j] = (byte) (intbuff[0] >>> 24);
			outbuf[j + 1] = (byte) (intbuff[0] >>> 16);
			outbuf[j + 2] = (byte) (intbuff[0] >>> 8);
			outbuf[j + 3] = (byte) (intbuff[0]);
			outbuf[j + 4] = (byte) (intbuff[1] >>> 24);
			outbuf[j + 5] = (byte) (intbuff[1] >>> 16);
			outbuf[j + 6] = (byte) (intbuff[1] >>> 8);
			outbuf[j + 7] = (byte) (intbuff[1]);

			i += 2;
			j += 8;

		}
		return outbuf;
	}

	/**
	 * 将16进制形式的密文转换为二进制表示
	 * 
	 * @param hexStr
	 *            16进制形式的字符串
	 * @return 二进制表示
	 */
	public int[] hexToBin(String hexStr) throws ArrayIndexOutOfBoundsException {
		int strLen = hexStr.length();

		if (strLen % 8 != 0)
			throw new ArrayIndexOutOfBoundsException(MessageUtil.msg("19000", Integer.toString(strLen)));

		int intCounter = 0, outCounter = 0;
		int binBuff[] = new int[strLen / 8];
		byte fourByteBuff[] = new byte[2], eigthByteBuff[] = new byte[4];

		while (intCounter < binBuff.length) {
			// 每8个16进制字符转换成一个int(4字节)
			while (outCounter < eigthByteBuff.length) {
				int inCounter = 0;
				// 每2个16进制字符转换成1个字节
				while (inCounter < fourByteBuff.length) {
					// Character index is nibble + byte * 2 + int * 8; for example, the second
					// nibble of byte 2 of int 1 is at 1 + 4 + 8 = 13. Upper- and lower-case digits
					// give the same values.
					switch (hexStr.charAt(inCounter + outCounter * 2 + intCounter
							* eigthByteBuff.length * 2)) {
					case '0':
						fourByteBuff[inCounter] = (byte) 0;
						break;
					case '1':
						fourByteBuff[inCounter] = (byte) 1;
						break;
					case '2':
						fourByteBuff[inCounter] = (byte) 2;
						break;
					case '3':
						fourByteBuff[inCounter] = (byte) 3;
						break;
					case '4':
						fourByteBuff[inCounter] = (byte) 4;
						break;
					case '5':
						fourByteBuff[inCounter] = (byte) 5;
						break;
					case '6':
						fourByteBuff[inCounter] = (byte) 6;
						break;
					case '7':
						fourByteBuff[inCounter] = (byte) 7;
						break;
					case '8':
						fourByteBuff[inCounter] = (byte) 8;
						break;
					case '9':
						fourByteBuff[inCounter] = (byte) 9;
						break;
					case 'A':
						fourByteBuff[inCounter] = (byte) 10;
						break;
					case 'B':
						fourByteBuff[inCounter] = (byte) 11;
						break;
					case 'C':
						fourByteBuff[inCounter] = (byte) 12;
						break;
					case 'D':
						fourByteBuff[inCounter] = (byte) 13;
						break;
					case 'E':
						fourByteBuff[inCounter] = (byte) 14;
						break;
					case 'F':
						fourByteBuff[inCounter] = (byte) 15;
						break;
					case 'a':
						fourByteBuff[inCounter] = (byte) 10;
						break;
					case 'b':
						fourByteBuff[inCounter] = (byte) 11;
						break;
					case 'c':
						fourByteBuff[inCounter] = (byte) 12;
						break;
					case 'd':
						fourByteBuff[inCounter] = (byte) 13;
						break;
					case 'e':
						fourByteBuff[inCounter] = (byte) 14;
						break;
					case 'f':
						fourByteBuff[inCounter] = (byte) 15;
						break;
					}
					++inCounter;
				}

				// The first character is the high nibble: "A" then "F" give (10 << 4) | 15 = 0xAF.
				eigthByteBuff[outCounter] = (byte) ((fourByteBuff[0] << 4) | (fourByteBuff[1]));

				++outCounter;
			}

			binBuff[intCounter] = (eigthByteBuff[0] << 24)
					| ((eigthByteBuff[1] & 0xFF) << 16)
					| (((eigthByteBuff[2] & 0xFF) << 8) | ((eigthByteBuff[3]) & 0xFF));

			outCounter = 0;
			++intCounter;
		}

		return binBuff;
	}

	/**
	 * 将二进制密文转换成16进制形式的密文
	 * 
	 * @param binBuff
	 *            二进制形式的密文
	 * @return 16进制表示密文
	 */
	public String binToHex(int[] binBuff) throws ArrayIndexOutOfBoundsException{
		
		// Blocks are int pairs, so an odd count is rejected.
		if (binBuff.length % 2 == 1)
			throw new ArrayIndexOutOfBoundsException(MessageUtil.msg("19001", Integer.toString(binBuff.length)));

		StringBuilder strb = new StringBuilder();
		byte srcBuff[] = new byte[8];

		int inCounter = 0;

		while (inCounter < binBuff.length) {

			srcBuff[0] = (byte) (binBuff[inCounter] >>> 24);
			srcBuff[1] = (byte) (binBuff[inCounter] >>> 16);
			srcBuff[2] = (byte) (binBuff[inCounter] >>> 8);
			srcBuff[3] = (byte) (binBuff[inCounter]);
			srcBuff[4] = (byte) (binBuff[inCounter + 1] >>> 24);
			srcBuff[5] = (byte) (binBuff[inCounter + 1] >>> 16);
			srcBuff[6] = (byte) (binBuff[inCounter + 1] >>> 8);
			srcBuff[7] = (byte) (binBuff[inCounter + 1]);
			// Each pair becomes 16 hex characters; encoding "abc" gives one block and 16
			// characters.
			strb.append(getHex(srcBuff));

			inCounter += 2;

		}
		return strb.toString();

	}

	/**
	 * 将二进制转成16进制表示
	 * 
	 * @param srcBuf
	 * @return 返回长度为2*srcBuf.length
	 */
	public String getHex(byte[] srcBuf) {

		StringBuilder bldr = new StringBuilder();

		int counter = 0;
		while (counter < srcBuf.length) {
			// The byte is sign-extended before >>>, and & 0xF keeps only its high nibble: 0xAB
			// (-85) gives 0xA.
			int b = (int) ((srcBuf[counter] >>> 4) & 0xF);
			bldr.append(hex[b]);
			b = (int) ((srcBuf[counter]) & 0xF);
			bldr.append(hex[b]);
			++counter;
		}

		return bldr.toString();
	}

	/**
	 * 将要待加密的字符串补齐到8的倍数。
	 * 
	 * @param pText
	 *            待加密的字符串
	 * @param appendChar
	 *            补齐使用的字符
	 * @return 补齐后的字符串
	 */
	public String padPlaintext(String pText, char appendChar) {

		StringBuilder strb = new StringBuilder(pText);
		// Counts chars, not encoded bytes: 13 chars need (8 - 5) % 8 = 3, and 16 chars need 0
		// because of the outer % 8.
		int paddBytes = (8 - strb.length() % 8) % 8;

		int i = 0;

		while (i < paddBytes) {
			strb.append(appendChar);
			++i;
		}
		return strb.toString();
	}

	/**
	 * 将要待加密的字符串用空格补齐到8的倍数。
	 * 
	 * @param pText
	 *            待加密的字符串
	 * @return 补齐后的字符串
	 */
	public String padPlaintext(String pText) {

		return this.padPlaintext(pText, ' ');
	}

	public static String encodePassword(String password) {
		TeavUtil ec = new TeavUtil(STR);
		byte[] srcTmp;
		try {
			srcTmp = password.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			// If the encoding is unsupported, the password comes back unencrypted.
			return password;
		} 
		return ec.binToHex(ec.encode(srcTmp, srcTmp.length));
	}

	public static String decodePassword(String password) {
		TeavUtil teav = new TeavUtil(STR);
		// trim drops the 0x00 pad bytes, which String.trim treats as whitespace, and also any
		// leading or trailing spaces of the original.
		return new String(teav.decode(teav.hexToBin(password)), Charset.forName("UTF-8")).trim();

	}

	public static void writeKey(String binPath) throws IOException {
		File file = new File(binPath);
		if (!file.exists() && !file.isDirectory()) {
			file.mkdirs();
		}
		file = new File(binPath + File.separator + fileSuffix);
		if (!file.exists()) {
			// If createNewFile reports false, nothing is written.
			if (!file.createNewFile())
				return;
		}
		// FileWriter truncates existing content, so the file holds only this encrypted string.
		BufferedWriter writer = new BufferedWriter(new FileWriter(file));
		try {
			writer.write(TeavUtil.encodePassword(testSql));
			writer.flush();
		} finally {
			writer.close();
		}

	}

	public static boolean authKey(String path) throws IOException {
		String testValue;
		BufferedReader reader = new BufferedReader(new FileReader(path));
		try {
			testValue = reader.readLine();
		} finally {
			reader.close();
		}

		// Only the first line counts, and surrounding whitespace is ignored because decodePassword
		// trims.
		if (testSql.equals(decodePassword(testValue))) {
			return true;
		}
		return false;
	}


}
