/*
 * Shows one ChoiceGroup as the whole screen: every constructor funnels into the one taking a title
 * image, which checks the list type, builds the group, wires it to this screen as its focused,
 * auto-focusing, cycling container, and makes the List its own command listener. Element,
 * selection and fit-policy calls are passed straight to the group. append, delete and deleteAll
 * add or remove the select command (IMPLICIT lists) or the group's item commands when the list
 * goes from empty to non-empty or back. commandAction turns SELECT_COMMAND into an Event for
 * actionListener and hands every other command to listCommandListener.
 */
package com.wellebex.me.ui;

import com.wellebex.me.ui.action.ActionListener;
import com.wellebex.me.ui.action.Event;
import com.wellebex.me.ui.action.ListCommandListener;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * A screen showing a single ChoiceGroup as a list.
 */
public class List extends Screen implements Choice, CommandListener {

	/**
	 * One shared instance: commandAction compares against this constant by identity, not against
	 * the selectCommand field.
	 */
	public static final Command SELECT_COMMAND 
		= new Command("选择", Command.ITEM, 3);
	
	/**
	 * Select command for IMPLICIT lists; once set to null by removeCommand or
	 * setSelectCommand(null), append, delete and deleteAll stop adding or removing it.
	 */
	private Command selectCommand = SELECT_COMMAND;
	private ListCommandListener listCommandListener;	
	protected int listType;
	protected ChoiceGroup choiceGroup;	
    public ActionListener actionListener;
	
	/**
	 * Main constructor that every other one reaches; any listType other than EXCLUSIVE, MULTIPLE
	 * or IMPLICIT throws IllegalArgumentException before the group is built.
	 */
	public List(String title, Image titleImage, int listType
			, ChoiceItem[] elements, Style listStyle) {
		super(title, titleImage, listStyle, false);
		this.name_obj = 5;
		if (listType != EXCLUSIVE && listType != MULTIPLE &&
				listType != IMPLICIT) {
			throw new IllegalArgumentException();
		}
		
		this.listType = listType;
		
        // The group gets no label of its own, since the screen title serves as the heading.
        choiceGroup = new ChoiceGroup(null, this.listType, elements, listStyle, true);
        
        // making the List behavior
        choiceGroup.autoFocusEnabled = true;
        // Back-reference so the group can reach this screen.
        choiceGroup.screen = this;
        choiceGroup.isFocused = true;
        // set for ChoiceGroup instance
        super.container = choiceGroup;
        super.container.allowCycling = true;
        
        // set CommandListener for itself
		this.setCommandListener(this);
	}
	
	/**
	 * Creates a new List of the given type with the given title and no elements.
	 * 
	 * @param title
	 * @param listType
	 */
	public List(String title, int listType) {
		this(title, listType, new String[0], null, null);
	}
	
	public List(String title, int listType, Style listStyle) {
		// Empty string and image arrays give a list with no rows.
		this(title, listType, new String[0], new Image[0], listStyle);
	}
	
	public List(String title, Image titleImage, int listType, Style listStyle) {
		this(title, titleImage, listType, new ChoiceItem[0], listStyle);
	}
	
	/**
	 * Create a new List with the specified title, List type, 
	 * list rows contents(String[], Image[] type)
	 * 
	 * @param title
	 * @param listType
	 * @param stringElements
	 * @param imageElements
	 */
	public List(String title, int listType, String[] stringElements
			, Image[] imageElements) {
		this(title, listType, stringElements, imageElements, null);
	}
	
	public List(String title, int listType, String[] stringElements
			, Image[] imageElements, Style listStyle) {
		this(title, listType, ChoiceGroup.buildChoiceItems(stringElements
				, imageElements, listType, listStyle), listStyle);
	}
	
	/**
	 * Create a new List with the specified title, List type, 
	 * list rows contents(ChoiceItem[] type).
	 * 
	 * default list style is used.
	 */
	public List(String title, int listType, ChoiceItem[] listRowsItems) {
		this(title, listType, listRowsItems, null);
	}
	
	public List(String title, int listType, ChoiceItem[] listRowsItems, Style listStyle) {
		this(title, null, listType, listRowsItems, listStyle);
	}
	
	/**
	 * @return the size of items!
	 */
	public int size() {
		// Counts through container, which the constructor set to choiceGroup.
		return container.size();
	}

	/**
	 * Gets the text to display in the list rows at 
	 * the given elementNum.
	 * 
	 * @param elementNum - the index of the list.
	 * @return
	 */
	public String getString(int elementNum) {
		return getItem(elementNum).getText();
	}

	public Image getImage(int elementNum) {
		return getItem(elementNum).getImage();
	}

	public ChoiceItem getItem(int elementNum) {
		// getString, getImage, setFont and getFont all go through this cast, so a bad index fails
		// inside choiceGroup.get.
		return (ChoiceItem)choiceGroup.get(elementNum);
	}

	public int append(String stringPart, Image image) {
		return append(stringPart, image, null);
	}
	
	/**
	 * 
	 * @return the index of the appended element
	 */
	public int append(String stringPart, Image image, Style elementStyle) {
		// The row is built with the list's own type so it matches the other rows.
		return append(new ChoiceItem(stringPart, image, listType, elementStyle));
	}
	
	public int append(ChoiceItem element) {
		int number = choiceGroup.append(element);
		// A returned index of 0 means the list was empty until now, so commands are attached only
		// once: the select command for IMPLICIT lists that still have one, otherwise the group's
		// item commands.
		if(number == 0) {
	        if( listType == IMPLICIT && selectCommand != null ) {
				addCommand( selectCommand );
			} else {
				setItemCommands(choiceGroup.commands, choiceGroup);
			}
        }
		return number;
	}

	public void insert(int elementNum, String stringPart, Image image) {
		insert(elementNum, stringPart, image, null);
	}
	
	public void insert(int elementNum, String stringPart, Image image, Style elementStyle) {
		insert(elementNum, new ChoiceItem(stringPart, image, listType, elementStyle));
	}
	
	public void insert(int elementNum, ChoiceItem element) {
		choiceGroup.insert(elementNum, element);
	}

	public void set(int elementNum, String stringPart, Image image) {
		set(elementNum, stringPart, image, null);
	}
	
	public void set(int elementNum, String stringPart, Image image, Style elementStyle) {
		choiceGroup.set(elementNum, stringPart, image, elementStyle);
	}
	
	public void set(int elementNum, ChoiceItem element) {
		choiceGroup.set(elementNum, element);
	}
	
	public void delete(int elementNum) {
        choiceGroup.delete(elementNum);
        // Mirror of append: commands are detached only when the last element is gone.
        if (choiceGroup.size() == 0) {
            if (listType == IMPLICIT && selectCommand != null) {
                super.removeCommand(selectCommand);
            } else {
    			removeItemCommands(choiceGroup);
            }
        }
	}

	public void deleteAll() {
		choiceGroup.deleteAll();
        // Detaches commands even when the list was already empty.
        if (listType == IMPLICIT && selectCommand != null) {
            super.removeCommand(selectCommand);
        } else {
			removeItemCommands(choiceGroup);
        }
	}

	public boolean isSelected(int elementNum) {
		return choiceGroup.isSelected(elementNum);
	}

	public int getSelectedIndex() {
		return choiceGroup.getSelectedIndex();
	}

	public int getSelectedFlags(boolean[] selectedArray_return) {
		return choiceGroup.getSelectedFlags(selectedArray_return);
	}

	public void setSelectedIndex(int elementNum, boolean selected) {
		choiceGroup.setSelectedIndex(elementNum, selected);
	}

	public void setSelectedFlags(boolean[] selectedArray) {
		choiceGroup.setSelectedFlags(selectedArray);
	}
	
	public void removeCommand(Command cmd){
    	// Clearing the field keeps append and delete from re-adding or removing this command
    	// later.
    	if (cmd == selectCommand) {
    		selectCommand = null;
    	}
        super.removeCommand(cmd);
    }
	
	public void setSelectCommand(Command command) {
		// Has no effect unless the list is IMPLICIT.
		if(listType == IMPLICIT) {
			if(selectCommand != null) {
				super.removeCommand(selectCommand);
			}
			
			selectCommand = command;
			// add the command to Screen
			if( choiceGroup.size() > 0 && command != null) {
				addCommand(command);
			}
			choiceGroup.setSelectCommand(command);
		}
	}
	
	public void setFitPolicy(int fitPolicy) {
		choiceGroup.setFitPolicy(fitPolicy);
	}

	public int getFitPolicy() {
		return choiceGroup.getFitPolicy();
	}

	public void setFont(int elementNum, Font font) {
		getItem(elementNum).setFont(font);
	}

	public Font getFont(int elementNum) {
		return getItem(elementNum).getFont();
	}
	
	public void commandAction(Command command, Displayable displayable) {
		// Only the shared constant triggers an Event; a different command set through
		// setSelectCommand goes to listCommandListener instead. The Event carries the selected
		// row's id and action, with eventType "List".
		if(command == List.SELECT_COMMAND) {
			int selectedIndex = getSelectedIndex();
			ChoiceItem choiceItem = getItem(selectedIndex);
			if (actionListener != null) {
	    		Event event = new Event(choiceItem.id);
	    		event.eventType = "List";
	    		event.action = choiceItem.action;
	    		actionListener.actionPerformed(event);
	    	}
		}else if (listCommandListener != null) {
			// Commands arrive here only when no SELECT_COMMAND match occurred; with no listener
			// they are dropped.
			listCommandListener.actionPerformed(command);
		}
	}
    
    public ActionListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

	public ListCommandListener getListCommandListener() {
		return listCommandListener;
	}

	public void setListCommandListener(ListCommandListener listCommandListener) {
		this.listCommandListener = listCommandListener;
	}
	
}
