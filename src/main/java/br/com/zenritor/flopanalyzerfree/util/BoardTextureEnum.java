/*
 * Names the board textures a flop can show, such as paired or rainbow.
 */
package br.com.zenritor.flopanalyzerfree.util;

public enum BoardTextureEnum {

	PAIRED,
	SET,
	DRY,
	ACE,
	FLUSH,
	FLUSH_DRAW,
	HEAVY_DRAW,
	STRAIGHT,
	STRAIGHT_DRAW,
	RAINBOW;
}
