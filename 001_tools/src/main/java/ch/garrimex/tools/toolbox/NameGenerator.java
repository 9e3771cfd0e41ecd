/*
 * Makes 30 names per call. Each name starts with a consonant or a vowel, chosen by coin toss, and
 * then alternates between the two, with the first letter upper-cased. One Random instance serves
 * every call.
 */
package ch.garrimex.tools.toolbox;

import java.util.Random;
import java.util.logging.Logger;

/**
 * Makes up pronounceable names from alternating consonants and vowels.
 */
public class NameGenerator {
	private static final Logger LOGGER = Logger.getLogger(NameGenerator.class.getName());

	private static final String CONSONANTS = "bcdfghklmnprstvz";
	private static final String VOWELS = "aeiou";
	private static final int NAME_COUNT = 30;

	private final Random m_random = new Random();

	/**
	 * New names, one per line.
	 */
	public String generate() {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < NAME_COUNT; i++) {
			names.append(generateName()).append('\n');
		}
		return names.toString();
	}

	private String generateName() {
		// nextInt(5) gives 0 to 4, so a length is 4 to 8; for example 2 gives 6 letters such as
		// Bakeli.
		int length = 4 + m_random.nextInt(5);
		boolean consonant = m_random.nextBoolean();
		StringBuilder name = new StringBuilder();
		for (int i = 0; i < length; i++) {
			String letters = consonant ? CONSONANTS : VOWELS;
			name.append(letters.charAt(m_random.nextInt(letters.length())));
			consonant = !consonant;
		}
		name.setCharAt(0, Character.toUpperCase(name.charAt(0)));
		return name.toString();
	}
}
