/*
 * Tests a contact entry and returns whether it is accepted.
 */
package unnamed;

public interface Filter
{

	public abstract boolean accept(ContactEntry entry);
}
