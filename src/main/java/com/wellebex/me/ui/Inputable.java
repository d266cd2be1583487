package com.wellebex.me.ui;

/**
 * 可提交的表单输入项 (TextField, ChoiceGroup, FilteredChoiceGroup, FileSelector).
 */
public interface Inputable {
	/**
	 * @return 是否用表单密钥加密提交值
	 */
	boolean getEncrypt();

	/**
	 * @return 字段名, null 时不提交
	 */
	String getName();

	/**
	 * @return 字段值, null 时不提交
	 */
	String getValue();

	/**
	 * 恢复初始值 (表单重置)
	 */
	void reset();
}
