/*
 * Ties each answer option to a resource id; NO_ANSWER holds a string resource id, the rest view
 * ids from R.id.
 */
package br.com.zenritor.flopanalyzerfree.util;

import br.com.zenritor.flopanalyzerfree.R;

public enum OptionEnum {

	DRY(R.id.dry),
	FLUSH(R.id.flush),
	FLUSH_DRAW(R.id.flushDraw),
	PAIRED(R.id.paired),
	SET(R.id.set),
	STRAIGHT(R.id.straight),
	STRAIGHT_DRAW(R.id.straightDraw),
	HEAVY_DRAW(R.id.drawHeavy),
	NO_ANSWER(R.string.no_answer);
	
	int idInLayout;
	
	OptionEnum(int idInLayout) {
		this.idInLayout = idInLayout;
	}

	public int getIdInLayout() {
		return idInLayout;
	}
}
