/*
 * Converts Unicode Devanagari text into the character sequences of a legacy font encoding, and
 * numbers into that encoding's digit symbols. toLegacyFont first runs preprocess, which turns half
 * letters and joined ra into single marker characters. It then maps each character through
 * charMap, moving the short i sign before its letter and a leading ra with halant after its
 * consonant, and ends with a fixed chain of replacements. charMap is filled once by the static
 * initializer and only read afterwards.
 */
package app.core;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DevanagariTransliterator {
	/**
	 * Keys are Devanagari characters plus '-', '(' and ')'; values are one to three characters,
	 * and a character with no entry is copied unchanged wherever it is looked up.
	 */
	private final static HashMap<Character, String> charMap;
	static {
		charMap = new HashMap<Character, String>();
		// handle vowels
		charMap.put('\u0905', "c");
		charMap.put('\u0906', "cf");
		charMap.put('\u093e', "f");
		charMap.put('\u0907', "O");
		charMap.put('\u0908', "O{");
		charMap.put('\u0909', "p");
		charMap.put('\u090f', "P");
		charMap.put('\u0947', "]");
		charMap.put('\u0948', "}");
		charMap.put('\u094b', "f]");
		charMap.put('\u094c', "f}");
		charMap.put('\u0913', "cf]");
		charMap.put('\u0914', "cf}");
		// special chars
		charMap.put('\u0902', "+");
		charMap.put('\u0901', "F");
		// vowel signs
		charMap.put('\u093f', "l");
		charMap.put('\u0940', "L");
		charMap.put('\u0941', "'");
		charMap.put('\u0942', "\"");
		// alphabets
		charMap.put('\u0915', "s");// k
		charMap.put('\u0916', "v");// kh
		charMap.put('\u0917', "u");// g
		charMap.put('\u0918', "3");// gh
		charMap.put('\u0919', "ª");// ng
		charMap.put('\u091a', "r");// ch
		charMap.put('\u091b', "5");// chh
		charMap.put('\u091c', "h");// j
		charMap.put('\u091d', "´");// jh
		charMap.put('\u091e', "`");// ny
		charMap.put('\u091f', "6");// t
		charMap.put('\u0920', "7");// th
		charMap.put('\u0921', "8");// d
		charMap.put('\u0922', "9");// dh
		charMap.put('\u0923', "0f");// n
		charMap.put('\u0924', "t");// t
		charMap.put('\u0925', "y");// th
		charMap.put('\u0926', "b");// d
		charMap.put('\u0927', "w");// dh
		charMap.put('\u0928', "g");// n
		charMap.put('\u092a', "k");// p
		charMap.put('\u092b', "km");// ph
		charMap.put('\u092c', "a");// b
		charMap.put('\u092d', "e");// bh
		charMap.put('\u092e', "d");// m
		charMap.put('\u092f', "o");// y
		charMap.put('\u0930', "/");// r
		charMap.put('\u0943', "[");// ri
		charMap.put('\u0932', "n");// l
		charMap.put('\u0935', "j");// va
		charMap.put('\u0938', ";");// s
		charMap.put('\u0936', "z");// sh
		charMap.put('\u0937', "if");// ssh
		charMap.put('\u0939', "x");// h
		// numbers
		charMap.put('\u0967', "!");// 1
		charMap.put('\u0968', "@");// 2
		charMap.put('\u0969', "#");// 3
		charMap.put('\u096a', "$");// 4
		charMap.put('\u096b', "%");// 5
		charMap.put('\u096c', "^");// 6
		charMap.put('\u096d', "&");// 7
		charMap.put('\u096e', "*");// 8
		charMap.put('\u096f', "(");// 9
		charMap.put('\u0966', ")");// 0
		charMap.put('\u0964', ".");// danda
		charMap.put('\u094d', "\\"); // halant
		charMap.put('\u090a', "pm");// u with ".."
		// These three keys make toLegacyFont turn hyphens into spaces and parentheses into '-' and
		// '_'.
		charMap.put('-', " ");
		charMap.put('(', "-");
		charMap.put(')', "_");
	}

	/**
	 * Digits get the symbols charMap gives Devanagari digits and '.' becomes '='; any other
	 * character, such as the 'E' of "1.0E10" or the letters of "NaN", is dropped, so 2.5f gives
	 * "@=%" and Float.NaN an empty string.
	 */
	public static String encodeFloat(float value){
		String stringValue=String.valueOf(value);
		char[] stringArray=stringValue.toCharArray();
		StringBuilder builder=new StringBuilder();
		for(int i=0;i<stringArray.length;i++){
			switch (stringArray[i]) {
			case '0':
				builder.append(")");
				break;
			case '1':
				builder.append("!");
				break;
			case '2':
				builder.append("@");
				break;
			case '3':
				builder.append("#");
				break;
			case '4':
				builder.append("$");
				break;
			case '5':
				builder.append("%");
				break;
			case '6':
				builder.append("^");
				break;
			case '7':
				builder.append("&");
				break;
			case '8':
				builder.append("*");
				break;
			case '9':
				builder.append("(");
				break;	
			case '.':
				builder.append("=");
				break;
			case '+':
				builder.append("±");
				break;
			case '-':
				// Code point 8211 is the en dash, which replaces the minus sign.
				builder.append(Character.toChars(8211));
				break;
			default:
				break;
			}
		}
		return builder.toString();
	}
	/** The name the Flash table calls encodeLong under. */
	public static String formatNumber(long value){
		return encodeLong(value);
	}
	/**
	 * Same mapping without the '.' case, so -105 gives an en dash followed by "!)%".
	 */
	public static String encodeLong(long value){
		String stringValue=String.valueOf(value);
		char[] stringArray=stringValue.toCharArray();
		StringBuilder builder=new StringBuilder();
		for(int i=0;i<stringArray.length;i++){
			switch (stringArray[i]) {
			case '0':
				builder.append(")");
				break;
			case '1':
				builder.append("!");
				break;
			case '2':
				builder.append("@");
				break;
			case '3':
				builder.append("#");
				break;
			case '4':
				builder.append("$");
				break;
			case '5':
				builder.append("%");
				break;
			case '6':
				builder.append("^");
				break;
			case '7':
				builder.append("&");
				break;
			case '8':
				builder.append("*");
				break;
			case '9':
				builder.append("(");
				break;	
			case '+':
				builder.append("±");
				break;
			case '-':
				builder.append(Character.toChars(8211));
				break;
			default:
				break;
			}
		}
		return builder.toString();
	}
	/**
	 * Empty text returns false; null text throws NullPointerException from toCharArray.
	 */
	public static boolean containsDevanagari(String text) {
		char[] textAsChars = text.toCharArray();
		boolean marathi = false;
		for (char c : textAsChars) {
			if (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.DEVANAGARI) {
				marathi = true;
				break;
			}
		}
		return marathi;
	}

	/**
	 * A consonant other than ra, then halant, then anything but space, danda, comma or ra becomes
	 * one half-letter character and the halant is consumed: its charMap value upper-cased when
	 * listed in english, ':' for U+0938, 'i' for U+0937. A halant before ra, not after ra, becomes
	 * '«' or '|' and the ra is consumed. Example: U+0915, halant, U+0924 yields 'S' followed by
	 * U+0924.
	 */
	private static String preprocess(String value) {
		StringBuilder target = new StringBuilder();
		char[] valueChars = value.toCharArray();
		List<String> english = Arrays.asList(new String[] { "w", "e", "r", "t", "y", "u", "x", "a", "s", "d", "g", "h",
				"j", "k", "z", "v", "n" });
		for (int i = -1; ++i < valueChars.length;) {
			char c = valueChars[i];
			try {
				// Out-of-range reads at either end are caught below and copy c unchanged, so the
				// first character is only changed by this branch and a halant too near the end
				// stays in the text.
				if ((c != '\u0930' && valueChars[i + 1] == '\u094d')
						&& ((valueChars[i + 2] != ' ' && valueChars[i + 2] != '\u0964') && valueChars[i + 2] != ','
								&& (valueChars[i + 2] != '\u0930'))) {
					String temp = charMap.get(c);
					if (temp == null)
						target.append(c);
					else {
						if (english.contains(temp)) {
							target.append((char) (temp.charAt(0) - 32));
							i++;
						} else {
							if (c == '\u0938') {
								target.append(':');
								i++;
							} else if (c == '\u0937') {
								target.append('i');
								i++;
							} else
								target.append(c);
						}
					}
				} else if (valueChars[i - 1] != '\u0930' && c == '\u094d' && valueChars[i + 1] == '\u0930') {
					// After U+091F, U+0920 or U+0921 the joined ra becomes '«'; after any other
					// character it becomes '|'.
					if (valueChars[i - 1] == '\u091f' || valueChars[i - 1] == '\u0920' || valueChars[i - 1] == '\u0921')
						target.append('«');
					else
						target.append('|');
					i++;
				} else
					target.append(c);
			} catch (IndexOutOfBoundsException e) {
				target.append(c);
			}
		}
		// U+0924 followed by the '|' marker collapses into 'q', which toLegacyFont handles on its
		// own.
		return target.toString().replace("त|", "q");
	}

	/**
	 * Each branch below matches one cluster in preprocess output and advances i past everything it
	 * consumed; anything unmatched is mapped alone.
	 */
	public static String toLegacyFont(String value) {
		value = preprocess(value);
		StringBuilder target = new StringBuilder();
		char[] valueChars = value.toCharArray();
		List<Character> english = Arrays.asList(new Character[] { 'W', 'E', 'R', 'T', 'Y', 'U', 'X', 'A', 'S', 'D', 'G',
				'H', 'J', 'K', ':', 'Z', 'V', 'N' });
		List<Character> englishLigature = Arrays.asList(new Character[] { 'W', 'E', 'R', 'T', 'Y', 'U', 'X', 'A', 'S',
				'D', 'G', 'H', 'J', 'K', ':', 'Z', 'V', 'N', 'I', 'i' });
		for (int i = -1; ++i < valueChars.length;) {
			char c = valueChars[i];
			if (c == '\ufeff')// skip byte order mark
				;
			else if (c == ' ')
				target.append(" ");
			else {
				try {
					// Example: U+0915 then U+093F gives "ls", with the sign's 'l' first, and i++
					// skips the sign.
					if (valueChars[i + 1] == '\u093f') {// check for the short i sign after current char
						if (c == 'q') {
							target.append('l').append(c);
							i++;
						} else {
							String temp = charMap.get(c);
							// Without an entry c is copied and the sign is mapped on the next
							// iteration, so it stays after c.
							if (temp == null)
								target.append(c);
							else {
								target.append('l').append(temp);
								i++;
							}
						}
					} else if (valueChars[i + 2] == '\u093f' && english.contains(c)) { // check for the short i sign after a half letter
						if (valueChars[i + 1] != 'q') {
							String temp = charMap.get(valueChars[i + 1]);
							if (temp == null)
								target.append(c);
							else {
								target.append('l').append(c).append(temp);
								i += 2;
							}
						} else if (valueChars[i + 1] == 'q') {
							target.append('l').append(c).append(valueChars[i + 1]);
							i += 2;
						}
					} else if (valueChars[i + 1] == '\u094d' && c == '\u0930') {
						if (valueChars[i + 3] == '\u093e' || valueChars[i + 3] == '\u094b'
								|| valueChars[i + 3] == '\u094c' || valueChars[i + 3] == '\u0947'
								|| valueChars[i + 3] == '\u0948' || valueChars[i + 3] == '\u0940') {
							String temp = charMap.get(valueChars[i + 2]);
							if (temp == null)
								target.append(c);
							else {
								String temp1 = charMap.get(valueChars[i + 3]);
								if (temp1 == null)
									target.append(c);
								else {
									target.append(temp).append(temp1).append('{');
									i += 3;
								}
							}
						} else if (valueChars[i + 3] == '\u093f') {
							String temp = charMap.get(valueChars[i + 3]);
							if (temp == null)
								target.append(c);
							else {
								String temp1 = charMap.get(valueChars[i + 2]);
								if (temp1 == null)
									target.append(c);
								else {
									target.append(temp1).append(temp).append('{');
									i += 3;
								}
							}
						} else { // may be wrong if half r is used
							String temp = charMap.get(valueChars[i + 2]);
							if (temp == null)
								target.append(c);
							else {
								target.append(temp).append('{');
								i += 2;
							}
						}
					} else if ((valueChars[i + 3] == '\u093f')
							&& ((valueChars[i + 2] == '|') || (valueChars[i + 2] == '«'))
							&& englishLigature.contains(c)) {
						String temp = charMap.get(valueChars[i + 1]);
						if (temp == null)
							target.append(c);
						else {
							String temp1 = charMap.get(valueChars[i + 2]);
							if (temp1 == null)
								target.append(c);
							else {
								target.append('l').append(c).append(temp).append(temp1);
								i += 3;
							}
						}
					} else {
						String temp = charMap.get(c);
						if (temp == null)
							target.append(c);
						else
							target.append(temp);
					}
				} catch (IndexOutOfBoundsException e) {
					String temp = charMap.get(c);
					if (temp == null)
						target.append(c);
					else
						target.append(charMap.get(c));
				}
			}
		}
		// The replacements run in this order, each on the previous result, so reordering them
		// changes what later patterns can match.
		return target.toString().replace("Si", "I").replace("H`", "1").replace("b\\w", "4").replace("z|", ">")
				.replace("/'", "?").replace("/\"", "¿").replace("Tt", "Q").replace("b\\lj", "lå").replace("b\\j", "å")
				.replace("0f\\", "0").replace("`\\", "~");
	}
}
