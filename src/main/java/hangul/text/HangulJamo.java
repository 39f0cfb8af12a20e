/*
 * Finds which initial consonant a code point starts with, and returns that consonant's jamo
 * string. A code point is first matched against the 19-entry initial table. Failing that, it is
 * decoded as a precomposed syllable from its offset past 0xAC00, using the 28 finals and 21
 * medials. getInitialConsonant maps the resulting index back into the table and falls back to a
 * fixed string when the index is out of range.
 */
package hangul.text;

public final class HangulJamo {
    private static String[] initialConsonants = {
		"\u3131", "\u3132", "\u3134", "\u3137", "\u3138", "\u3139", "\u3141", "\u3142", "\u3143",
		"\u3145", "\u3146", "\u3147", "\u3148", "\u3149", "\u314A", "\u314B", "\u314C", "\u314D",
		"\u314E"
    };
    
    private static String[] medialVowels = {
		"\u314F",
        	"\u3150",
        	"\u3151",
        	"\u3152",
        	"\u3153",
        	"\u3154",
        	"\u3155",
        	"\u3156",
        	"\u3157",
        	"\u3158",
        	"\u3159",
        	"\u315A",
        	"\u315B",
        	"\u315C",
        	"\u315D",
        	"\u315E",
        	"\u315F",
        	"\u3160",
        	"\u3161",
        	"\u3162",
        	"\u3163"	    
    };
		
    /**
     * The 28 entries here match the divisor 28 used when decoding syllables, just as the 21 medial
     * entries match the divisor 21.
     */
    private static String[] finalConsonants = {
		"", 
		"\u3131", "\u3132", "\u3133", "\u3134", "\u3135", "\u3136", "\u3137", "\u3139", "\u313A",
		"\u313B", "\u313C", "\u313D", "\u313E", "\u313F", "\u3140", "\u3141", "\u3142", "\u3144",
		"\u3145", "\u3146", "\u3147", "\u3148", "\u314A", "\u314B", "\u314C", "\u314D", "\u314E"
    };    

    public static int getInitialIndex(int aCodePoint) {
		for (int i=0;i<initialConsonants.length;i++) {
			String jamo = initialConsonants[i];
			if (aCodePoint == jamo.codePointAt(0)) {
				return i;
			}
		}
		// Composed syllable: strip the final (28) and medial (21) parts to get the initial index
		int syllableIndex = aCodePoint - 0xAC00;
		// Example: syllableIndex 600 has remainder 12, so initialMedialIndex is 588/28 = 21. Then
		// 21 % 21 = 0 gives initIndex 21/21 = 1.
		int initialMedialIndex = (syllableIndex - syllableIndex % 28) / 28;
		int initIndex = (initialMedialIndex - initialMedialIndex % 21) / 21;        
        // Code points below 0xAC00 that are not in the table give -1. Values far above the
        // syllable block give an index of 19 or more, which is not checked here.
        if (syllableIndex < 0) {
            return -1;
        }
    	return initIndex;		
	}

    public static String getInitialConsonant(int aCodePoint) {
		try {
			// An index of -1 or beyond the 19 entries throws, and the catch turns that into the
			// fallback string.
			return initialConsonants[getInitialIndex(aCodePoint)];
		}
		catch (Exception e) {
			return "기타";
		}
    }	
}
