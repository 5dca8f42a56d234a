/*
 * Lists letter grades A to F plus the MAIS variants of A to D.
 */
package br.com.zenritor.flopanalyzerfree.util;

public enum GradeEnum {

	A,
	B,
	C,
	D,
	E,
	F,
	A_MAIS,
	B_MAIS,
	C_MAIS,
	D_MAIS;
}
