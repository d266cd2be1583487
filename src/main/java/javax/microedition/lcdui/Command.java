package javax.microedition.lcdui;

/**
 * An immutable label, type and priority. Equality is identity: two commands with the same label,
 * type and priority are still different commands.
 */
public class Command {
	public static final int BACK = 2;
	public static final int CANCEL = 3;
	public static final int OK = 4;
	public static final int ITEM = 8;

	private final String i_label;
	private final int i_type;
	private final int i_priority;

	/**
	 * Type and priority are stored unchecked; only BACK, CANCEL, OK and ITEM are named here.
	 */
	public Command(String label, int commandType, int priority) {
		i_label = label;
		i_type = commandType;
		i_priority = priority;
	}

	public String getLabel() {
		return i_label;
	}

	public int getCommandType() {
		return i_type;
	}

	public int getPriority() {
		return i_priority;
	}
}
