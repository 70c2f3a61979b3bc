package unnamed;

public class ChapterInfo {
	private int level;

	public ChapterInfo(int level) {
		this.level = level;
	}

	public final String describe(int value, int suffix) {
		StringBuffer buffer;
		(buffer = new StringBuffer()).append("Ebook ").append(LoginForm.getAccount().getAccountId());
		buffer.append(" ").append(value).append(" ");
		buffer.append(this.level * 100).append(" ").append(suffix);
		return buffer.toString();
	}

	public final String getServerCode() {
		String code = "8030";
		if (this.level >= 10 && this.level <= 30) {
			code = "8530";
		} else if (this.level >= 35 && this.level <= 70) {
			code = "8630";
		} else if (this.level >= 75 && this.level <= 150) {
			code = "8730";
		}

		return code;
	}

	public ChapterInfo() {
	}
    
    public static String buildCachePath(String root, String folder, long id, int width, int height) {
         root = root.replace('\\', '/');
         if(!root.endsWith("/")) {
              root = root + "/";
         }
         root = root + folder;
         String path = root + "/" + id / 1000000L + "/" + id / 1000L + "/" + id + "/" + id + ".png." + width + "." + height + ".cache";
         return path;
    }
}
