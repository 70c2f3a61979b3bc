/*
 * An Event with no fields or methods; an instance carries only its type.
 */
package unnamed;

public final class EmptyEvent implements Event {}
