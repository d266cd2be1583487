/*
 * Four shared constants with no state; the protected constructor limits new kinds to subclasses
 * and this package.
 */
package javax.microedition.lcdui;

/**
 * Opaque alert kinds, compared by identity.
 */
public class AlertType {
	public static final AlertType INFO = new AlertType();
	public static final AlertType WARNING = new AlertType();
	public static final AlertType ERROR = new AlertType();
	public static final AlertType CONFIRMATION = new AlertType();

	protected AlertType() {
	}
}
