/*
 * Kinds of change-log action, written in lowercase as the action type.
 */
package elraro.internal;

public enum ChangesActionType {
	ADD,
	FIX,
	UPDATE,
	REMOVE
}
