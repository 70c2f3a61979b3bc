/*
 * Adds and checks PKCS7 padding in place.
 */
package unnamed;

// Triển khai chuẩn PKCS7
public class Pkcs7Padding {
	public int padBlock(byte[] data, int offset) {
		// Each pad byte holds the pad count: length 16 and offset 13 write three bytes of 3 and
		// return 3.
		byte paddingValue = (byte) (data.length - offset);

		while (offset < data.length) {
			data[offset] = paddingValue;
			++offset;
		}

		return paddingValue;
	}

	public int unpadBlock(byte[] data) throws InvalidCipherTextException {
		int paddingValue = data[data.length - 1] & 255;
		// Valid only if the last byte n is between 1 and the length and the last n bytes all equal
		// n; returns n without trimming the array.
		if (paddingValue <= data.length && paddingValue != 0) {
			for (int i = 1; i <= paddingValue; ++i) {
				if (data[data.length - i] != paddingValue) {
					throw new InvalidCipherTextException("pad block corrupted");
				}
			}

			return paddingValue;
		} else {
			throw new InvalidCipherTextException("pad block corrupted");
		}
	}
}
