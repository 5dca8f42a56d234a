/*
 * Marks whether a user's pick was correct or wrong.
 */
package br.com.zenritor.flopanalyzerfree.util;

public enum ChoiceEnum {

	CORRECT,
	WRONG;
}
