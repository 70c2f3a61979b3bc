/*
 * Holds the two parts of a blog post the reader screen uses: the body text and the number of
 * comments.
 */
package unnamed;

public final class BlogPost {

	private String content;

	private int commentCount;

	public final String getContent() {
		return content;
	}

	public final void setContent(final String content) {
		this.content = content;
	}

	public final int getCommentCount() {
		return commentCount;
	}

	public final void setCommentCount(final int commentCount) {
		this.commentCount = commentCount;
	}
}
