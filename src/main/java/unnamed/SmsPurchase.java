/*
 * Builds the text and server code of an SMS purchase from a price in Vcoin, and, in a separate
 * static helper, builds cache file paths.
 */
package unnamed;

public class SmsPurchase {
	private int priceVcoin;

	public SmsPurchase(int priceVcoin) {
		this.priceVcoin = priceVcoin;
	}

	public final String describe(int bookId, int suffix) {
		StringBuffer buffer;
		(buffer = new StringBuffer()).append("Ebook ").append(LoginForm.getAccount().getAccountId());
		buffer.append(" ").append(bookId).append(" ");
		// The price is sent times 100, so 20 Vcoin becomes "2000".
		buffer.append(this.priceVcoin * 100).append(" ").append(suffix);
		return buffer.toString();
	}

	public final String getServerCode() {
		String code = "8030";
		// Prices that fall between the bands (such as 32 or 72), below 10 or above 150 keep the
		// default code.
		if (this.priceVcoin >= 10 && this.priceVcoin <= 30) {
			code = "8530";
		} else if (this.priceVcoin >= 35 && this.priceVcoin <= 70) {
			code = "8630";
		} else if (this.priceVcoin >= 75 && this.priceVcoin <= 150) {
			code = "8730";
		}

		return code;
	}

	public SmsPurchase() {
	}
    
    public static String buildCachePath(String root, String folder, long id, int width, int height) {
         root = root.replace('\\', '/');
         if(!root.endsWith("/")) {
              root = root + "/";
         }
         root = root + folder;
         // The folders split the id by millions and thousands: id 1234567 at 50x60 gives
         // ".../1/1234/1234567/1234567.png.50.60.cache".
         String path = root + "/" + id / 1000000L + "/" + id / 1000L + "/" + id + "/" + id + ".png." + width + "." + height + ".cache";
         return path;
    }
}
