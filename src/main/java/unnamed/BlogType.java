package unnamed;

/**
 * One blog category of an account, as GetBlogType lists it: the type number sent to GetBlogItems
 * and the name shown to the user (its character references decoded, as the other records do).
 */
public final class BlogType {

	private int type;

	private String name;

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = GameApp.entityDecoder.decode(name, false);
	}
}
