/*
 * Represents a form built from parsed markup, collecting its input Items and turning them into a
 * request in doSubmit. Named values are URL-encoded as name=value pairs joined by "&", optionally
 * encrypted with HCode first. For POST, the pairs and any file data are packed into the binary
 * body i_param; otherwise they are appended to the action URL. An action written as fn(url) keeps
 * fn wrapped around the result.
 */
package com.wellebex.me.xml;

import com.wellebex.me.encrypt.HCode;
import com.wellebex.me.ui.FileSelector;
import com.wellebex.me.ui.Inputable;
import com.wellebex.me.ui.Item;
import com.wellebex.me.ui.TextField;
import com.wellebex.me.util.Tool;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

public class XmlTag_Form {

	public String i_name;

	public String i_action;

	public String i_id;

	public String i_visible;

	public String i_method;

	public Vector i_inputList;

	public String i_encryptCode;

	public byte[] i_param = null;

	public XmlTag_Form(String name, String action, String id, String visible,
	    String method, Vector inputList, String encryptCode) {
		i_name = name;
		i_action = action;
		i_id = id;
		i_visible = visible;
		i_method = method;
		i_inputList = inputList;
		i_encryptCode =encryptCode;
	}

	public String doSubmit() throws Exception {
		// Cleared on every call, so after a GET submit i_param is null and no earlier POST body is
		// left behind.
		i_param = null;
		String doAction;
		if (i_action != null && i_inputList != null && i_inputList.size() > 0) {
			String formDataStr = "";
			Vector fileVec = new Vector();
			boolean functionJug = false;
			String functionName = null;
			if (i_action.endsWith(")") && i_action.indexOf("(") >= 0) {
				functionJug = true;
				functionName = i_action.substring(0, i_action.indexOf("("));
				doAction = i_action.substring(i_action.indexOf("(") + 1,
				        i_action.length() - 1);
			}
			else {
				doAction = i_action;
			}
			for (int i = 0; i < i_inputList.size(); i++) {
				Item item = (Item) i_inputList.elementAt(i);
				if (item instanceof TextField) {
					TextField textField = (TextField) item;
					// A TextField marked "nonull" with an empty value aborts the whole submit with
					// an exception, so no pairs are sent.
					if (textField.limit != null
					        && textField.limit.equals("nonull")
					        && (textField.getValue() == null || textField
					                .getValue().length() <= 0)) {
						throw new Exception("textfield not null.");
					}
				}
				if (item instanceof Inputable) {
					// File data is collected only for POST; a null fileData is added here but
					// skipped when the body is built.
					if (item instanceof FileSelector && i_method != null
					        && i_method.toLowerCase().equals("post")) {
						FileSelector file = (FileSelector) item;
						fileVec.addElement(file.fileData);
					}
					// Items with a null name or value are left out of the form data.
					if (((Inputable) item).getName() != null
					        && ((Inputable) item).getValue() != null) {
						if (formDataStr.length() > 0) {
							formDataStr += "&";
						}
						// Three encodings: a static-crypt TextField uses fixed HCode parameters,
						// an encrypting input uses the Browse parameters and i_encryptCode, and
						// any other input is sent as typed; an exception while encoding leaves out
						// this item's pair.
						boolean staticCryptJug = false;
						try {
							if (item instanceof TextField) {
								if (((TextField) item).staticCryptJug) {
									staticCryptJug = true;
								}
							}
							if (staticCryptJug) {
								String encryptVal = ((Inputable) item)
								        .getValue();
								encryptVal = new HCode("20090101", "20090102",
								        "ENCRYPT_KEY_PLACEHOLDER", encryptVal).encode();
								formDataStr += ((Inputable) item).getName()
								        + "="
								        + Tool.urlEncode(encryptVal, "UTF-8");
							} else if (((Inputable) item).getEncrypt()) {
								String encryptVal = ((Inputable) item)
								        .getValue();
								// An encrypting input on a form without an encryption code is sent
								// unencrypted.
								if (i_encryptCode != null) {
									encryptVal = new HCode(Browse.ENCRYPE_SN,
									        Browse.ENCRYPE_DN, i_encryptCode,
									        encryptVal).encode();
									formDataStr += ((Inputable) item).getName()
									        + "="
									        + Tool.urlEncode(encryptVal, "UTF-8");
								} else {
									formDataStr += ((Inputable) item).getName()
									        + "="
									        + Tool.urlEncode(((Inputable) item)
									                .getValue(), "UTF-8");
								}
							} else {
								formDataStr += ((Inputable) item).getName()
								        + "="
								        + Tool.urlEncode(((Inputable) item)
								                .getValue(), "UTF-8");
							}
						}
						catch (Exception e) {
						}
					}
				}
			}
			if (i_method != null && i_method.toLowerCase().equals("post")) {
				// each block: length (+1 for the type byte), type (1 = form data, 2 = file), payload
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] formDataArray = formDataStr.getBytes("UTF-8");
				// For form data "a=1" (3 bytes), the length written is 4, followed by type byte 1
				// and the three bytes.
				bos.write(Tool.int2Byte(formDataArray.length + 1, true));
				bos.write(1);
				bos.write(formDataArray);
				for (int i = 0; i < fileVec.size(); i++) {
					byte[] tempFileData = (byte[]) fileVec.elementAt(i);
					if (tempFileData != null) {
						bos.write(Tool.int2Byte(tempFileData.length + 1, true));
						bos.write(2);
						bos.write(tempFileData);
					}
				}
				i_param = bos.toByteArray();
			}
			else {
				// A '?' already in the URL after position 0 means the pairs are appended with '&',
				// so "h/p?x=1" becomes "h/p?x=1&a=1"; empty form data still adds a bare separator.
				if (doAction.indexOf('?') > 0) {
					doAction += "&" + formDataStr;
				}
				else {
					doAction += "?" + formDataStr;
				}
			}
			if (functionJug) {
				doAction = functionName + "(" + doAction + ")";
			}
		}
		else {
			// With no action, or no inputs, the action is returned unchanged, possibly null.
			doAction = i_action;
		}
		return doAction;
	}

	/**
	 * Returns every Inputable in the list to its reset state; other items are left as they are.
	 */
	public void doReset() {
		if (i_inputList != null && i_inputList.size() > 0) {
			for (int i = 0; i < i_inputList.size(); i++) {
				Item item = (Item) i_inputList.elementAt(i);
				if (item instanceof Inputable) {
					((Inputable) item).reset();
				}
			}
		}
	}

	public void addInputItem(Item item) {
		// Ignored when the form was built without an input list.
		if (i_inputList == null || item == null) {
			return;
		}
		i_inputList.addElement(item);
	}

}
