/*
 * Normalizes text for search matching. removeAccents lowercases text and maps the accented vowels
 * listed in sourceChars. removeDiacritics decomposes text, strips its combining marks and replaces
 * Ł and ł. stripPunctuation turns punctuation into single separators. matchesNormalized uppercases
 * both strings, optionally strips diacritics from the query, and accepts content that starts with
 * the query or contains it after a non-alphanumeric character.
 */
package app.util;

import android.text.TextUtils;

import java.text.Normalizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description:input finder Normalizer tool
 */
public class TextNormalizer {

    /**
     * Parallel tables: the character at index i in sourceChars is replaced by the one at index i
     * in replacementChars.
     */
    public static final char[] sourceChars = "āáǎàōöóǒòēéěèīíǐìūúǔùǖǘǚǜü".toCharArray();
    public static final int sourceCharCount = sourceChars.length;
    // Length of the replacement array always has to be the same as the length of the source array. So we replicate the element.
    public static final char[] replacementChars = "aaaaoooooeeeeiiiiuuuuuuuuu".toCharArray();

    /**
     * Ł and ł have no decomposed form, so stripping combining marks cannot turn them into L and l;
     * they are swapped here instead. Deleting and then inserting at i keeps the length, so the
     * loop index stays valid.
     */
    public static void replaceStrokedLetters(StringBuilder name) {
        for (int i = 0; i < name.length(); i++) {
            if (name.charAt(i) == 'Ł') {
                name.deleteCharAt(i);
                name.insert(i, 'L');
            } else if (name.charAt(i) == 'ł') {
                name.deleteCharAt(i);
                name.insert(i, 'l');
            }
        }
    }

    public static boolean matchesStart(String sourceString, String targetString) {
        String source = stripPunctuation(sourceString, " ");
        String target = stripPunctuation(targetString, " ");
        String compareRegex = source + "([\\s\\S]*?)";
        Pattern pattern = Pattern.compile(compareRegex);
        Matcher matcher = pattern.matcher(target);
        // matches() must cover the whole target, so the trailing group takes the rest and the test
        // works as a prefix check: "SAN" matches "SAN JOSE" but not "THE SAN".
        return matcher.matches();
    }

    /**
     * Remove the accent from the target string
     */
    public static String removeAccents(String target) {
        // Null or empty input gives "". Only precomposed characters from the table are mapped, so
        // "Lǚ" becomes "lu".
        if (target == null || target.length() == 0) {
            return "";
        }
        String lowerCaseString = target.toLowerCase();

        char[] resultString = lowerCaseString.toCharArray();
        boolean foundChar = false;
        for (int i = 0, l = resultString.length; i < l; ++i) {
            for (int j = 0; j < sourceCharCount; ++j) {
                if (resultString[i] == sourceChars[j]) {
                    resultString[i] = replacementChars[j];
                    foundChar = true;
                }
            }
        }
        return foundChar ? new String(resultString) : lowerCaseString;
    }

    public static boolean containsWord(String sourceString, String contentString) {
        String source = stripPunctuation(sourceString, " ");
        String target = stripPunctuation(contentString, " ");
        // The query must be preceded by at least one non-alphanumeric character. So "JOSE" matches
        // "SAN JOSE" but not "SANJOSE", and a match at the very start is left to matchesStart.
        String compareRegex = "([\\s\\S]*?)" + "[^a-zA-Z0-9]" + source + "([\\s\\S]*?)";
        Pattern pattern = Pattern.compile(compareRegex);
        Matcher matcher = pattern.matcher(target);
        return matcher.matches();
    }

    public static boolean matchesNormalized(String sourceString, String contentString, boolean removeAccents) {
        // Only the query has its diacritics removed; the content is just uppercased. sourceString
        // must not be null, since it is uppercased first.
        String source = removeAccents ? removeDiacritics(sourceString.toUpperCase()) : sourceString.toUpperCase();
        String target = contentString.toUpperCase();
        return TextNormalizer.matchesStart(source, target)
                || TextNormalizer.containsWord(source, target);
    }

    public static String stripPunctuation(String target, String replacement) {
        if (TextUtils.isEmpty(target)) {
            return "";
        }
        String regex = "[*()+\\-\\[\\]?（）\\\\【】？{}.',_;&@’/“!:|~™`。·¥%$ß•˚]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(target);
        // Each listed character becomes the replacement; the result is then trimmed and runs of
        // whitespace collapse into one replacement. For example, "St. John's" with " " gives "St
        // John s".
        String strNoPunctuation = m.replaceAll(replacement);

        return strNoPunctuation.trim().trim().replaceAll("\\s+", replacement);
    }

    public static String removeDiacritics(String nfdNormalizedString) {
        if (nfdNormalizedString == null) {
            return null;
        }

        Pattern diacriticsPattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        // The method applies NFD itself, so the input need not be decomposed already. "CAFÉ"
        // splits into "CAFE" plus a combining acute, which the pattern then removes. Null gives
        // null.
        StringBuilder outputString = new StringBuilder(Normalizer.normalize(nfdNormalizedString, Normalizer.Form.NFD));
        TextNormalizer.replaceStrokedLetters(outputString);
        return diacriticsPattern.matcher(outputString).replaceAll("");
    }

}
