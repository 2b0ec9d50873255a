/*
 * Tests whether a single object satisfies some condition.
 */
package unnamed;

public interface Predicate {

	boolean matches(Object value);

}
