/*
 * Holds a fixed string and returns it from toString.
 */
package unnamed;

final class Text {
	private String text;

	public Text(MessageEditForm form, String text) {
		this.text = text;
	}

	public final String toString() {
		return this.text;
	}
}
