/*
 * Converts card ranks between numbers and one-character labels, with ace high at 14 and ten to
 * king as T, J, Q, K.
 */
package br.com.zenritor.flopanalyzerfree.util;

public enum CardsEnum {

	AS,
    DOIS,
    TRES,
    QUATRO,
    CINCO,
    SEIS,
    SETE,
    OITO,
    NOVE,
    DEZ,
    VALETE,
    DAMA,
    REI;

	public static String getCard(int carta) {
		return carta == 14 ? "A" : carta == 10 ? "T" : carta == 11 ? "J" : carta == 12 ? "Q" : carta == 13 ? "K" : String.valueOf(carta);
	}

	public static int getCardValue(String valor) {
		// Case-insensitive, so "q" gives 12; other text goes to Integer.parseInt, which throws on
		// non-numbers.
		return valor.equalsIgnoreCase("A")  ? 14 : valor.equalsIgnoreCase("T")  ? 10 : valor.equalsIgnoreCase("J")  ? 11 : 
			   valor.equalsIgnoreCase("Q")  ? 12 : valor.equalsIgnoreCase("K")  ? 13 : Integer.parseInt(valor);
	}
}
